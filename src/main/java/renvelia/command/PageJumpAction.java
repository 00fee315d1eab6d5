/*
 * Moves the editor panel to another page. Normally this is the page that holds the panel's current
 * document; with Shift held, it is PAGE_STEP positions further on, clamped to the page range.
 * Before switching, the panel runs redoLast and TaskRunner releases its engine. The action is
 * available only while unregistered and while the active document's current page differs from its
 * last page.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.audio.TaskRunner;
import renvelia.component.EditorPanel;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.Page;

public class PageJumpAction extends ButtonAction
{
  private static final String labelKey = "";
  private static final String descKey = "";
  
  public static PageJumpAction instance =
    new PageJumpAction(obfuscate(""), obfuscate(""));
  
  /**
   * How many positions a Shift jump moves forward.
   */
  public static final int PAGE_STEP = 10;
  
  public PageJumpAction(String name, String label)
  {
    super(name, label);
    setIconResource(obfuscate(""));
    setPressedIconResource(obfuscate(""));
    setDisabledIconResource(obfuscate(""));
  }
  
  public void actionPerformed(ActionEvent event)
  {
    // Both the inherited enabled flag and active2 must be on.
    if (!( isEnabled() && isActive2() ))
      return;
    
    // The casts assume the current view is an EditorPanel whose model value is a Document3;
    // anything else throws ClassCastException.
    EditorPanel editorPanel = 
      (EditorPanel) QMainApp.getMainFrame().getCurrentView();
    
    Document3 document = 
      (Document3) editorPanel.getModel().getValue();
    
    Page page = document.getPageOf(editorPanel.getDocument());
      
    editorPanel.redoLast();
    
    TaskRunner.getInstance().releaseEngine();
    
    // With Shift held, jump ahead several pages, clamped to the valid range
    if ((event.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
    {
      // For example, index 95 in a 100-page document becomes 105 and is then clamped to 99.
      int pageIndex = document.indexOfNode((ContainerNode) 
          editorPanel.getDocument());
      pageIndex += PAGE_STEP;
      if (pageIndex < 0)
      {
        pageIndex = 0;
      }
      else if (pageIndex >= document.getPageCount())
      {
        pageIndex = document.getPageCount() - 1;
      }
      // The shifted page is taken from the main frame's document, not from the local document
      // variable.
      page = QMainApp.getMainFrame().getDocument().getPage(pageIndex);
    }
    
    // A null page leaves the panel on its current document.
    if (page != null)
    {
      editorPanel.setDocument(page);
    }
  }
  
  public boolean isAvailable()
  {
    if (isRegistered())
      return false;
    return hasPageChange();
  }
  
  public boolean hasPageChange()
  {
    Document3 document = 
      QMainApp.getMainFrame().getActiveDocument();
    
    if (document == null)
      return false;
    
    // This is a reference comparison, so the pages must be the same object to count as unchanged.
    return document.getCurrentPage() != 
      document.getLastPage();
  }
  
  // Unmasks a string by XOR with a repeating five-key cycle
  private static String obfuscate(String source)
  {
    char[] x = source.toCharArray();
    
    for (int i = 0, limit = x.length; i < limit; i++)
    {
      char c = x[i];
      int k;
      switch(i % 5)
      {
        case 0:
          k = 0x55;
          break;
        case 1:
          k = 0x11;
          break;
        case 2:
          k = 0x2c;
          break;
        case 3:
          k = 0x6a;
          break;
        default:
          k = 0x4f;
      }
      c ^= (char) k;
      x[i] = c;
    }
    
    String v = new String(x);
    return v;
  }

}
