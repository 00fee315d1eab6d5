/*
 * Background check of upload quota for the current project. It logs in with the entry's path,
 * folder and type, reads the account info, sums the sizes of the work-directory files that count
 * as viewlet files and, when the document was published before, asks the server for that viewlet's
 * size. That size counts as existing only if the server reports the account's email as owner and
 * the document title as filename. Results or the caught exception are kept in fields, RefreshTask
 * is queued on the event thread, and deliver passes them to the TransferPage.
 */
package renvelia.publish;

import java.io.File;

import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.ScreenshotProject;
import renvelia.viewletfarm.QVFUserAccountInfo;
import renvelia.viewletfarm.ViewletFarmClient;

public class QuotaCheckThread extends Thread
{
    //--------------------------------------------------------------------------
    //  Fields
    //--------------------------------------------------------------------------
    private final TransferPage callback;
    private TypedEntry owner;
    private Exception error;
    private QVFUserAccountInfo account;
    /**
     * Bytes of viewlet files directly in the work directory; subfolders are not descended into.
     */
    private long totalSize;
    /**
     * True only when the server-side viewlet matches this account and document title; existingSize
     * means something only then.
     */
    private boolean hasExisting;
    private long existingSize;
    
    
    //--------------------------------------------------------------------------
    //  Constructor
    //--------------------------------------------------------------------------
    public QuotaCheckThread(final TransferPage p, final TypedEntry owner)
    {
        super();
        this.callback = p;
        this.owner = owner;
    }
    

    //--------------------------------------------------------------------------
    //  Thread implementation
    //--------------------------------------------------------------------------    
    public void run()
    {
        ViewletFarmClient vf = null;
        // Results are reset at the start of each run, so values from an earlier run cannot leak
        // into a failed one.
        totalSize = 0;
        hasExisting = false;
        existingSize = 0;
        try
        {
            error = null;
            vf = new ViewletFarmClient();
            vf.login(owner.getPath(), owner.getFolder(), owner.getType());
            
            account = vf.getUserAccountInfo();
        	
        	EditSession session = QMainApp.getInstance().getEditSession();
            ScreenshotProject p = session.getProject();
            Document3 document = session.getDocument();
            
            File[] list = p.getWorkDir().listFiles();
            for (int i = 0; i < list.length; i++)
            {
                File f = list[i];
                if (PublishManager.isViewletFile(f))
                		totalSize += f.length();
            }

            QPublishedViewletInfo publishedInfo = document.getPublishedInfo();
            if (publishedInfo != null)
            {
                Integer oldViewletId = null;
                int currentId = publishedInfo.getViewletId();
                
                // An id of -1 skips the server size lookup, leaving hasExisting false.
                if (currentId != -1)
                {
                    QPublishedViewletSize size = vf.getViewletSize(currentId);
                    if (size != null)
                    {    	
	                    // Missing owner or filename become empty strings so the equals calls below
	                    // cannot throw on null.
	                    if (size.getOwner() == null)
	                    	size.setOwner("");
	                    if (size.getFilename() == null)
	                    	size.setFilename("");
	                    String title = document.getSourceTitle();
	                    if (size.getOwner().equals(account.getEmail()) && size.getFilename().equals(title))
                        {
	                        hasExisting = true;
	                        existingSize = size.getSizeBytes();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            error = e;
        }
        finally
        {
            try
            {
                if (vf != null)
                    vf.logout();
            } catch (final Exception ignore)
            {
                // ignore
            }
            
            // Queued from finally, so the callback is scheduled after success and after failure
            // alike.
            SwingUtilities.invokeLater(new RefreshTask(this));
        }
    }
    

    //--------------------------------------------------------------------------
    //  Public methods
    //--------------------------------------------------------------------------
    public void deliver()
    {
        // The error takes priority: the callback gets showError or updateUsage, never both.
        if (error != null)
        {
            callback.showError(error);
            return;
        }
        callback.updateUsage(account, totalSize, hasExisting, existingSize);
    }
}
