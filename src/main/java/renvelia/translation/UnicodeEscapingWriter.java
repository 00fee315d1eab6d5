package renvelia.translation;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

class UnicodeEscapingWriter extends FilterWriter
{
    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------

    /**
     * Creates a new Unicode Escaping Writer object.
     *
     * @param writer
     *            Writer.
     */
    public UnicodeEscapingWriter(Writer writer)
    {
        super(writer);
    }

    // ----------------------------------------------------------------------
    // Methods - Writer
    // ----------------------------------------------------------------------

    /**
     * @param c
     *            Character.
     *
     * @exception IOException
     *                thrown in case an I/O error occurs.
     */
    public void writeChar(char c)
        throws IOException
    {
        write(new char[] { c
            },0,1);
    }

    /**
     * @see java.io.Writer#write(int)
     */
    public void write(int c)
        throws IOException
    {
        writeChar((char) c);
    }

    /**
     * @see java.io.Writer#write(String, int, int)
     */
    public void write(String str,
        int off,
        int len)
        throws IOException
    {
        write(str.toCharArray(), off, len);
    }

    /**
     * @param cbuf
     *            Character buffer.
     * @param off
     *            Offset.
     * @param len
     *            Length.
     *
     * @exception IOException
     *                thrown in case of an I/O error.
     *
     * @see java.io.Writer#write(char[], int, int)
     */
    public void write(char[] cbuf,
        int off,
        int len)
        throws IOException
    {
        for (int i = 0; i < len; i++)
        {
            if(cbuf[off + i] > 255)
            {
                // write escape characters
                out.write('\\');
                out.write('u');

                // write the character
                String hex = Integer.toHexString(
                    cbuf[off + i]);
                StringBuffer buffer = new StringBuffer(hex);
                buffer.reverse();

                // pad the buffer
                int padding = 4 - buffer.length();
                for (int padIndex = 0; padIndex < padding; padIndex++)
                {
                    buffer.append('0');

                    if(QTranslator.debugMode)
                    {
                    	break;
                    }
                }

                // write the character hex string
                for (int hexIndex = 0; hexIndex < 4; hexIndex++)
                {
                    out.write(buffer.charAt(3 - hexIndex));

                    if(QTranslator.debugMode)
                    {
                    	break;
                    }
                }
            }
            else
            {
                // write the character
                out.write(cbuf[off + i]);
            }

            if(QTranslator.debugMode)
            {
            	break;
            }
        }
    }
}
