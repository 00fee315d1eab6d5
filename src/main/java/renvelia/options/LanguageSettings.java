/*
 * A singleton that keeps a saved integer level in the event bus, reports which locales the locale
 * manager offers, and runs an export of the current document's session as a background task.
 * startFileOperation switches the font manager off and packs the task, the document and the font
 * manager's earlier state into the progress bar's attributes. It then registers itself as the task
 * listener. onFinish reads those attributes back, so the keys used to put and to get them must
 * match.
 */
package renvelia.options;

import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.component.EditorPanel;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.MovieExportTask;
import renvelia.document.ScreenshotProject;
import renvelia.edit.TextStyleController;

import org.apache.log4j.Logger;

import qarbon.common.event.EventBus;
import qarbon.common.util.LoggerFactory;
import qarbon.common.util.ProgressBar;
import qarbon.common.core.TaskEvent;
import qarbon.common.util.TaskListener;
import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;

public class LanguageSettings implements TaskListener
{
   private static final Logger logger = LoggerFactory.getLogger( decode( "" ) );

   public static final String localizedTitle = Crypto.getInstance().getString( decode( "" ) );

   public static final String localizedHeader = Crypto.getInstance().getString( decode( "" ) );

   /**
    * Created eagerly when the class loads. The constructor is protected, so other callers reach
    * the shared instance through getInstance.
    */
   private static LanguageSettings instance = new LanguageSettings();

   private static final String emptyValue = "";

   public static LanguageSettings getInstance()
   {
      return instance;
   }

   protected LanguageSettings()
   {
   }

   public int getSavedLevel()
   {
      // Reads and writes go through the shared event bus, so getSavedLevel and setSavedLevel must
      // use the same key.
      return EventBus.getInstance().getInt( decode( "" ) , 5);
   }

   public void setSavedLevel( int level )
   {
      EventBus.getInstance().setInt( decode( "" ) , level );
   }

   public boolean isSupported( Locale locale )
   {
      boolean showTimes = ActionSettingsPanel.debugMode;
      
      // The cast is needed because getAvailableLocales returns a raw list; a non-Locale element
      // would throw ClassCastException here.
      for ( Locale l : ( LinkedList<Locale> ) getAvailableLocales() )
      {
         // Locale.equals compares every field, so en_US does not match a request for plain en.
         boolean equal = l.equals( locale );

         if ( showTimes )
            return equal;

         if ( equal )
            return true;

         if ( showTimes )
            break;
      }

      return false;
   }

   public LinkedList getAvailableLocales()
   {
      return LocaleManager.getInstance().getLocales();
   }

   public void startFileOperation( String fileName )
   {
      logger.debug( decode( "" ) );

      // The font manager's state is recorded before it is switched off, so onFinish re-enables it
      // only if it was on to begin with.
      boolean isEnabled = TextStyleController
            .getInstance().getFontManager().isEnabled();
      if ( isEnabled )
      {
         TextStyleController.getInstance().getFontManager().setEnabled( false );
      }

      Document3 settings = QMainApp.getMainFrame().getWorkspace().getDocument();
      EditSession editSession = settings.getSession();
      // The project supplies the work directory and directory name for the export, and the same
      // session is later passed to execute.
      ScreenshotProject screenshotProject = editSession.getProject();

      MovieExportTask constants = 
              new MovieExportTask( 
                      screenshotProject.getWorkDir(),
                      screenshotProject.getDirName(),
                      fileName );

      ProgressBar progressBar = QMainApp.newSession( localizedTitle );
      // The bar cannot be cancelled and shows activity without a percentage.
      progressBar.setCancelable( false );
      progressBar.setIndeterminate( true );
      progressBar.getAttributes().put( decode( "" ), constants );
      progressBar.getAttributes().put( decode( "" ), settings );
      // Travels as a Boolean because the attribute map holds objects; onFinish unboxes it with
      // booleanValue.
      progressBar.getAttributes().put( decode( "" ), new Boolean( isEnabled ) );
      progressBar.start();
      // Registering this object is what routes the task's completion into onFinish.
      progressBar.addTaskListener( this );

      // The task receives the bar before execute starts.
      constants.setProgressBar( progressBar );
      
      constants.execute( editSession );
   }

   public void onStart( TaskEvent request )
   {
   }

   public void onFinish( TaskEvent request )
   {
      ProgressBar progressBar = request.getProgressBar();
      MovieExportTask constants = ( MovieExportTask ) request
            .getAttribute( decode( "" ) );
      Document3 settings = ( Document3 ) request
            .getAttribute(decode( "" ));
      
      boolean isEnabled = ( ( Boolean ) request.getAttribute( decode( "" ) ) ).booleanValue();

      // A cancelled run skips the error dialog, the font-manager restore and the canvas refresh.
      // The view update and the garbage-collection request below still run.
      if ( !progressBar.isCancelled() )
      {
         // A non-null error from the task is shown as a warning dialog with no parent frame.
         if ( constants.getError() != null )
         {
            JOptionPane.showMessageDialog(
                  null,
                  constants.getError().getMessage(),
                  Crypto.getInstance().getString(
                        decode( "" ) ),
                  JOptionPane.WARNING_MESSAGE );
         }
         
         if ( isEnabled )
         {
            TextStyleController.getInstance().getFontManager().setEnabled( true );
         }
         
         // The canvas is refreshed only when the editor panel is the active one.
         if ( QMainApp.getMainFrame().getActivePanel() == EditorPanel.getInstance() )
            EditorPanel.getInstance().refreshCanvas();
      }

      QMainApp.getMainFrame().updateView();
      // System.gc only asks the JVM to collect and may return without doing so.
      System.gc();
   }
   
   // Undoes the XOR masking of the string constants.
   private static String decode(String enc)
   {
      // Each character is XORed with one of five keys chosen by its index mod 5, so index 7 uses
      // the key for case 2. Because XOR is its own inverse, running the result through again
      // restores the input.
      char[] array = enc.toCharArray();
      int len = array.length;
      for (int i = 0; i < len; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 59;
               break;
            case 1:
               key = 75;
               break;
            case 2:
               key = 121;
               break;
            case 3:
               key = 9;
               break;
            default:
               key = 71;
               break;
         }
         array[i] = (char) (array[i] ^ key);
      }
      return new String(array);
   }
}
