/*
 * Publishes the current project to a local folder on a background thread. It deletes any earlier
 * copy under the chosen path, copies the project's work directory tree into a folder named after
 * the project, and reports progress file by file on the application's shared progress bar.
 * Exceptions are caught and kept rather than thrown. Completion is always handed back to the Swing
 * event thread through LocalPublishDoneTask, which can read the outcome through the static
 * getError and getPublishedInfo accessors.
 */
package renvelia.publish;

import java.io.File;

import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.document.ScreenshotProject;
import renvelia.util.AppUtils;

import qarbon.common.io.FileUtils;
import qarbon.common.util.ProgressBar;

class LocalPublishThread extends Thread
{
    //--------------------------------------------------------------------------
    //  Fields
    //--------------------------------------------------------------------------
	public LocalPublishThread(final FileEntry owner)
	{
		this.owner = owner;
		this.profile =  QMainApp.getInstance().getEditSession().getProject();
		this.progress = QMainApp.getProgress();
		progress.reset();
	}
	
	
	private FileEntry owner;
    private ScreenshotProject profile;
    private ProgressBar progress;
    /**
     * Set only when publishLocally throws; stays null on success.
     */
    private Exception error;
    private QPublishedViewletInfo publishedInfo;
    
    
    //--------------------------------------------------------------------------
    //  Thread implementation
    //--------------------------------------------------------------------------
	public void run()
	{
        try
        {
        	publishLocally();
        }
        catch (final Exception e)
        {
        	error = e;
        	PublishManager.getLogger().error(decode(""), e);
        }
        
        // Queued whether or not publishing failed, so the done task has to check the error before
        // using the result.
        SwingUtilities.invokeLater(new LocalPublishDoneTask(this));
    }
    
    
    //--------------------------------------------------------------------------
    //  Internal
    //--------------------------------------------------------------------------
    private void publishLocally() throws Exception
    {
    	PublishManager.getLogger().debug(decode(""));
    	
    	publishedInfo = null;
    	
    	ScreenshotProject p = profile;
    	File sourceDir = p.getWorkDir();
    	File targetDir = new File(owner.getPath(), p.getProjectName());
        
        PublishManager.getLogger().debug(decode("") + sourceDir);
        PublishManager.getLogger().debug(decode("") + targetDir);
    	
        // A failed delete of the old target is only logged; copying then goes ahead over whatever
        // is left there.
        try
        {
            AppUtils.deleteRecursive(targetDir);
        }
        catch (final Exception ignore)
        {
            PublishManager.getLogger().info(decode("") + targetDir);
        }
        
        
        // Files are counted at every depth, so the bar maximum matches the one increment copyTree
        // makes per copied file.
        int total = countFiles(sourceDir);
        
        progress.setNote(PublishManager.getEditTitle());
		progress.setValue(0);
		progress.setMinimum(0);
		progress.setMaximum(total);
		progress.setIndeterminate(false);
		progress.start();

        copyTree(sourceDir, targetDir);
        
        publishedInfo = new QPublishedViewletInfo();
        File mainFile = new File(targetDir, p.getOutputFile().getName());
        // For example, owner path /pub, project Demo and output file index.html give the file
        // /pub/Demo/index.html, stored as a file: URL.
        publishedInfo.setViewletUrl(mainFile.toURL().toString());

        progress.setNote(PublishManager.getChildLabel());
		progress.finish(Boolean.TRUE);
    }
    
    
    private int countFiles(File sourceDir)
    {
    	int count = 0;
    	
    	File[] children = sourceDir.listFiles();
    	// listFiles returns null when the path is not a readable directory, and that case counts
    	// as zero files.
    	if (children != null)
    	{
	    	for (int i = 0; i < children.length; i++)
	    	{
	    		if (children[i].isFile())
	    			count++;
	    		if (children[i].isDirectory())
	    			count += countFiles(children[i]);
	    	}
    	}
    	
    	return count;
    }
    
    
    private void copyTree(File sourceDir, File targetDir) throws Exception
    {
    	targetDir.mkdirs();
    	
    	File[] children = sourceDir.listFiles();
    	for (int i = 0; i < children.length; i++)
    	{
    		File child = children[i];
    		if (child.isFile())
    		{ 
    			PublishManager.getLogger().debug(decode("") + child + decode("") + targetDir);
                FileUtils.copy(child, targetDir, false, true);
                progress.increment();
    		}
    		if (child.isDirectory())
    		{
    			// The recursion mirrors the source layout, creating one target subfolder per
    			// source directory.
    			copyTree(child, new File(targetDir, child.getName()));
    		}
    	}
    }
    
    
    // Restores an obfuscated string literal.
    private static String decode(String s)
    {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            // Each character is XORed with one of five keys chosen by its index modulo 5, so index
            // 7 uses the key for remainder 2; running the same pass twice gives back the input.
            switch (i % 5)
            {
                case 0: key = 127; break;
                case 1: key = 86; break;
                case 2: key = 59; break;
                case 3: key = 91; break;
                default: key = 99; break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs);
    }
    
    
    //--------------------------------------------------------------------------
    //  Internal use
    //--------------------------------------------------------------------------
    static Exception getError(LocalPublishThread t)
    {
    	return t.error;
    }
    
    
    static QPublishedViewletInfo getPublishedInfo(LocalPublishThread t)
    {	
    	return t.publishedInfo;
    }
}
