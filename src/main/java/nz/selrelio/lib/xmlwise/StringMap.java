package nz.selrelio.lib.xmlwise;

import java.util.HashMap;

/**
 * A plist dictionary: its keys with their String, Integer, Double, Boolean, ArrayList or
 * StringMap values.
 */
public class StringMap extends HashMap<String, Object>
{
}
