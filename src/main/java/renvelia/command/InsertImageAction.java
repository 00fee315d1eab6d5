/*
 * Adds a picture to the current page, taken from the preview panel's current page or from the
 * focused view's document. If the page already holds an image item, a ChoiceDialog asks first. A
 * confirmed choice runs the page's insertPicture as one committed edit. Otherwise a file chooser
 * picks an image, which is read, scaled down to the session's maximum size, stored in the
 * session's DocumentStore and added to the page as another committed edit. Labels and messages are
 * static strings decrypted once through Crypto.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.undo.CompoundEdit;

import renvelia.QMainApp;
import renvelia.component.BasePanel;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.edit.undo.EditDescription;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.render.ImageItem;
import renvelia.util.ImageScaler;
import renvelia.util.MultiFilterChooser;
import renvelia.util.StyledFileChooser;

import qarbon.common.resources.Crypto;
import qarbon.common.io.FileUtils;
import qarbon.common.io.ImageReader;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.exception.UncheckedException;

public class InsertImageAction extends BaseCommand
{
  public static InsertImageAction instance = 
    new InsertImageAction(obfuscate(""), null);
   
  /**
   * Static fields are set in source order, so instance is built before these strings exist; the
   * constructor must not use them.
   */
  private static final String imageDirectory = 
    Crypto.getInstance().decrypt(obfuscate(""));
  private static final String uiTitle =
    Crypto.getInstance().decrypt(obfuscate(""));
  private static final String menuLabel =
    Crypto.getInstance().decrypt(obfuscate(""));
  private static final String tooltipText =
    Crypto.getInstance().decrypt(obfuscate(""));
  private static final String caption =
    Crypto.getInstance().decrypt(obfuscate(""));
  private static final String dialogTitle =
      Crypto.getInstance().decrypt(obfuscate(""));
  private static final String dialogMessage =
      Crypto.getInstance().decrypt(obfuscate(""));

  /**
   * Built on the first insertImage call and reused, so the chooser keeps its state between
   * inserts.
   */
  private StyledFileChooser fileChooser;

  // Cached result of the by-name class lookup used in confirmAndInsert
  static Class imageItemClass;

  private InsertImageAction(String aName, String label)
  {
    super(aName, label);
    setIconResource(obfuscate(""));
    setDisabledIconResource(obfuscate(""));
  }

  public void actionPerformed(ActionEvent event)
  {
    if (!isEnabled())
      return;
    
    Page targetObj = getTargetObject();
    
    if (targetObj != null)
    {
      confirmAndInsert(targetObj);
    }
    
    // The repaint runs even when no target page was found.
    getMainView().repaint();
  }

  public boolean isAvailable()
  {
    // Available only while a target page can be resolved.
    return getTargetObject() != null; 
  }

  private Page getTargetObject()
  {
    Page targetObj = null;
    BasePanel view = getMainView();
    if (view != null)
    {
      // These are identity checks; any main view other than the preview panel or the focused view
      // yields null.
      if (view == getPreviewPanel())
      {
        targetObj = getPreviewPanel().getCurrentPage();
      }
      else if (view == getFocusedView())
      {
        targetObj = getFocusedView().getDocument();
      }
    }
    return targetObj;
  }

  private void confirmAndInsert(Page targetObj)
  {
    EditSession session = QMainApp.getMainFrame().getEditSession();
    // The class is looked up by name on first use and cached in imageItemClass; the conditional
    // assignment fills that cache.
    ImageItem imageObj = (ImageItem) 
      targetObj.findFirst(imageItemClass == null
        ? (imageItemClass = forName(obfuscate(""))) : imageItemClass);
    boolean confirm = false;
    if (imageObj != null)
    {
      ChoiceDialog dialog = new ChoiceDialog();
      // Cancelling the dialog returns at once, with no insertion and without finishing or
      // refreshing the session.
      if (!dialog.showModal())
        return;
      
      confirm = dialog.isConfirmed2();
    }
    
    if (confirm)
    {
      // The current edit is cleared before the page changes, and the description is added and
      // committed after it, so the insertion is recorded as one edit.
      session.setCurrentEdit((CompoundEdit) null);
      targetObj.insertPicture();
      session.addEdit(
        new EditDescription(
          Crypto.getInstance().decrypt(obfuscate(""))));
      session.commit();
      if (CommandFlags.level != 0)
      {
        insertImage(targetObj);
      }
    }
    else 
    {
      insertImage(targetObj);   
    }  
    
    if (session != null)
    {       
      session.finish();
      session.refresh();
    }
  }

  private void insertImage(Page targetObj)
  {
    if (fileChooser == null)
    {
      fileChooser = new MultiFilterChooser(imageDirectory);
      // Only one plain file can be chosen; directories are not offered as results.
      fileChooser.setMultiSelectionEnabled(false);
      fileChooser.setFileSelectionMode(
        JFileChooser.FILES_ONLY);
    }
    
    if (fileChooser.chooseToOpen(
      QMainApp.getMainFrame()) == JFileChooser.APPROVE_OPTION)
    {
      File file = fileChooser.getSelectedFile();     
        // With no selected file, the method returns before touching the session.
        if (file == null)
          return;
        
      
      EditSession session = QMainApp.getMainFrame().getEditSession();
      
      DocumentStore documentStore = session.getStore();
      String extension = FileUtils.getExtension(file);
      ImageResource imageRef = null;
      
      BufferedImage image = null;
      try
      {
        FileInputStream inStream = new FileInputStream(file.getAbsolutePath());
        image = ImageReader.read(inStream, extension);
      }
      catch(FileNotFoundException exc)
      {
        // A missing file is rethrown unchecked, so the action stops with no edit recorded.
        throw new UncheckedException(exc);
      }
     
      // The image is scaled when either side is over the limit; for example, 3000x1000 against a
      // 1200x1200 limit is scaled because of its width.
      if (image.getWidth() > session.getMaxWidth() || 
          image.getHeight() > session.getMaxHeight())
      {
        image = ImageScaler.getInstance().scaleImage(
           image, session.getMaxWidth(), session.getMaxHeight());
      }

      // The image is stored with the original file's extension; a null reference skips adding it
      // to the page.
      imageRef = documentStore.storeImage(image, extension);
            
      if (imageRef != null)
      { 
        // The user is asked only when the image is strictly smaller in both directions, for
        // example 800x600 under 1200x1200; an image exactly at the maximum width or height keeps
        // forceCrop true without asking.
        boolean forceCrop = true;
        if (image.getWidth() < session.getMaxWidth() &&
            image.getHeight() < session.getMaxHeight())
        {
          forceCrop = 
            JOptionPane.showConfirmDialog(
              QMainApp.getMainFrame(), dialogMessage, 
              dialogTitle, JOptionPane.YES_NO_OPTION) == 
                JOptionPane.YES_OPTION;
        }

        session.setCurrentEdit((CompoundEdit) null);
        targetObj.addPicture(
          imageRef, session.getMaxWidth(), 
          session.getMaxHeight(), forceCrop);

        session.addEdit(
          new EditDescription(
            Crypto.getInstance().decrypt(obfuscate(""))));
        session.commit();   
      }
    }  
  }
  
  public Property getProperty()
  {
    return ProfileManager.getOption(obfuscate(""), obfuscate(""));
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError with the cause kept, so callers need no
   * checked handling.
   */
  static Class forName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException exc)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exc);
    }
  }
  
  static String getTooltipText()
  {
    return tooltipText;
  }
  
  static String getCaption()
  {
    return caption;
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
          k = 0x72;
          break;
        case 1:
          k = 0x31;
          break;
        case 2:
          k = 0x53;
          break;
        case 3:
          k = 0x10;
          break;
        default:
          k = 0x01;
      }
      c ^= (char) k;
      x[i] = c;
    }
    
    String v = new String(x);
    return v;
  }
}
