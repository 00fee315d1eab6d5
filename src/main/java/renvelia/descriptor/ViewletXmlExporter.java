/*
 * Builds an XML descriptor for a slide document and writes it to a file in the export directory.
 * export refreshes the source document and sets root attributes from its project, published info,
 * dimensions, slide count and frame data. It then walks the slides and hands each slide's objects
 * to one of four private builders, each of which appends a child element to the root. Objects get
 * one running number across all slides. Element and attribute names pass through decode at the
 * point of use, and the finished JDOM tree is pretty-printed to the descriptor file.
 */
package renvelia.descriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.cell.Figure;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.KeyItem;
import renvelia.diagram.node.Span;
import renvelia.diagram.node.TextEntry;
import renvelia.editor.widget.ResizableItem;
import renvelia.editor.widget.TextBlock;
import renvelia.publish.QPublishedViewletInfo;
import renvelia.transform.AnnotationPainter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import qarbon.common.prefs.Preferences;
import qarbon.common.util.NumberParser;
import qarbon.common.util.StreamUtils;
import qarbon.common.util.StringUtil;

/**
 * Relies on the inherited source document and on the shared Exporter.flowState flag, which export
 * reads once and the option loop in addSubtitleElement rereads on each pass.
 */
public class ViewletXmlExporter extends Exporter {
   /**
    * Assigned once, in the static initializer at the end of the class.
    */
   private static Logger logger;

   public static final String ROOT_ELEMENT = "";

   public static final String VIEWLET_ID_ATTRIBUTE = "";

   public static final String TITLE_ATTRIBUTE = "";

   public static final String AUTHOR_ATTRIBUTE = "";

   public static final String DESCRIPTION_ATTRIBUTE = "";

   public static final String FORMAT_ATTRIBUTE = "";

   public static final String VERSION_ATTRIBUTE = "";

   public static final String WIDTH_ATTRIBUTE = "";

   public static final String HEIGHT_ATTRIBUTE = "";

   public static final String SLIDE_COUNT_ATTRIBUTE = "";

   public static final String FRAME_COUNT_ATTRIBUTE = "";

   public static final String DURATION_ATTRIBUTE = "";

   public static final String LANGUAGE_ATTRIBUTE = "";

   public static final String SOURCE_ATTRIBUTE = "";

   public static final String MOVIE_ATTRIBUTE = "";

   public static final String NOTE_ELEMENT = "";

   public static final String TEXT_ENTRY_ELEMENT = "";

   public static final String KEY_ELEMENT = "";

   public static final String CHOICE_ELEMENT = "";

   public static final String OPTION_ELEMENT = "";

   public static final String INDEX_ATTRIBUTE = "";

   public static final String NAME_ATTRIBUTE = "";

   public static final String SLIDE_NAME_ATTRIBUTE = "";

   public static final String LAYER_ATTRIBUTE = "";

   public static final String START_ATTRIBUTE = "";

   public static final String LENGTH_ATTRIBUTE = "";

   public static final String TEXT_ATTRIBUTE = "";

   public static final String CASE_SENSITIVE_ATTRIBUTE = "";

   public static final String PASSWORD_ATTRIBUTE = "";

   public static final String LABEL_ATTRIBUTE = "";

   public static final String CORRECT_ATTRIBUTE = "";

   public static final String DESCRIPTOR_EXTENSION = "";

   public ViewletXmlExporter(final Document3 document) {
      super(document);
   }

   /**
    * Joins fifteen decoded fragments in a fixed order and then appends a newline, so the returned
    * header always ends with a line break; getFooter supplies a single decoded fragment.
    */
   public String getHeader() {
      final StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append(decode(""));
      localStringBuffer.append("\n");
      return localStringBuffer.toString();
   }

   public String getFooter() {
      return decode("");
   }

   /**
    * The order of steps matters here. writeLines runs first with the base name and target file.
    * The source is refreshed before any of its values are read. The output stream is opened only
    * after the whole element tree is built, so a failure while gathering slide data never creates
    * or truncates the descriptor file. The stream is passed to closeQuietly in the finally block
    * whether or not output succeeded.
    */
   public void export(final File exportDir, final File targetFile, final String baseName) throws Exception {
      // Snapshot of the shared flow flag. When it is zero, the slide loop visits every slide and
      // stops at the first object on each one. Any other value lets all objects of a slide be
      // written and leaves the loop after the first slide.
      final int state = Exporter.flowState;
      writeLines(baseName, targetFile);
      final File descriptorFile = new File(exportDir, decode(""));
      this.source.refresh();
      final ScreenshotProject project = this.source.getProject();
      FileOutputStream stream = null;
      try {
         final Element root = new Element(decode(""));
         final QPublishedViewletInfo info = this.source.getPublishedInfo();
         // With no published info, the id attribute gets a decoded constant instead of a number
         // from the published record.
         if (info == null) {
            root.setAttribute(decode(""), decode(""));
            if (state != 0) {
               root.setAttribute(decode(""), Integer.toString(info.getViewletId()));
            }
         } else {
            root.setAttribute(decode(""), Integer.toString(info.getViewletId()));
         }
         root.setAttribute(decode(""), this.source.getProject().getTitle());
         root.setAttribute(decode(""), this.source.getAuthor());
         root.setAttribute(decode(""), this.source.getDescription());
         root.setAttribute(decode(""), decode(""));
         root.setAttribute(decode(""), Preferences.getInstance().getVersion());
         root.setAttribute(decode(""), Integer.toString(this.source.getWidth()));
         root.setAttribute(decode(""), Integer.toString(this.source.getHeight()));
         root.setAttribute(decode(""), Integer.toString(this.source.getSlideCount()));
         root.setAttribute(decode(""), Integer.toString(this.source.getFrameRate()));
         root.setAttribute(decode(""), Integer.toString(this.source.getTotalFrames()));
         // This attribute gets an empty literal value rather than data from the source.
         root.setAttribute(decode(""), "");
         root.setAttribute(decode(""), project.getSourceFile().getName());
         // The last root attribute joins the project's base name with a decoded suffix.
         root.setAttribute(decode(""),
               new StringBuffer().append(project.getBaseName()).append(decode("")).toString());
         // Object numbers start at 1 and keep counting across slides, so three slides holding one
         // object each yield 1, 2 and 3; slides with no objects use no number.
         int objectNumber = 1;
         int pageIndex = 0;
         while (pageIndex < this.source.getSlideCount()) {
            final Page page = this.source.getSlide(pageIndex);
            String pageName = page.getName();
            // An unnamed slide gets a decoded prefix followed by its 1-based position, so the
            // unnamed slide at index 2 gets a name ending in 3.
            if (StringUtil.isEmpty(pageName)) {
               pageName = new StringBuffer().append(decode("")).append(pageIndex + 1).toString();
            }
            final EntityNode note = page.getNote();
            final TextEntry textEntry = page.getTextEntry();
            final KeyItem keyItem = page.getKeyItem();
            final ChoiceBlock choiceBlock = page.getChoiceBlock();
            // only the first object present on a page is written
            objects: {
               // The checks run in a fixed priority: note, then text entry, then key item, then
               // choice block.
               if (note != null) {
                  addTrackElement(root, note, objectNumber++, pageName);
                  if (state == 0) {
                     break objects;
                  }
               }
               if (textEntry != null) {
                  addAudioElement(root, textEntry, objectNumber++, pageName);
                  if (state == 0) {
                     break objects;
                  }
               }
               if (keyItem != null) {
                  addVideoElement(root, keyItem, objectNumber++, pageName);
                  if (state == 0) {
                     break objects;
                  }
               }
               if (choiceBlock != null) {
                  addSubtitleElement(root, choiceBlock, objectNumber++, pageName);
               }
            }
            pageIndex++;
            if (state != 0) {
               break;
            }
         }
         stream = new FileOutputStream(descriptorFile);
         final Document document = new Document(root);
         // Output uses the pretty format with a decoded indent and a decoded encoding name; the
         // encoding set on the format governs both the XML declaration and the bytes written to
         // the stream.
         new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(decode("")).setEncoding(decode(""))).output(document, stream);
      } finally {
         StreamUtils.closeQuietly(stream);
      }
   }

   /**
    * The four builders share one shape. Each creates a child element, attaches it to the given
    * parent at once, then sets the number, title, slide name, layer and two timing attributes. The
    * title is a decoded prefix followed by the object number.
    */
   private void addTrackElement(final Element xmlElement, final EntityNode note, final int num, final String note_name) {
      final String title = (new StringBuffer()).append(decode("")).append(num).toString();
      final Element localElement = new Element(decode(""));
      xmlElement.addContent(localElement);
      localElement.setAttribute(decode(""), Integer.toString(num));
      localElement.setAttribute(decode(""), title);
      localElement.setAttribute(decode(""), note_name);
      localElement.setAttribute(decode(""), Integer.toString(note.getLayerIndex()));
      final long frame_rate = 25L;
      // The frame count is multiplied by 25 and divided by 1000.0, so a count of 40 gives 1.0,
      // which NumberParser then formats as text.
      final double frame_offset = note.getFrameCount() * frame_rate / 1000.0D;
      final String start_string = NumberParser.format(frame_offset);
      localElement.setAttribute(decode(""), start_string);
      // The start frame is written as a plain integer with no scaling, unlike the value above.
      final String duration = Integer.toString(note.getStartFrame());
      localElement.setAttribute(decode(""), duration);
   }

   private void addAudioElement(final Element xmlElement, final TextEntry textEntry, final int num, final String note_name) {
      final String title = (new StringBuffer()).append(decode("")).append(num).toString();
      final Element localElement = new Element(decode(""));
      xmlElement.addContent(localElement);
      localElement.setAttribute(decode(""), Integer.toString(num));
      localElement.setAttribute(decode(""), title);
      localElement.setAttribute(decode(""), note_name);
      localElement.setAttribute(decode(""), Integer.toString(textEntry.getLayerIndex()));
      final long frame_rate = 25L;
      final double durationInMs = textEntry.getFrameCount() * frame_rate / 1000.0D;
      final String duration = NumberParser.format(durationInMs);
      localElement.setAttribute(decode(""), duration);
      final int startInMs = textEntry.getStartFrame();
      final String start = Integer.toString(startInMs);
      localElement.setAttribute(decode(""), start);
      // Beyond the shared attributes, text entries also record their expected text and two flags,
      // case sensitivity and password mode, each written as "true" or "false".
      localElement.setAttribute(decode(""), textEntry.getText());
      localElement.setAttribute(decode(""), Boolean.toString(textEntry.getCaseSensitive()));
      localElement.setAttribute(decode(""), Boolean.toString(textEntry.getPasswordMode()));
   }

   private void addVideoElement(final Element xmlElement, final KeyItem keyframe, final int num, final String note_name) {
      final String title = (new StringBuffer()).append(decode("")).append(num).toString();
      final Element localElement = new Element(decode(""));
      xmlElement.addContent(localElement);
      localElement.setAttribute(decode(""), Integer.toString(num));
      localElement.setAttribute(decode(""), title);
      localElement.setAttribute(decode(""), note_name);
      localElement.setAttribute(decode(""), Integer.toString(keyframe.getLayerIndex()));
      final long frame_rate = 25L;
      final double durationInMs = keyframe.getFrameCount() * frame_rate / 1000.0D;
      localElement.setAttribute(decode(""), NumberParser.format(durationInMs));
      final int startInMs = keyframe.getStartFrame();
      localElement.setAttribute(decode(""), Integer.toString(startInMs));
      // Key items add only their key text to the shared attributes.
      localElement.setAttribute(decode(""), keyframe.getKeyText());
   }

   private void addSubtitleElement(final Element xmlElement, final ChoiceBlock choiceBlock, final int num, final String note_name) {
      final String title = (new StringBuffer()).append(decode("")).append(num).toString();
      final Element localElement1 = new Element(decode(""));
      xmlElement.addContent(localElement1);
      localElement1.setAttribute(decode(""), Integer.toString(num));
      // Here the slide name is set before the title, the reverse of the other builders; JDOM keeps
      // attributes in the order setAttribute adds them, so the output order differs too.
      localElement1.setAttribute(decode(""), note_name);
      localElement1.setAttribute(decode(""), title);
      localElement1.setAttribute(decode(""), Integer.toString(choiceBlock.getLayerIndex()));
      final long frame_rate = 25L;
      final double durationInMsec = choiceBlock.getFrameCount() * frame_rate / 1000.0D;
      localElement1.setAttribute(decode(""), NumberParser.format(durationInMsec));
      final int startInMsec = choiceBlock.getStartFrame();
      localElement1.setAttribute(decode(""), Integer.toString(startInMsec));
      final AnnotationPainter label = choiceBlock.getTitleShape();
      // The title attribute is added only when the title shape exists and its figure is a
      // TextBlock; otherwise the element has no such attribute.
      if (label != null) {
         final Figure localCell = label.getFigure();
         if ((localCell != null) && ((localCell instanceof TextBlock))) {
            final TextBlock localTextItem = (TextBlock) localCell;
            localElement1.setAttribute(decode(""), localTextItem.getRawText());
         }
      }
      // Each item must be a Span whose end item is a ResizableItem, or the casts throw
      // ClassCastException. Each item becomes a child option numbered from 1, carrying its label
      // text and the span's inverted flag.
      final Vector labelItems = choiceBlock.getItems();
      if (labelItems != null) {
         int j = 0;
         // The exit test sits at the top of the body, so an empty vector returns without adding
         // options. After each option the loop continues only while Exporter.flowState is zero,
         // rereading the shared flag rather than using the snapshot taken in export.
         do {
            if (j >= labelItems.size()) {
               return;
            }
            final Span span = (Span) labelItems.elementAt(j);
            final String labelText = ((ResizableItem) span.getEnd().getItem()).getText();
            final Element localElement2 = new Element(decode(""));
            localElement1.addContent(localElement2);
            localElement2.setAttribute(decode(""), Integer.toString(j + 1));
            localElement2.setAttribute(decode(""), labelText);
            localElement2.setAttribute(decode(""), Boolean.toString(span.getInverted()));
            j++;
         } while (Exporter.flowState == 0);
      }
   }

   // Reverses the XOR obfuscation applied to string literals.
   private static String decode(final String src) {
      // Each character is XORed with one of five key characters chosen by its position modulo 5,
      // so index 7 uses the key in slot 2. Applying the same call twice returns the input, and the
      // output always has the same length as the input.
      final char[] c = src.toCharArray();
      int i = 0;
      for (final int len = c.length; i < len; ++i) {
         // chars and c refer to the same array, so each character is rewritten in place in the
         // buffer that becomes the result.
         final char[] chars = c;
         final int index = i;
         final char current = chars[index];
         switch (i % 5) {
            case 0:
               chars[index] = ((char) (current ^ 'I'));
               break;
            case 1:
               chars[index] = ((char) (current ^ '\f'));
               break;
            case 2:
               chars[index] = ((char) (current ^ 'Y'));
               break;
            case 3:
               chars[index] = ((char) (current ^ '_'));
               break;
            case 4:
               chars[index] = ((char) (current ^ '\017'));
         }

      }
      return new String(c);
   }

   static {
      // Runs once when the class is initialized; decode uses no instance state, so it can be
      // called here.
      logger = LogManager.getLogger(decode(""));
   }
}
