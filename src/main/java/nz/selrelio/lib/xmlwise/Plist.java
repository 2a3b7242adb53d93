package nz.selrelio.lib.xmlwise;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.XMLPropertyListParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

/**
 * Reads XML plists into plain Java values. dd-plist parses the XML; its objects are converted
 * into the types the game reads.
 */
public final class Plist
{
    private Plist()
    {
    }

    /**
     * Returns the root dictionary of the plist in xml. Empty or malformed text, or a root that is
     * not a dictionary, throws XmlParseException.
     */
    public static StringMap fromXml(String xml) throws XmlParseException
    {
        Object root;
        try
        {
            root = convert(XMLPropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            throw new XmlParseException("Failed to parse plist", e);
        }
        if (!(root instanceof StringMap))
        {
            throw new XmlParseException("The plist root is not a dictionary", null);
        }
        return (StringMap)root;
    }

    private static Object convert(NSObject object)
    {
        if (object instanceof NSDictionary)
        {
            StringMap map = new StringMap();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary)object).entrySet())
            {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        }
        if (object instanceof NSArray)
        {
            ArrayList<Object> list = new ArrayList<>();
            for (NSObject item : ((NSArray)object).getArray())
            {
                list.add(convert(item));
            }
            return list;
        }
        if (object instanceof NSNumber)
        {
            NSNumber number = (NSNumber)object;
            switch (number.type())
            {
                case NSNumber.BOOLEAN:
                    return number.boolValue();
                case NSNumber.INTEGER:
                    return number.intValue();
                default:
                    return number.doubleValue();
            }
        }
        return object.toJavaObject();
    }
}
