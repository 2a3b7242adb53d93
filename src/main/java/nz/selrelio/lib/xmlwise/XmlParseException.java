package nz.selrelio.lib.xmlwise;

/**
 * Thrown when a plist's text is empty or is not a well-formed XML plist with a dictionary at its
 * root.
 */
public class XmlParseException extends Exception
{
    public XmlParseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
