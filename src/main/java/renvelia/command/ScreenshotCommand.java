/*
 * Runs a capture wizard. execute closes the current document and shows a CaptureDialog2 on the
 * screenshot directory, with this command as its listener. When onPageChanged sees a confirmed
 * dialog, it branches on mode 0, 1 or 2. Mode 0 shows the accumulated screenshot document, mode 1
 * builds pages from preview images on a background ImageBatchTask, and mode 2 creates a one-page
 * blank project. Each mode reports through the shared progress session, whose completion adds the
 * resulting DocumentStore, together with non-default profile settings, to ProjectFactory.
 */
package renvelia.command;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;

import javax.swing.WindowConstants;

import renvelia.QMainApp;
import renvelia.dialog.CaptureDialog2;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ProjectFactory;
import renvelia.document.ScreenshotProject;
import renvelia.model.Property;
import renvelia.model.ProfileManager;
import renvelia.model.Settings;
import renvelia.screenshot.QScreenshotCenter;
import renvelia.screenshot.QScreenshotManager;
import renvelia.window.WizardEvent;
import renvelia.window.WizardListener;

import qarbon.common.resources.Crypto;
import qarbon.common.document.DocumentStore;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.Task;
import qarbon.common.util.TaskListener;

public class ScreenshotCommand extends DocumentCommand implements ComponentListener, WizardListener, TaskListener {
	
		private static final String title = Crypto.getInstance().decrypt(decode10(""));
	
		public static ScreenshotCommand instance = new ScreenshotCommand(
				decode10(""),decode10(""));
		
		/**
		 * Sets the normal and disabled icons once, when the shared instance is built.
		 */
		private ScreenshotCommand(String id,String label) {
			super(id,label);
			setIconResource(decode10(""));
			setDisabledIconResource(decode10(""));
		}
		
		
		public void actionPerformed(ActionEvent event) {
			if (isEnabled()) {
				run();
			}
		}
		
		/**
		 * Reached through run and confirmAndRun, so any save prompt has already happened before
		 * the document is closed here. The title-bar close does nothing, leaving closing to the
		 * wizard's own controls and to onPageChanged, which disposes the dialog.
		 */
		public void execute() {
			QMainApp.getMainFrame().closeDocument(QMainApp.getMainFrame().getCurrentDocument());
			File dir = QScreenshotManager.getInstance().getShotDir(true);			
			CaptureDialog2 dialog = new CaptureDialog2(QMainApp.getMainFrame(), true, dir.getAbsolutePath());
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.addWizardListener(this);
			dialog.setVisible(true);
		}
		
		
		/**
		 * The finally block runs even when the dialog is not confirmed. Every page-change event
		 * therefore resets the cursor, detaches this listener and disposes the dialog.
		 */
		public void onPageChanged(WizardEvent event) {
			CaptureDialog2 dialog = (CaptureDialog2)event.getWizard();	        
	        try {	    	    
		        QMainApp.getMainFrame().setCursor(
		        		Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		        if (!dialog.isConfirmed()) {
		        	return;
		        }		
				ProgressBar session = QMainApp.getSharedSession();
				session.addListener(this);				
		        // Modes 0, 1 and 2 select save, document capture and blank selection. When quiet
		        // is 0, each handled mode returns before the later checks.
		        if (dialog.getMode() == 0) {
		        	saveScreenshot(dialog,session);
		        	if(DocumentCommand.quiet==0)return;
		        } 
		        if (dialog.getMode() == 1) {
		        	captureDocument(dialog,session);
		        	if(DocumentCommand.quiet==0)return;
		        } 
		        if (dialog.getMode() == 2) {
		        	captureSelection(dialog,session);
		        }				
	        } finally {	    	    
		        QMainApp.getMainFrame().setCursor(Cursor.getDefaultCursor());
		        dialog.removeWizardListener(this);
		        dialog.dispose();
		        dialog = null;
	        } 
	    }
			
		
		public void onStart(Task task) {
		}
		
		
		/**
		 * A null result skips registration, and only System.gc runs. For a non-default profile,
		 * the current settings are serialized in memory and added as a stream at index 0 before
		 * the store goes to ProjectFactory. Any failure there is rethrown unchecked.
		 */
		public void onComplete(Task task) {
			DocumentStore store = (DocumentStore) task.getResult();
			if (store!=null) {
				if (!ProfileManager.isDefaultProfile()) {
					try {
						Settings settings = ProfileManager.getCurrentProfile();
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						settings.writeTo(os);	
						ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());  	
						store.addStream(is,0,decode10(""));
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
				ProjectFactory.getInstance().addStore(store);
			}
			System.gc();
		}	
		
		
		/**
		 * Uses the document accumulated by QScreenshotCenter. It refreshes the document, clears
		 * the modified flag and selection, and shows it. Resetting the center means the next
		 * capture starts empty.
		 */
		private void saveScreenshot(CaptureDialog2 dialog,ProgressBar session) {
			session.start();
		       DocumentController screenshot = QScreenshotCenter.getScreenshotDocument();
	        screenshot.getRootNode().update();
	        screenshot.clearModified();
	        screenshot.clearSelection();
	        QMainApp.getMainFrame().addDocument(screenshot);
	        QScreenshotCenter.reset();
	        session.setResult(screenshot.getSelectionModel());
		}
		  
		
		/**
		 * Without preview images, the result is null and nothing is built. Otherwise the new
		 * session is made inactive, and the progress range is set to the image count, so 12 images
		 * give 0..12. The ImageBatchTask thread fills the empty pages vector from the images using
		 * the chosen size and background color.
		 */
		private void captureDocument(CaptureDialog2 dialog,ProgressBar session) {
			session.start();
			Vector images = dialog.getPreviewData();
			if (images == null || images.size() == 0) {
				session.setResult(null);
				return;
			}
			Dimension size = dialog.getSelectedSize();
			ProjectFactory factory = ProjectFactory.getInstance();
			ScreenshotProject project = factory.createProject();
			EditSession session1 = (EditSession) project.getSession();
			session1.setActive(false);
			Document3 doc = session1.getDocument();
			doc.setWidth(size.width);
			doc.setHeight(size.height);			
			doc.getSession();
			Color bg = getBackgroundColor();
			Vector pages = new Vector();
			session.setMessage(Crypto.getInstance().decrypt(decode10("")));
			session.setValue(0);
			session.setMaximum(images.size());
			ImageBatchTask task = new ImageBatchTask(
					this,images,pages,project,doc,size,bg,session);
			Thread taskThread = new Thread(task);
			taskThread.start();
			session.start();
		}
		  
		
		/**
		 * Builds synchronously: a single page with offset 20 and the profile background color goes
		 * in at index 0. The session is marked unmodified before it is shown, and the project is
		 * set as the result.
		 */
		private void captureSelection(CaptureDialog2 dialog,ProgressBar session) {
			session.start();
			Dimension size = dialog.getSelectedSize();
			ScreenshotProject project = ProjectFactory.getInstance().createProject();
			Document3 doc = ((EditSession) project.getSession()).getDocument();
			doc.setWidth(size.width);
			doc.setHeight(size.height);
			EditSession session1 = doc.getSession();			
			Page page = new Page(doc.nextId());
			page.setOffset(20);
			page.setColor(getBackgroundColor());
			Vector pages = new Vector();
			pages.add(page);
			session1.insertPages(session1.getRoot(), pages, 0);
			doc.update();
			session1.markUnmodified();	        
	        session1.fireUpdated();
	        QMainApp.getMainFrame().addDocument(session1);
	        session.setResult(project);
		}
		
		
		/**
		 * Uses the profile's color option when it exists, otherwise white.
		 */
		private Color getBackgroundColor() {
			Property option = ProfileManager.getOption(decode10(""),decode10(""));
			if (option!=null) {
				return (Color) option.getValue();
			}
			return Color.WHITE;
		}


		/**
		 * Offered only while the current view is not editable.
		 */
		public boolean isAvailable() {
			return !isViewEditable();
		}

// Decodes an obfuscated string literal.
private static String decode10(String input) {
char array[] = input.toCharArray();
// Each char is XORed with the key at index mod 5, so positions 0 and 5 share the first key.
for(int i=0;i<array.length;i++) {
char decoded;
switch (i%5) {
case 0:
decoded = (char) (array[i]^'&');
break;
case 1:
decoded = (char) (array[i]^'W');
break;
case 2:
decoded = (char) (array[i]^'?');
break;
case 3:
decoded = (char) (array[i]^'c');
break;
default:
decoded = (char) (array[i]^'q');
break;
}
array[i]=decoded;
}
return new String(array);
}
	}
