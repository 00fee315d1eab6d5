/*
 * Builds a markup document from a Document3's title and two parameters, then writes it to a file
 * line by line. A static factory picks a subclass by comparing the source's author with decoded
 * strings. The public accessors delegate to overridable hooks, and write passes through export to
 * writeLines, so a subclass can replace any single step.
 */
package renvelia.descriptor;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import renvelia.diagram.TextUtils;
import renvelia.document.Document3;

public abstract class Exporter
{
  protected static final Color background = Color.white;
  protected Document3 source;
  public static int debug;
  public static int flowState;

  /**
   * The tests run in order and the first matching author wins; with no match a DefaultInstaller is
   * returned. The source and its author must be non-null, since getAuthor's result is
   * dereferenced.
   */
  public static Exporter create(Document3 source)
  {
    if (source.getAuthor().equals(decode("")))
      return new ReportWriter(source);
    if (source.getAuthor().equals(decode("")))
      return new ViewletXmlExporter(source);
    if (source.getAuthor().equals(decode("")))
      return new ManifestWriter(source);
    if (source.getAuthor().equals(decode("")))
      return new ResourceInstaller(source);
    return new DefaultInstaller(source);
  }

  public Exporter(Document3 source)
  {
    this.source = source;
  }

  public String getHeader()
  {
    return "";
  }

  public String getFooter()
  {
    return "";
  }

  /**
   * Surrounds decoded fragments with the title, the background colour as padded hex and both
   * source parameters, each used twice; getTitle is called twice, so an override should return the
   * same value on both calls.
   */
  public String buildDocument()
  {
    StringBuffer ret = new StringBuffer();

    ret.append(decode(""));
    ret.append(decode(""));

    ret.append(decode("") + 
      this.source.getFirstParameter() + decode("") + 
      this.source.getSecondParameter() + 
      decode(""));

    ret.append(decode(""));
    ret.append(getTitle());
    ret.append(decode(""));

    ret.append(decode(""));

    ret.append(decode("") + 
      TextUtils.toPaddedHex(background) + 
      decode(""));

    ret.append(decode("") + getTitle() + 
      decode("") + 
      TextUtils.toPaddedHex(background) + 
      decode(""));

    ret.append(decode("") + 
      this.source.getFirstParameter() + 
      decode("") + 
      this.source.getSecondParameter() + 
      decode(""));

    ret.append(decode(""));
    ret.append(decode(""));

    return ret.toString();
  }

  protected String getTitle()
  {
    return getLabel();
  }

  public String getSuffix()
  {
    return "";
  }

  /**
   * The root argument is ignored here and only reaches subclasses that override export.
   */
  public void export(File root, File target, String html)
    throws Exception
  {
    writeLines(html, target);
  }

  public String getHeadMarkup()
  {
    return getHeader();
  }

  public String getTitleText()
  {
    return getSuffix();
  }

  public String getBodyMarkup()
  {
    return buildDocument();
  }

  public String getClosingMarkup()
  {
    return getFooter();
  }

  public void write(File root, File target, String html)
    throws Exception
  {
    export(root, target, html);
  }

  /**
   * Reading through BufferedReader rewrites each line with the platform line separator.
   */
  protected void writeLines(String s, File target)
    throws IOException
  {
    PrintWriter out = null;
    try
    {
      out = new PrintWriter(new FileOutputStream(target));
      BufferedReader reader = new BufferedReader(new StringReader(s));
      String line = "";
      while ((line = reader.readLine()) != null)
      {
        out.println(line);
        // With debug nonzero, only the first line is written; the finally block still closes the
        // file.
        if (debug != 0)
          return;
      }
    }
    finally
    {
      if (out != null)
        out.close();
    }
  }

  protected String getLabel()
  {
    return this.source.getSourceTitle() + decode("");
  }

  // Reverses the repeating five-key XOR applied to string literals.
  private static String decode(String toDecode) {
		// Each character is XORed with the key chosen by its index modulo 5, so the length is kept
		// and decoding twice returns the input.
		char[] chars = toDecode.toCharArray();
		int j = chars.length;
		for (int i = 0; i < j; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 'k');
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ '-');
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x1A);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ '0');
				break;
			default:
				chars[i] = (char) (chars[i] ^ 'M');
				break;
			}
		}
		return new String(chars);
	}
}
