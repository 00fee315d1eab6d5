/*
 * Wizard step that shows publish progress for one item and reacts to PublishManager events, with
 * which it registers itself in its constructor. startPublish resets the progress forwarder, picks
 * the card shown under the progress bar, installs the progress task on the application, and then
 * calls finishPublish, which marks the state done and asks PublishManager to launch the item.
 * handleEvent reports an error event to the host as a PublishEvent2 error. For a published-info
 * event it stores the info on the open document, saves through showRetry if the document is
 * modified, and then tells the host with a PublishEvent2 carrying the info. The package-level
 * static accessors expose the private state, progress panel, info and host to other classes.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import renvelia.QMainApp;
import renvelia.command.SaveAction;
import renvelia.document.EditSession;
import renvelia.util.IndexedCardLayout;
import renvelia.window.WizardStepPanel;
import qarbon.common.resources.Crypto;
import qarbon.common.util.ProgressBar;
import qarbon.common.progress.ProgressTask;
import qarbon.common.prefs.Preferences;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The publish progress panel.
 */
public class PublishProgressPanel extends WizardStepPanel implements LinkItem
{
   // Logger
   private static Logger logger = LogManager.getLogger(decrypt(""));
   private static final String title = Crypto.getInstance().getString(decrypt(""));
   private static final String description = Crypto.getInstance().getString(decrypt(""));
   private static final String startedText = Crypto.getInstance().getString(decrypt(""));
   private static final String successText = Crypto.getInstance().getString(decrypt(""));
   // Empty text.
   private static final String emptyText = "";
   private static final String failedText = Crypto.getInstance().getString(decrypt(""));

   // State values
   private static final int STATE_IDLE = 0;
   private static final int STATE_PUBLISHING = 1;
   private static final int STATE_DONE = 2;

   // State
   private int state;

   private ProgressPanel progressBar;
   private ProgressBar progressListener;
   private ProgressTask progressTask;

   // Parent container
   private ViewletListener host;

   private QPublishedViewletInfo viewletInfo;

   /**
    * Set once startUpload has cancelled the forwarder, and cleared by each startPublish, so that
    * cancellation happens at most once per publish.
    */
   private boolean started;

   // User cancelled 
   private boolean cancelled;

   // Item currently being published
   private PublishItem currentItem;

   // Panels
   private JPanel cardPanel;

   // Card layout helper
   private IndexedCardLayout cardLayout;

   // ----------------------------------
   // Public Methods
   // ----------------------------------
   /**
    * Constructor.
    */
   public PublishProgressPanel(ViewletListener host)
   {
      super(title, description, false);
      this.host = host;
      // Registering here means handleEvent receives manager events for the whole life of the
      // panel.
      PublishManager.getInstance().addListener(this);
      getContentPanel().add(buildProgressPanel(), decrypt(""));
   }

   protected JComponent buildProgressPanel()
   {
      JPanel progressPanel = new JPanel(new GridBagLayout());
      // The forwarder is built with this panel and null. The same forwarder is wrapped by the
      // ProgressTask that startPublish hands to QMainApp.
      progressListener = new ProgressForwarderB(this, null);
      progressTask = new ProgressTask(progressListener);

      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.weightx = 1;
      gc.weighty = 0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      progressBar = new ProgressPanel(startedText);
      progressPanel.add(progressBar, gc);
      
      gc.gridy++;
      gc.insets.top = 20;
      gc.weighty = 1;
      gc.fill = GridBagConstraints.BOTH;
      // Two cards sit below the progress bar: a scrolled warning panel and an empty panel.
      // startPublish picks one by name.
      cardLayout = new IndexedCardLayout();
      cardPanel = new JPanel(cardLayout);
      // Warning panel.
      WarningPanel warning = new WarningPanel();
      JScrollPane warnScroll = new JScrollPane(warning);
      cardPanel.add(warnScroll, decrypt(""));
      // Empty panel.
      cardPanel.add(new JPanel(), decrypt(""));
      progressPanel.add(cardPanel, gc);
      
      return progressPanel;
   }

   public void startPublish(PublishItem item)
   {
      logger.info(decrypt(""));
      currentItem = item;
      // Every per-publish flag and progress value is reset first, so leftovers from an earlier
      // item cannot affect this one.
      state = STATE_IDLE;
      cancelled = false;
      started = false;
      progressListener.setCanceled(false);
      progressListener.setProgress(0);
      progressListener.setNote(emptyText);
      progressListener.setCancelable(true);
      // Decide the current card.
      Preferences preferences = Preferences.getInstance();
      // The preference defaults to true when unset. Only then, and only for a ShortcutEntry, is
      // the first card shown. When PublishItem.enabled is true, the second show call replaces it.
      boolean freeModel = preferences.getBoolean(decrypt(""),true);
      if (freeModel && currentItem instanceof ShortcutEntry)
      {
         cardLayout.show(cardPanel, decrypt(""));
         if(PublishItem.enabled) {
             cardLayout.show(cardPanel, decrypt(""));
         }
      }
      else
      {
         cardLayout.show(cardPanel, decrypt(""));
      }
      
      QMainApp.setActiveProgress(progressTask);
      progressBar.setStatusText(successText);
      progressBar.setDetailText(emptyText);
      // finishPublish runs straight away in this same call, so the idle state set above is
      // replaced by done before the method returns.
      finishPublish();
   }
   
   public boolean startUpload()
   {
      // This returns true only on the first call after startPublish while the forwarder is
      // cancelable. Later calls return false until the next startPublish.
      if (progressListener.isCancelable() && !started)
      {
         started = true;
         logger.info(decrypt(""));
         progressListener.cancel(); 
         return true;
      }
      return false;
   }

   public void setModel(PublishItem item) { startPublish(item); }

   /**
    * The wizard's validation passes only as often as startUpload succeeds, which is once per
    * publish.
    */
   public boolean validateInput() { return startUpload(); }
     
   /**
    * Clear the active progress listener.
    */
   protected void clearListener()
   {
      QMainApp.setActiveProgress((ProgressBar) null);
      progressBar.setStatusText(emptyText);
   }

   /**
    * Finish viewlet publish.
    */
   protected void finishPublish()
   {
      state = STATE_DONE;
      PublishManager.getInstance().launchItem(currentItem);
   }

   /**
    * Switch to the publishing state and run the save action.
    */
   protected void showRetry()
   {
      // The status is switched to the failure text, and then the document is saved through the
      // shared save action with a null event.
      state = STATE_PUBLISHING;
      progressBar.setStatusText(failedText);
      progressBar.setDetailText(emptyText);
      QMainApp.getMainFrame().getEditSession().getDocument();
      SaveAction.SAVE.actionPerformed(null);
   }

	/**
	 * Handle publish manager events.
	 * 
	 * @param event
	 *            the change event
	 */
	public void handleEvent(ListChange event) {
		// The enabled flag is read once, so both checks below see the same value even if it
		// changes during this call.
		boolean publishEnabled = PublishItem.enabled;
		// Type 5 carries an exception, which is forwarded to the host only if it is not null. When
		// publishing is disabled the method stops here. Otherwise it falls through to the type-4
		// check, which cannot match a type-5 event.
		if (event.getType() == 5) {
			Exception exception = (Exception) (event.getData());
			if (exception != null) {
				PublishEvent2 ve = new PublishEvent2(this, 1, 0);
				ve.setError(exception);
				host.onViewletChanged(ve);
			}
			if(!publishEnabled) {
				return;
			}
		}
		if (event.getType() == 4) {
            // Type 4 carries the published info. It is stored in the field even when null, but
            // only non-null info is applied to the document and reported.
            viewletInfo = (QPublishedViewletInfo) event.getData();
            if (viewletInfo != null) {
               EditSession session = QMainApp.getMainFrame().getEditSession();
               QMainApp.getMainFrame().getEditSession().getDocument().setPublishedInfo(viewletInfo);
               // A modified document is saved through showRetry. The success event below is
               // skipped only when publishing is disabled.
               if (session.isModified()) {
                  logger.info(decrypt(""));
                  showRetry();
                  if(!publishEnabled) {
                	  return;
                  }
               }
               
               // The active progress is cleared before the host hears of success, so the host's
               // reaction runs with no progress installed.
               clearListener();
               PublishEvent2 ve = new PublishEvent2(this, 1, 2);
               ve.setViewletInfo(viewletInfo);
               host.onViewletChanged(ve);
            }
         }
	}

 
	
   /**
    * Access get progress.
    * 
    * @return the progress panel
    */
   static ProgressPanel getProgressBar(PublishProgressPanel publishPage)
   {
      return publishPage.progressBar;
   }

   /**
    * Access get state.
    * 
    * @return the state
    */
   static int getState(PublishProgressPanel publishPage)
   {
      return publishPage.state;
   }

   /**
    * Access get viewlet info.
    * 
    * @return the viewlet info
    */
   static QPublishedViewletInfo getViewletInfo(PublishProgressPanel publishPage)
   {
      return publishPage.viewletInfo;
   }

   /**
    * Access get host.
    * 
    * @return the host
    */
   static ViewletListener getHost(PublishProgressPanel publishPage)
   {
      return publishPage.host;
   }
   static private String decrypt(String encrypted)
   {
      // This uses the same position-modulo-5 XOR as PublishListPanel's decrypt, but with a
      // different set of five values.
      char[] c = encrypted.toCharArray();
      int len = c.length;
      for (int i = 0; i < len; i++)
      {
         switch (i % 5)
         {
         case 0:
            c[i] ^= 0x59;
            break;
         case 1:
            c[i] ^= 0x16;
            break;
         case 2:
            c[i] ^= 0x60;
            break;
         case 3:
            c[i] ^= 0x61;
            break;
         default:
            c[i] ^= 0x2c;
            break;
         }
      }
      return new String(c);
   }
}
