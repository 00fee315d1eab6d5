/*
 * Uploads the current project to the viewlet farm on a background thread in three steps shown on
 * the shared progress bar. First it zips the work directory's viewlet files into an archive (0 to
 * 10), then it logs in and sends the archive through publishViewlet with a ProgressUpdater built
 * for 10 to 99 registered on the session (up to 99), and finally it sets 100 and finishes with
 * TRUE. Cancellation is checked between steps and simply returns without calling finish.
 * Exceptions are stored rather than thrown, and UploadDoneTask is always queued on the event
 * thread to read the results.
 */
package renvelia.publish;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.document.ScreenshotProject;
import renvelia.viewletfarm.AppException;
import renvelia.viewletfarm.ViewletFarmClient;

import org.apache.soap.SOAPException;
import org.apache.soap.util.mime.ByteArrayDataSource;

import qarbon.common.exception.CanceledException;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StreamUtils;

class ZipUploadThread extends Thread
{
    //--------------------------------------------------------------------------
    //  Fields
    //--------------------------------------------------------------------------
	public ZipUploadThread(final TypedEntry owner)
	{
		this.owner = owner;
		this.config =  QMainApp.getInstance().getEditSession().getProject();
		this.progress = QMainApp.getProgress();
        progress.reset();
	}
	
	
    private TypedEntry owner;
    private ScreenshotProject config;
    private ProgressBar progress;
    private Exception error;
    /**
     * Stays null unless publishViewlet returns, so an error or a cancel caught during the upload
     * leaves it null.
     */
    private QPublishedViewletInfo publishedInfo;
    
    
    //--------------------------------------------------------------------------
    //  Thread implementation
    //--------------------------------------------------------------------------
	public void run()
	{
        try
        {
        	uploadViewlet();
        }
        catch (final Exception e)
        {
        	error = e;
        	PublishManager.getLogger().error(decode(""), e);
        }
        
        // Queued whether the upload succeeded, failed or was canceled.
        SwingUtilities.invokeLater(new UploadDoneTask(this));
    }
    
    
    //--------------------------------------------------------------------------
    //  Internal
    //--------------------------------------------------------------------------
    private void uploadViewlet() throws Exception
    {
    	publishedInfo = null;

        // step 1
        progress.setNote(PublishManager.getRootTitle());
		progress.setValue(0);
		progress.setMinimum(0);
		progress.setMaximum(100);
		progress.setIndeterminate(false);
		progress.start();
        
        ScreenshotProject p = config;
        
        File outDir = p.getWorkDir();
        
        // The archive is created inside the work directory, next to the files it holds.
        File zip = new File(outDir, p.getDirName() + decode(""));
        ZipOutputStream zos = null;
        InputStream fis = null;
        try
        {
            zos = new ZipOutputStream(new FileOutputStream(zip));
            File[] list = outDir.listFiles();
            for (int j = 0; j < list.length; j++)
            {
                File el = list[j];
                if (PublishManager.isViewletFile(el))
                {
                    ZipEntry ze = new ZipEntry(el.getName());
                    fis = new FileInputStream(el);
                    zos.putNextEntry(ze);
                    StreamUtils.copy(fis, zos);
                    zos.closeEntry();
                    if (fis != null)
                        fis.close();
                    // Nulled after each close so the finally block only closes a stream that an
                    // exception left open.
                    fis = null;
                }
                // Returning here still runs the finally block, so both streams are closed.
                if (progress.isCanceled())
               	 return;
                // The fraction counts every listed file, viewlet or not: with 4 files listed,
                // after the second the bar shows (int)(10 * 0.5) = 5.
                float pct = (float) (j + 1) / list.length;
                progress.setValue((int) (10 * pct));
            }
            progress.setValue(10);
        }
        finally
        {
            StreamUtils.closeInput(fis);
            StreamUtils.closeOutput(zos);    
        }
        if (progress.isCanceled())
        	return;

        // step 2
        ProgressUpdater pu = new ProgressUpdater(progress, 10, 99);
        ViewletFarmClient vf = null;
        FileInputStream is = null;
        try
        {
	        progress.setNote(PublishManager.getRootLabel());
	        vf = new ViewletFarmClient();

	        vf.login(owner.getPath(), owner.getFolder(), owner.getType());
	        
	        if (progress.isCanceled())
	        	return;

	        // build message
            is = new FileInputStream(zip);
            String fname = decode("");
            PublishManager.getLogger().info(decode("") + fname);
            // The data source reads the whole archive into a byte array, which is why the input
            // stream can be closed before the upload starts.
            ByteArrayDataSource bads = new ByteArrayDataSource(is, fname);
            DataHandler h = new DataHandler(bads);
            StreamUtils.closeInput(is);
            is = null;
            try
            {
            	// The listener is registered only around the publish call; if publishViewlet
            	// throws, the finally block removes it.
            	vf.getSession().addProgressListener(pu);
                publishedInfo = vf.publishViewlet(h);
                vf.getSession().removeProgressListener(pu);
            }
            catch (final AppException ae)
            {
                // An AppException whose cause is a SOAPException wrapping a CanceledException is
                // only logged, leaving publishedInfo null; any other AppException propagates to
                // run and is stored there.
                if ((ae.getCause() instanceof SOAPException) &&
                     (((SOAPException) ae.getCause()).getTargetException() instanceof CanceledException))
                    PublishManager.getLogger().info(decode(""));
                else
                    throw ae;
            }
            if (progress.isCanceled())
	        	return;
            progress.setValue(99);
        }
        finally
        {
            try
            {
	        	if (vf != null)
	        	{
	        		// Removal is repeated here for the exception path; logout failures are logged
	        		// rather than thrown, so they cannot replace an upload error.
	        		vf.getSession().removeProgressListener(pu);
	        		vf.logout();
	        	}
            }
            catch (final Exception e)
            {
            	PublishManager.getLogger().error(e);
            }
            StreamUtils.closeInput(is);
        }
		if (progress.isCanceled())
        	return;

		// step 3
        progress.setNote(PublishManager.getChildLabel());
        progress.setValue(100);
		// Reached only when no cancellation was seen at any check; TRUE marks the run as
		// successful to the progress bar.
		progress.finish(Boolean.TRUE);
    }
    
    
    // Restores an obfuscated string literal.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            // Five keys cycled by index modulo 5, as in the package's other decode helpers but
            // with different values.
            switch (i % 5)
            {
                case 0: key = 93; break;
                case 1: key = 47; break;
                case 2: key = 32; break;
                case 3: key = 117; break;
                default: key = 14; break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
    
    
    //--------------------------------------------------------------------------
    //  Internal use
    //--------------------------------------------------------------------------
    static Exception getError(ZipUploadThread t)
    {
    	return t.error;
    }
    
    
    static QPublishedViewletInfo getPublishedInfo(ZipUploadThread t)
    {	
    	return t.publishedInfo;
    }
}
