package renvelia.text;

import java.io.IOException;

/**
 * Thrown when an XML element cannot be read
 */
public class XmlException extends IOException
{
}
