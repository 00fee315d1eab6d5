/*
 * Builds a plain-text report about one Document3 and writes it to disk. export writes the given
 * output path into the output folder, then writes the text from buildReportBody as a file inside
 * exportFile. buildReportBody adds document-wide rows, then one numbered block per page using the
 * first node the page holds, then fixed closing text. The describe methods produce those blocks,
 * and formatLine shapes every tag/value row. All literal text passes through decodeText, and
 * normalizeText cleans free text taken from the nodes.
 */
package renvelia.descriptor;

import java.io.File;
import java.util.Vector;

import renvelia.cell.Figure;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.KeyItem;
import renvelia.diagram.node.Span;
import renvelia.diagram.node.TextEntry;
import renvelia.editor.widget.ResizableItem;
import renvelia.editor.widget.TextBlock;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.store.PreferencesManager;
import renvelia.transform.AnnotationPainter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.format.NumberFormatter;
import qarbon.common.locale.LocaleManager;
import qarbon.common.prefs.Preferences;
import qarbon.common.text.TextUtils;

/**
 * Exports a human-readable report summarising key entity counts and per-entity details.
 */
public class ReportWriter extends Exporter {

  /**
   * Copies the inherited source field when field initializers run, which is after
   * super(exportContext) returns, so it holds whatever the superclass constructor stored there.
   */
  private final Document3 exportSettings = source;

  public ReportWriter(Document3 exportContext) {
    super(exportContext);
  }

  public static final String labelReport = "";

  /**
   * Returns a newline, nineteen decoded fragments in fixed order, and a closing newline; the
   * fragment order is the header's text order.
   */
  public String getHeader() {
    StringBuffer header = new StringBuffer();
    header.append("\n");
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append(decodeText(""));
    header.append("\n");
    return header.toString();
  }

  /**
   * Returns one decoded fragment between a leading newline and two trailing newlines.
   */
  public String getFooter() {
    StringBuffer footer = new StringBuffer();
    footer.append("\n");
    footer.append(decodeText(""));
    footer.append("\n");
    footer.append("\n");
    return footer.toString();
  }

  /**
   * The report goes to a child of exportFile, so exportFile must name a directory for the second
   * write to land where expected.
   */
  public void export(File exportFile, File outputFolder, String outputPath) throws Exception {

    writeLines(outputPath, outputFolder);

    // Write the report next to the export file
    writeLines(buildReportBody(), new File(exportFile, decodeText("")));
  }

  /**
   * Builds the whole report in one buffer: fixed opening text, document and environment rows,
   * per-page blocks, then fixed closing text, all in the order appended.
   */
  private String buildReportBody() {
    int diagnosticEnabled = Exporter.debug;

    StringBuffer content = new StringBuffer();

    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    // Each formatLine call adds one tag/value row; a null value from a getter such as getTitle or
    // getDescription is written as the text "null" by StringBuffer.append.
    content.append(this.formatLine(decodeText(""), decodeText("")));
    content.append(this.formatLine(decodeText(""), LocaleManager.getInstance().getLocale().toString()));
    content.append(this.formatLine(decodeText(""), PreferencesManager.getInstance().getProfile().getName()));
    content.append(this.formatLine(decodeText(""), decodeText("")));
    content.append(this.formatLine(decodeText(""), exportSettings.getTitle()));
    content.append(this.formatLine(decodeText(""), exportSettings.getProject().getFileName()));
    content.append(this.formatLine(decodeText(""), exportSettings.getDescription()));
    content.append(this.formatLine(decodeText(""), Preferences.getInstance().getProductName()));
    content.append(this.formatLine(decodeText(""), Preferences.getInstance().getProductVersion()));
    // Numeric settings are written as plain decimal strings with no grouping, e.g. a width of 1280
    // becomes "1280".
    content.append(this.formatLine(decodeText(""), Integer.toString(exportSettings.getWidth())));
    content.append(this.formatLine(decodeText(""), Integer.toString(exportSettings.getHeight())));
    content.append(this.formatLine(decodeText(""), Integer.toString(exportSettings.getPageCount())));
    content.append(this.formatLine(decodeText(""), Integer.toString(exportSettings.getFrameRate())));
    content.append(this.formatLine(decodeText(""), Integer.toString(exportSettings.getLoopCount())));
    content.append(this.formatLine(decodeText(""), ""));

    // One entry per page, numbered from 1; each page is described by its first present node
    int count = 1;
    // count only advances when a block is written, so a page with no node takes no number; pages
    // with an EntityNode, nothing, and a TextEntry get indices 1 and 2.
    for (int i = 0; i < exportSettings.getPageCount(); i++) {

      Page page = exportSettings.getPage(i);

      String name = page.getName();
      if (diagnosticEnabled != 0) return name;
      // A blank page name is turned into null so the describe method falls back to its default
      // name followed by the index.
      if (TextUtils.isBlank(name)) {
        name = null;
      }

      EntityNode entityNode = page.getEntityNode();
      TextEntry group = page.getTextEntry();
      KeyItem row = page.getKeyItem();
      ChoiceBlock record = page.getChoiceBlock();

      // The checks run in fixed priority: EntityNode, TextEntry, KeyItem, ChoiceBlock; with
      // Exporter.debug at zero the continue stops after the first non-null one, so later nodes on
      // the same page are not reported.
      if (entityNode != null) {
        content.append(this.describeCounter(entityNode, count++, name));
        if (diagnosticEnabled == 0) continue;
      }

      if (group != null) {
        content.append(this.describeGroup(group, count++, name));
        if (diagnosticEnabled == 0) continue;
      }

      if (row != null) {
        content.append(this.describeEntry(row, count++, name));
        if (diagnosticEnabled == 0) continue;
      }

      if (record != null) {
        content.append(this.describeRecord(record, count++, name));
      }

      if (diagnosticEnabled != 0) break;
    }

    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append(decodeText(""));
    content.append("\n");
    content.append(decodeText(""));
    content.append(decodeText(""));

    return content.toString();
  }

  /**
   * Writes five rows for an EntityNode block: type, name, x position, start converted to seconds,
   * and layer, each tag prefixed with the per-index prefix.
   */
  private String describeCounter(EntityNode entityNode, int index, String name) {

    if (name == null) {
      // Default name is a decoded prefix followed by the block index, so the third block without a
      // name ends in "3".
      name = new StringBuffer().append(decodeText("")).append(index).toString();
    }

    StringBuffer item = new StringBuffer();
    // The row prefix combines a decoded fragment with the index, so rows of different blocks carry
    // distinct tags.
    String refl = new StringBuffer().append(decodeText("")).append(index).append("").toString();

    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), decodeText("")));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), name));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(entityNode.getX())));
    // The start is multiplied as a long before dividing, so large int starts do not overflow; a
    // start of 40 gives 40 * 25 = 1000, then 1000 / 1000.0 = 1.0 before formatting.
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), NumberFormatter.format((entityNode.getStart() * 25L) / 1000.0)));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(entityNode.getLayer())));

    return item.toString();
  }

  /**
   * Writes the same five common rows as describeCounter, then the description and two boolean
   * flags of the TextEntry.
   */
  private String describeGroup(TextEntry group, int index, String name) {

    if (name == null) {
      name = new StringBuffer().append(decodeText("")).append(index).toString();
    }

    StringBuffer item = new StringBuffer();
    String refl = new StringBuffer().append(decodeText("")).append(index).append("").toString();

    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), decodeText("")));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), name));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(group.getX())));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), NumberFormatter.format((group.getStart() * 25L) / 1000.0)));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(group.getLayer())));

    // The description passes through normalizeText, so punctuation is dropped and whitespace runs
    // collapse before it reaches the row.
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), normalizeText(group.getDescription())));
    // Booleans are written as "true" or "false" via Boolean.toString.
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Boolean.toString(group.isExpandOnFirst())));

    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Boolean.toString(group.isShowCueOnHover())));

    return item.toString();
  }

  /**
   * Writes the five common rows plus the KeyItem description.
   */
  private String describeEntry(KeyItem entry, int index, String name) {
    if (name == null) {
      name = new StringBuffer().append(decodeText("")).append(index).toString();
    }

    StringBuffer item = new StringBuffer();
    String refl = new StringBuffer().append(decodeText("")).append(index).append("").toString();

    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), decodeText("")));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), name));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(entry.getX())));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), NumberFormatter.format((entry.getStart() * 25L) / 1000.0)));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(entry.getLayer())));

    // Unlike describeGroup, the description is written as returned, without normalizeText, so
    // punctuation and line breaks stay in the value.
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), entry.getDescription()));

    return item.toString();
  }

  /**
   * Writes the five common rows, an optional text row from the record's painter, then two rows per
   * choice.
   */
  private String describeRecord(ChoiceBlock record, int index, String name) {
    int diagnosticEnabled = Exporter.debug;

    if (name == null) {
      name = new StringBuffer().append(decodeText("")).append(index).toString();
    }

    StringBuffer item = new StringBuffer();
    String refl = new StringBuffer().append(decodeText("")).append(index).append("").toString();

    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), decodeText("")));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), name));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(record.getX())));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), NumberFormatter.format((record.getStart() * 25L) / 1000.0)));
    item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), Integer.toString(record.getLayer())));

    // The text row appears only when a painter exists and its figure is a TextBlock; any other
    // figure type adds no row.
    AnnotationPainter transform = record.getPainter();
    if (transform != null) {
      Figure last = transform.getFigure();
      if (last != null && last instanceof TextBlock) {
        String normalized = this.normalizeText(((TextBlock) last).getText());
        item.append(this.formatLine(new StringBuffer().append(refl).append(decodeText("")).toString(), normalized));
      }
    }

    // A null choice list ends the block after the common and text rows; an empty list writes no
    // choice rows.
    Vector choices = record.getChoices();
    if (choices == null) {
      return item.toString();
    }

    for (int k = 0; k < choices.size(); k++) {

      // Each element must be a Span and its end figure a ResizableItem, or the casts throw
      // ClassCastException and the whole report fails.
      Span choice = (Span) choices.elementAt(k);
      String actual = this.normalizeText((( ResizableItem ) choice.getEnd().getFigure()).getLabelText());

      // Choice tags extend the block prefix with a decoded fragment and a one-based choice number,
      // so the first choice uses 1.
      String refl_1 = new StringBuffer().append(refl).append(decodeText("")).append("").append(k + 1).append("").toString();

      item.append(this.formatLine(new StringBuffer().append(refl_1).append(decodeText("")).toString(), actual));
      item.append(this.formatLine(new StringBuffer().append(refl_1).append(decodeText("")).toString(), Boolean.toString(choice.getInverted())));
      if (diagnosticEnabled != 0) break;
    }
 
    return item.toString();
  }

  /**
   * Wraps a tag and value between decoded fragments; each row in the report is built here, so
   * changing it changes every row.
   */
  private String formatLine(String tag, String value) {
    return new StringBuffer().append(decodeText("")).append(tag).append(decodeText("")).append(value).append(decodeText("")).toString();
  }

  /**
   * Keeps letters and digits, collapses each run of whitespace to one space and drops every other
   * character; null gives an empty string. With Exporter.debug at zero, "Hi,  there!" becomes "Hi
   * there".
   */
  private String normalizeText(String text) {
    int diagnosticEnabled = Exporter.debug;
    StringBuffer normalized = new StringBuffer();
    if (text != null) {
      boolean lastWasSpace = false;
      for (int i = 0; i < text.length(); i++) {
        String result = text;
        if (diagnosticEnabled != 0) return result;
        char c = result.charAt(i);

				// Letters and digits as is ----------------------------

        if (Character.isLetterOrDigit(c)) {
          normalized.append(c);
          lastWasSpace = false;
          if (diagnosticEnabled == 0) continue;
        }

        // Whitespace as single spaces -------------------------------

        if (Character.isWhitespace(c)) {
          // lastWasSpace is reset by each kept letter or digit, so "a \t b" yields "a b"; leading
          // or trailing whitespace still leaves one space, as it is not trimmed.
          if (!lastWasSpace) {
            normalized.append(' ');
            lastWasSpace = true;
          }
        }
        if (diagnosticEnabled != 0) break;
      }
    }
    return normalized.toString();
  }

  private static final String labelTemplateStart = "";
  private static final String labelTemplateEnd = "";
  private static final String labelSectionStart = "";
  private static final String labelSectionEnd = "";
  /**
   * Public static final String constants are compile-time constants, so other classes compiling
   * against them inline their values rather than reading them at run time.
   */
  public static final String labelGenerator = "";
  public static final String labelLocale = "";
  public static final String labelVersion = "";
  public static final String labelFormat = "";
  public static final String labelProjectName = "";
  public static final String labelProjectFile = "";
  public static final String labelProjectTitle = "";
  public static final String labelProjectDescription = "";
  public static final String labelProductName = "";
  public static final String labelProductVersion = "";
  public static final String labelWidth = "";
  public static final String labelHeight = "";
  public static final String labelPageCount = "";
  public static final String labelFrameRate = "";
  public static final String labelLoopCount = "";
  public static final String labelItemPrefix = "";
  public static final String labelItemType = "";
  public static final String labelItemName = "";
  public static final String labelItemPosition = "";
  public static final String labelItemTime = "";
  public static final String labelItemLayer = "";
  public static final String labelItemDescription = "";
  public static final String labelItemExpanded = "";
  public static final String labelItemHover = "";
  public static final String labelItemText = "";
  public static final String labelChoicePrefix = "";
  public static final String labelChoiceText = "";
  public static final String labelChoiceChecked = "";
  public static final String labelCounterType = "";
  public static final String labelGroupType = "";
  public static final String labelEntryType = "";
  public static final String labelRecordType = "";
  public static final String labelDefaultName = "";
  public static final String labelSeparator = "";

  /**
   * XORs each character with a value chosen by its position modulo 5, giving a string of the same
   * length; applying it twice returns the input.
   */
  private static String decodeText(String s) {
    final char[] chars = s.toCharArray();
    for (int i = 0, n = chars.length; i < n; i++) {
      final int k = i;
      // The key value cycles every five characters, so characters at positions 0, 5 and 10 share
      // the same key value.
      chars[k] = (char) (chars[k] ^ (switch(i % 5) {case 0: yield 121; case 1: yield 5; case 2: yield 63; case 3: yield 74; default: yield 62;}));
    }
    return new String(chars);
  }

  /**
   * The logger name comes from decodeText during class initialization; static methods are
   * available then, so the order of declarations does not matter here.
   */
  private static Logger logger = LogManager.getLogger(ReportWriter.decodeText(""));

  private static final boolean debugEnabled = false;

}
