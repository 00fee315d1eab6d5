/*
 * Renders each page of the chosen range into an ARGB image. It writes one image file per page, or,
 * for format 4, collects every page into one PdfExporter file. run drives this on the task's own
 * thread: it asks canWrite before each file, paints with renderPage and fires an event after each
 * page, then a closing event. A thrown exception fires an error event and aborts. When the header
 * option is on, a ReportWriter records each written file. renderPage changes page visibility, the
 * document's visible range and item visibility for painting, then restores them.
 */
package renvelia.export;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import renvelia.transform.AnnotationPainter;
import renvelia.edit.clip.ClipFigure;
import renvelia.cell.Figure;
import renvelia.diagram.node.MotionClip;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.diagram.IntRange;

public class ImageExportTask
  extends BaseExportTask
{
  /**
   * The same object passed to the superclass as settings, kept here with its ReportSettings type.
   */
  protected ReportSettings exportOptions;
  protected int currentPage;
  
  public ImageExportTask(ReportSettings paramExportOptions)
  {
    super(unmask(""), paramExportOptions);
    this.exportOptions = paramExportOptions;
  }
  
  public void run()
  {
  	// Read once at the start of the run; while it is zero, the PDF loop covers every page.
  	int branchFlag = PageSetupDialog.branchFlag;
    PdfExporter localPdfExporter = null;
    ReportWriter localReportWriter = null;
    try
    {
      Vector pages = getPages();
      
      // One event object carries the page count and output folder and is reused for every page
      // with a new index and file name. fireEvent builds a new ExportEvent from it each time.
      ExportEvent localExportEvent = new ExportEvent(this, 1);
      localExportEvent.setCount(pages.size());
      localExportEvent.setMessage(this.exportOptions.getOutputFolder());
      String str1;
      if (this.exportOptions.isIncludeHeader())
      {
        // The report file sits in the output folder and is named from the prefix, the suffix and
        // ReportSettings.randomName(5).
        str1 = this.exportOptions.getOutputFolder() + File.separator + this.exportOptions.getFilePrefix() + this.exportOptions.getFileSuffix() + ReportSettings.randomName(5);
        
        localReportWriter = new ReportWriter(str1, unmask(""));
      }
      if (this.exportOptions.getFormat() != 4) {
        for (int i = 0; i < pages.size(); i++)
        {
          String str2;
          String str3;
          // Checked before each page, so a cancel ends the run after the current page. The closing
          // event is then not fired, but the finally block still closes the writers.
          if (isCancelled()) {
            return;
          }
          Page page = (Page) pages.elementAt(i);
          // The file number is the page's own index plus one, padded to the page count's width:
          // page index 6 in a 12-page document gives 07.
          str2 = this.exportOptions.getFilePrefix() + this.exportOptions.getFileSuffix() + formatPageNumber(page.getIndex() + 1) + this.exportOptions.getExtension();
          
          // When canWrite refuses, nothing is written, but the event below still fires with this
          // file name.
          if (canWrite(this.exportOptions.getOutputFolder(), str2))
          {
            str3 = this.exportOptions.getOutputFolder() + File.separator + str2;
            BufferedImage localBufferedImage = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_ARGB);
            
            renderPage(page, localBufferedImage);
            ImageWriter.write(localBufferedImage, str3, this.exportOptions.getFormat(), this.exportOptions.getFontSize());
            if (localReportWriter != null) {
              // The row label counts the position within the range rather than the page number. In
              // a 12-page document, exporting page indexes 2 and 3 gives labels ending in 1 and 2
              // beside files ending in 03 and 04.
              localReportWriter.writeRow(str2, this.exportOptions.getFilePrefix() + this.exportOptions.getFileSuffix() + (i + 1), page.getWidth(), page.getHeight());
            }
          }
          localExportEvent.setIndex(i);
          localExportEvent.setFileName(str2);
          fireEvent(localExportEvent);
        }
      } else {
        // Format 4 puts all pages into a single document
        String str2 = this.exportOptions.getFilePrefix() + this.exportOptions.getFileSuffix() + ReportSettings.randomName(4);
        // Only one file is checked, so the overwrite question comes at most once for the whole
        // document.
        if (canWrite(this.exportOptions.getOutputFolder(), str2))
        {
          String str3 = this.exportOptions.getOutputFolder() + File.separator + str2;
          localPdfExporter = new PdfExporter(str3, this.exportOptions.isIncludeTotals());
          pdfPages:
          {
            for (int j = 0; j < pages.size(); j++)
            {
              if ( branchFlag != 0) {
                break pdfPages;
              }
              if (isCancelled()) {
                return;
              }
              Page page = (Page) pages.elementAt(j);
              BufferedImage localBufferedImage = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_ARGB);
              
              renderPage(page, localBufferedImage);
              // Each page image is added as soon as it is painted, so only one page image exists
              // at a time.
              localPdfExporter.addImage(localBufferedImage);
              localExportEvent.setIndex(j);
              localExportEvent.setFileName(str2);
              fireEvent(localExportEvent);
              if ( branchFlag != 0) {
              	break;
              }
            }
            if (localReportWriter != null) {
              // The report gets a single line for the one combined file.
              localReportWriter.writeLine(str2, str2);
            }
          }
        }
      }
      // Fired only when every page was handled without cancel or exception.
      fireEvent(new ExportEvent(this, 2));
    }
    catch (Exception localException)
    {
      // The error event carries the exception. abort then sets the cancelled flag and wakes any
      // thread waiting on the task's monitor.
      ExportEvent localExportEvent2 = new ExportEvent(this, 0);
      
      localExportEvent2.setException(localException);
      fireEvent(localExportEvent2);
      abort();
    }
    finally
    {
      // Also runs on the cancel returns, so a partly written PDF or report is closed in every
      // case.
      if (localPdfExporter != null) {
        localPdfExporter.close();
      }
      if (localReportWriter != null) {
        try
        {
          // A failure here is only printed, so it cannot replace the outcome already reported.
          localReportWriter.finish();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Paints one page by painting the whole document with its visible range set to that page, then
   * adds the optional extras. Each change made for painting is undone before the method returns.
   */
  private void renderPage(Page paramPage, BufferedImage paramBufferedImage)
  {
    Graphics2D localGraphics2D = (Graphics2D)paramBufferedImage.getGraphics();
    Document3 localDocument = this.exportOptions.getDocument();
    // The page's visibility is saved so a hidden page can be hidden again afterwards.
    boolean localBoolean = paramPage.isVisible();
    // A hidden page is shown while it is painted and hidden again afterwards
    if (!localBoolean)
    {
      paramPage.setVisible(true);
      localDocument.getView().refresh();
    }
    // The current page is taken before the range changes, so the view can be put back on it below.
    Page localPage = localDocument.getCurrentPage();
    localDocument.setVisibleRange(new Rectangle(), new IntRange(paramPage.getOrigin(), paramPage.getLength()));
    MotionClip localAnchor = paramPage.getHeader();
    // The header clip is hidden for the paint unless margins are included.
    if ((!this.exportOptions.isIncludeMargins()) && (localAnchor != null)) {
      localAnchor.setVisible(false);
    }
    // Connectors and groups are hidden only for the paint call and shown again right after it.
    setItemsVisible(paramPage, false);
    localDocument.paint(localGraphics2D);
    setItemsVisible(paramPage, true);
    if (localAnchor != null)
    {
      // The header's annotations are drawn over the painted page, before the header itself is made
      // visible again.
      if (this.exportOptions.isIncludeNotes()) {
        new AnnotationPainter(new ClipFigure(localAnchor)).paint(localGraphics2D);
      }
      localAnchor.setVisible(true);
    }
    // With no current page, the visible range stays on the exported page.
    if (localPage != null) {
      localDocument.setVisibleRange(new Rectangle(), new IntRange(localPage.getOrigin(), localPage.getLength()));
    }
    if (!localBoolean)
    {
      paramPage.setVisible(false);
      localDocument.getView().refresh();
    }
    if (this.exportOptions.isIncludeGrid())
    {
      // The translation puts the title's baseline at (3,18), so the 18-point italic title fits in
      // the top-left corner.
      localGraphics2D.translate(3, 18);
      Font localFont = localGraphics2D.getFont();
      Color localColor = localGraphics2D.getColor();
      localGraphics2D.setColor(Color.black);
      localGraphics2D.setFont(new Font(unmask(""), Font.ITALIC, 18));
      localGraphics2D.drawString(paramPage.getTitle(), 0, 0);
      localGraphics2D.setFont(localFont);
      localGraphics2D.setColor(localColor);
    }
    localGraphics2D.dispose();
  }
  
  /**
   * Walks the node tree depth first, children before the node's own test. It sets the visibility
   * of ConnectorItem and GroupItem figures that AnnotationPainter nodes hold.
   */
  private void setItemsVisible(ContainerNode paramContainer, boolean paramBoolean)
  {
  	int branchFlag = PageSetupDialog.branchFlag;
    for (int i = 0; i < paramContainer.getChildCount(); i++)
    {
      ContainerNode localContainer = paramContainer.getChild(i);
      
      setItemsVisible(localContainer, paramBoolean);
      if ((localContainer instanceof AnnotationPainter))
      {
        Figure localFigure = ((AnnotationPainter)localContainer).getFigure();
        if ((localFigure instanceof ConnectorItem)) {
          ((ConnectorItem)localFigure).setVisible(paramBoolean || this.exportOptions.isIncludeFooter());
          // While branchFlag is zero, a connector is not also tested as a GroupItem.
          if ( branchFlag == 0) {
            continue;
          }
        }
        // Works the same way as connectors, with isIncludePageNumbers keeping groups visible
        // during the paint.
        if ((localFigure instanceof GroupItem)) {
          ((GroupItem)localFigure).setVisible(paramBoolean || this.exportOptions.isIncludePageNumbers());
        }
      }
      if ( branchFlag != 0) {
    	  break;
      }
    }
  }
  
  /**
   * XORs each character with one of five fixed values, chosen by its position modulo 5, and
   * returns a new string of the same length. Applying it twice gives the input back.
   */
  private static String unmask(String in)
  {
	int keyPos, inPos;
    
    final char[] inChars = in.toCharArray();
    final int inLen = inChars.length;
    for (inPos = 0; inPos < inLen; ++inPos) { 
        switch (inPos % 5) {
        case 0:
            keyPos = 118;
            break;
        case 1:
            keyPos = 87;
            break;
        case 2:
            keyPos = 102;
            break;
        case 3:
            keyPos = 63;
            break;
        default:
            keyPos = 46;
            break;
        }
        inChars[inPos] ^= keyPos;
    }
    return new String(inChars);
  }
}
