/*
 * Base playback action. Its running flag, track, player, button view and both worker tasks are
 * static, so every subclass instance reads and changes the same run state. A click refreshes the
 * current document, then either starts a run through start2 (confirm, options dialog, device init)
 * or tears it down through stop (source, workers, device, then UI). It ends by refreshing the
 * repeat and shuffle actions. Subclasses reshape a run by overriding prompt, prepare,
 * promptOptions, initDevice or closeDevice, which start2 and stop call in a fixed order.
 */
package renvelia.command.playback;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.audio.SoundController;
import renvelia.audio.Playable;
import renvelia.audio.TaskRunner;
import renvelia.audio2.AudioClip2;
import renvelia.audio2.AudioPlayer2;
import renvelia.command.BaseCommand;
import renvelia.command.PageJumpAction;
import renvelia.command.StepForwardCommand;
import renvelia.component.CheckboxDialog;
import renvelia.component.EditorPanel;
import renvelia.component.PageView;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.preferences.KeyBindings;
import renvelia.ui.PaintButton;
import renvelia.ui.SpinnerButton;
import renvelia.util.AppUtils;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

public class PlaybackCommand extends BaseCommand
{
    private static final Logger logger = LogManager.getLogger(decode(""));
    public static final String blankLabel = "";
    private static final String blankTitle = "";
    private static final String blankHint = "";
    private static final String blankNote = "";
    private static final String blankTip = "";
    public static PlaybackCommand instance = new PlaybackCommand(decode(""), decode(""));
    /**
     * Static, so the button made by whichever command last called createView is the one that
     * start2 and stop animate.
     */
    protected static SpinnerButton view;

    protected static SoundController player;
    protected static boolean running = false;
    protected static Playable track;
    protected static CountdownTask firstWorker;
    protected static ElapsedTimeTask secondWorker;
    
    /**
     * Per-instance result of the last prepare call; the repeat and shuffle commands return it
     * unchanged instead of preparing again.
     */
    protected boolean ready = true;
    public static boolean resume;
    
    protected PlaybackCommand(String lbl, String longDesc) 
    {
    	super(lbl, longDesc);
		boolean wasResume = resume;

        setIconResource(decode(""));
        setDisabledIconResource(decode(""));
        setSmallIconResource(decode(""));
        setLargeIconResource(decode(""));
        
        player = SoundController.getInstance();
        player.setHost(QMainApp.getMainFrame().getHost());
        
        // Each construction with toggleFlag set inverts the static resume flag. With several
        // commands built, the final value depends on how many of them see toggleFlag set.
        if(toggleFlag)
        {
            resume = !wasResume;
        }
    }
    
    public PaintButton createView()
    {
    	view = new SpinnerButton(this);

        return view;
    }
    
    protected void notifyStopped()
    {
        logger.debug(decode(""));
		EditorPanel.getInstance().getCanvas().notifyStateChanged
			(PageView.PAGE_TAG, false, true);
    }
    
    protected void notifyStarted()
    {
        logger.debug(decode(""));
		EditorPanel.getInstance().getCanvas().notifyStateChanged
			(PageView.PAGE_TAG, true, false);
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if(!isEnabled ()) return;
        
        // The controller's document is refreshed from the editor on every click, so the track that
        // prompt checks reflects the current content.
        SoundController.getInstance().setCurrentDocument(getEditorContent());
        
        setTrack(SoundController.getInstance().getCurrentDocument());
        
        // Toggle: when idle, start; when running, stop, and with resume set, start again at once,
        // which gives a restart in one click.
        if(running == false)
        {
        	start2();
        }
        else
        {
            stop ();
			
            if(resume)
            {
            	start2();
            }
        }
        
        // Runs even when start2 bailed out, so the dependent buttons follow the final running
        // state.
        updateButtons();
    }
	
    public void updateButtons()
    {
       // Repeat and shuffle are usable only during a run, and only when their related action
       // reports something to move to; once running is false, both are disabled.
       RepeatToggleCommand.instance8.setEnabled(running 
                                        && PageJumpAction.instance.hasPageChange());
      
       ShuffleToggleCommand.instance7.setEnabled(running 
              && StepForwardCommand.instance.isDocumentChanged());

    }
    
    protected void start2()
    {
    	SoundController.getInstance().releaseEngine();
        
        // prompt uses OK_CANCEL_OPTION, and JOptionPane gives OK_OPTION and YES_OPTION the same
        // value 0. So OK continues, while Cancel or closing the dialog ends the start here.
        if(prompt() != JOptionPane.YES_OPTION)
        {
            updateButtons ();
            
            return;
        }
        
        // A failed prepare leaves running false and the view untouched; initDevice has already
        // shown its warning by then.
        if(!prepare())
        {
            return;
        }
        
        running = true;
        
        if(view != null)
        {
            view.start();
        }
        
        AppUtils.setButtonTooltip(view, 
				Crypto.getInstance().getString(decode("")), 
				KeyBindings.getValue(decode("")));
    }
    
    public void stop()
    {
        boolean wasResume = resume;

        // Teardown order is fixed: clear the source path, stop the worker tasks, then close the
        // device. closeDevice is overridable, so the subclass decides whether a reload follows.
        closeSource ();
        stopWorkers ();
        closeDevice ();
        
        running = false;
        
        if(view != null)
        {
            view.stop();
        }
        
        AppUtils.setButtonTooltip(view, 
				Crypto.getInstance().getString(decode("")), 
				KeyBindings.getValue(decode("")));
        
        notifyStarted();
        EditorPanel.getInstance().getMiddlePanel().setSelection(-1);
        
        logger.debug(decode(""));
		EditorPanel.getInstance().hideOverlay();
        
        // Uses the resume value read at entry, so the toggleFlag flip follows the state before
        // teardown.
        if(wasResume)
        {
            toggleFlag = !toggleFlag;
        }
    }    
    
    protected boolean prepare()
    {
        // The options dialog runs before device init, and its outcome does not affect the returned
        // value.
        promptOptions ();
        ready = initDevice ();
        return ready;
    }    
    
    protected int prompt()
    {
        // A confirmation is asked only for a track that reports ready; otherwise the start goes
        // ahead as if confirmed. track must already be set, which actionPerformed does before
        // start2.
        if(track.isReady ())
        {
            return JOptionPane.showConfirmDialog (QMainApp.getMainFrame(),
                Crypto.getInstance().getString(decode("")),
                Crypto.getInstance().getString(decode("")),
                JOptionPane.OK_CANCEL_OPTION); 
        }
        
        return JOptionPane.YES_OPTION;
    }
    
    public boolean isAvailable()
    {
    	return !TaskRunner.isRunning();
    }
    
    public Property getEditTarget()
    {
        return ProfileManager.getOption(decode(""), 
                                    decode(""));
    }    
    
    protected void promptOptions()
    {
        // The stored flag defaults to true, so the dialog keeps showing until a user confirms it
        // with the checkbox ticked, which stores false.
        if(EventBus.getInstance().getBoolean(decode(""), 
                                true))
        {
            CheckboxDialog dlg = new CheckboxDialog(QMainApp.getMainFrame(), true);

            if(dlg.showModal ())
            {
                EventBus.getInstance().setBoolean (decode(""), !dlg.isOptionChecked());
                
                if(!resume)
                {
                    return;
                }
            }
        }
    }    
    
    protected boolean initDevice()
    {
    	try   
        {
            // Closing any open output is the whole of the initialisation; success means no
            // exception was thrown.
            AudioPlayer2.getInstance().getOutput().closeOutput();

            return true;
        }
        catch(Exception ex)
        {
            // Any exception becomes a warning dialog showing its message, and the false result
            // makes start2 abort.
            JOptionPane.showMessageDialog(
                null,
                ex.getMessage(),
                Crypto.getInstance().getString(decode("")),
                JOptionPane.WARNING_MESSAGE);    
        }
		
        return false;
    }
    
    public void startSecondWorker()
    {
        // Each call makes a new task and thread. The static field keeps only the newest task, and
        // that is the one stopWorkers can stop.
        secondWorker = new ElapsedTimeTask(this, EditorPanel.getInstance().getMiddlePanel());
        
        (new Thread(secondWorker)).start ();
    }
    
    public void startFirstWorker()
    {
        firstWorker = new CountdownTask(this, EditorPanel.getInstance().getMiddlePanel());
        
        (new Thread(firstWorker)).start ();
    }    
    
    public void begin()
    {   
        AudioPlayer2.getInstance().closeOutput();
        
        notifyStopped();
        
        startSecondWorker();
    }

    /**
     * Callbacks: a start launches the countdown task, a tick hands over to begin and the
     * elapsed-time task, and a timeout runs the full stop.
     */
    public void onStart() { startFirstWorker(); }

    public void onTick() { begin(); }

    public void onTimeout() { stop(); }
    
    protected void closeSource()
    {
        player.clearPath ();
    }
    
    protected void stopWorkers()
    {
        // Each field is nulled after its stop, so a second stop call skips it.
        if(firstWorker != null)
        {
            logger.debug(decode(""));
            firstWorker.stop ();
            firstWorker = null;
        }
        
        if(secondWorker != null)
        {
            logger.debug(decode(""));
            secondWorker.stop ();
            secondWorker = null;
        }
    }
    
    protected void closeDevice()
    {   
        // Readiness is read before pausing, so the reload decision reflects the controller's state
        // at entry.
        boolean reload = player.isReady ();

        if(AudioPlayer2.getInstance().isReady())
        {
            logger.debug(decode(""));
            AudioPlayer2.getInstance().pausePlayback();
        }
        
        // Reload path: the controller loads its chosen file, then loadAudio reads the player's
        // file back through AudioClip2.
        if(reload)
        {
            logger.debug(decode(""));
            player.loadChosenFile ();
            loadAudio();
        }
    }    
    
    public void setTrack(Playable newTrack)
    {
        track = newTrack;
    }
    
    public Playable getTrack()
    {
        return track;
    }
    
    protected void loadAudio()
    {   
    	String targetPath = 
    			AudioPlayer2.getInstance().getFile().getAbsolutePath();
    	
    	if(targetPath == null || targetPath.equals("")) return;
    	
    	File targetFile = new File(targetPath);
    	AudioInputStream bufferedStream = null;
        FileInputStream objectInputStream = null;
        
        try 
        {
	        objectInputStream = 
	        		new FileInputStream(targetFile);
	        // The frame count is the file length divided by the default format's frame size; for
	        // example, 4000 bytes at 4-byte frames gives 1000 frames. The JDK AudioInputStream
	        // reads the whole file as raw frames in that format, with no header parsing.
	        bufferedStream = 
    			new AudioInputStream(
        				objectInputStream, 
        				AudioClip2.defaultFormat, 
        				targetFile.length()/AudioClip2.defaultFormat.getFrameSize());
	        
	        if(bufferedStream != null)
	        {
		        // The clip is loaded and initialised before it is written back to the same file it
		        // was read from.
		        AudioClip2.load(bufferedStream);
		        AudioClip2.init();
		        AudioClip2.writeFile(targetFile);
		        bufferedStream.close();
	        }
        }
        catch(Exception ex)
        {
        	// Any failure while opening, loading or writing goes to the shared exception manager
        	// instead of reaching the caller.
        	QExceptionManager.getInstance().handle(ex);
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s)
    {
        // Each char is XORed with one of five values picked by index mod 5; for example, index 7
        // gives 7 % 5 = 2 and uses 102. XOR is its own inverse, so the same routine also encodes.
        char [] b = s.toCharArray();
        final int len = b.length;
        for(int i = 0; i < len; i++)
        {
            char r = b[i];
            int e = 0;
            switch(i % 5)
            {
               case 0:
                e = 113;
                break;
                case 1:
                e = 21;
                break;
                case 2:
                e = 102;
                break;
                case 3:
                e = 52;
                break;
                default:
                e = 68;
            }
            b[i] = (char) (r ^ e);
        }
        return new String(b);
    }
}
