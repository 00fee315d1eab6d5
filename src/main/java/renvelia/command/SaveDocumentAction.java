/*
 * Has the user pick a settings profile in a modal ProfileDialog and then applies it. It resolves a
 * file reference in the controller's store, clears the controller's modified flag, makes the
 * chosen profile current and writes it into the store through an in-memory byte stream. Choosing
 * no profile resets ProfileManager to its default.
 */
package renvelia.command;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import renvelia.QMainApp;
import renvelia.document.DocumentController;
import renvelia.model.ProfileDialog;
import renvelia.model.ProfileManager;
import renvelia.model.Settings;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.FileReference;

public class SaveDocumentAction extends BaseCommand
{
  private SaveDocumentAction(String aName)
  {
    super(aName);
  }

  public static SaveDocumentAction instance = 
    new SaveDocumentAction(obfuscate(""));
  
  /**
   * Built on the first action and reused for later ones.
   */
  private ProfileDialog profileDialog;
  
  public void actionPerformed(ActionEvent event)
  {
    int flag = CommandFlags.level;
    if (!isEnabled())
      return;
    
    if (profileDialog == null)
    {
      profileDialog = new ProfileDialog(QMainApp.getMainFrame(), true);
    }
    
    // With the default profile active, the dialog starts with nothing selected; otherwise it
    // starts on the current profile.
    if (ProfileManager.isDefaultProfile())
    {
      profileDialog.selectProfile(null);
      if (flag != 0)
      {
        profileDialog.selectProfile(ProfileManager.getCurrentProfile());
      }
    }
    else
    {
      profileDialog.selectProfile(ProfileManager.getCurrentProfile());
    }
    
    // Cancelling returns before the controller, the store or the profiles are touched.
    if (!profileDialog.showModal())
      return;
    
    DocumentStore store = null;
    
    DocumentController controller = getController();
    
    if (controller != null)
    { 
      store = controller.getSelectionModel();
      if (store != null)
      {
        // The file is looked up by a fixed key and written back to the store only when it is
        // found.
        FileReference fileRef = store.getFile(obfuscate(""));
        if (fileRef != null)
        {
          store.setFile(fileRef);
        }
      }
      
      // The modified flag is cleared whether or not a store exists, and before the chosen profile
      // is applied.
      controller.clearModified();
    }
    
    
    Settings profile = profileDialog.getSelectedProfile();
    if (profile == null)
    {
      // A null choice resets to the default profile and, while CommandFlags.level is zero, ends
      // the action there.
      ProfileManager.resetToDefault();
      if (flag == 0)
        return;
    }
    
    ProfileManager.setCurrentProfile(profile);
    
    if (store != null)
    {
      try
      {          
        // The profile is written to memory and read back as a stream starting at offset 0 under a
        // fixed key; any failure is rethrown as a RuntimeException.
        ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
        profile.writeTo(tempStream);
        
        InputStream bytes = new ByteArrayInputStream(
          tempStream.toByteArray());
        
        store.loadStream(
          bytes, 0, 
          obfuscate(""));
      }
      catch(Exception exc)
      {
        throw new RuntimeException(exc);
      }
    }
  }

  @Override
  public boolean isAvailable()
  {
    // Available only while hasDocument reports an open document.
    return hasDocument();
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
          k = 0x6c;
          break;
        case 1:
          k = 0x0c;
          break;
        case 2:
          k = 0x06;
          break;
        case 3:
          k = 0x7a;
          break;
        default:
          k = 0x16;
      }
      c ^= (char) k;
      x[i] = c;
    }
    
    String v = new String(x);
    return v;
  }

}
