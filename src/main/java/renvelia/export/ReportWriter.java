/*
 * Writes a text report to a file. The constructor opens the file and writes a header formatted
 * with the title. writeRow and writeLine append formatted entries, and finish writes a footer and
 * closes the writer. Calls must follow that order; once finish has closed the stream, further
 * writes throw IOException.
 */
package renvelia.export;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.MessageFormat;

/**
 * Report document generator component.
 */
public class ReportWriter
{
    private static final String HEADER_FORMAT = "";

    private static final String ROW_FORMAT = "";

    private static final String LINE_FORMAT = "";

    private static final String FOOTER_TEXT = "";

    private Writer writer;

    /**
     * Create a generator for the specified destination and document title.
     */
    public ReportWriter(final String destination, final String title) throws IOException
    {
        writer = new FileWriter(destination);
        // The title is passed to the pattern as argument {0}.
        writer.write(MessageFormat.format(decode(""), title));
    }

    /**
     * Finish the report with a footer and close the stream.
     */
    public void finish() throws IOException
    {
        writer.write(decode(""));
        writer.close();
    }

    /**
     * Write a document row to the stream.
     */
    public void writeRow(final String title, final String template, final int firstNumber,
        final int secondNumber) throws IOException
    {
        // Arguments reach the pattern in this order: template as {0}, title as {1}, then the two
        // numbers as {2} and {3}.
        writer.write(MessageFormat.format(decode(""), template, title, new Integer(firstNumber),
            new Integer(secondNumber)));
    }

    /**
     * Write a document line to the stream.
     */
    public void writeLine(final String title, final String template) throws IOException
    {
        // Template is {0} and title is {1}, the reverse of the parameter order.
        writer.write(MessageFormat.format(decode(""), template, title));
    }

    private static String decode(String msg)
    {
        char[] chars = msg.toCharArray();
        for (int i=0, len = chars.length; i < len; i++)
        {
            switch (i%5)
            {
                case 0: chars[i] = (char) (chars[i]^69); break;
                case 1: chars[i] = (char) (chars[i]^97); break;
                case 2: chars[i] = (char) (chars[i]^65); break;
                case 3: chars[i] = (char) (chars[i]^41); break;
                default: chars[i] = (char) (chars[i]^48); break;
            }
        }

        return new String(chars);
    }
}
