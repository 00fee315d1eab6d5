/*
 * Shuffle action, the counterpart of repeat. While a run is active it stops playback, advances
 * through StepForwardCommand, refreshes its own and the repeat action's enablement, takes the
 * editor document as the track, and restarts through start2. Preparation only returns the stored
 * ready flag, so no options dialog or device init happens.
 */
package renvelia.command.playback;

import java.awt.event.ActionEvent;

import renvelia.audio.SoundController;
import renvelia.command.PageJumpAction;
import renvelia.command.StepForwardCommand;

public class ShuffleToggleCommand extends PlaybackCommand
{
    private static final String emptyKey = "";
    private static final String emptyTag = "";
    
     public static ShuffleToggleCommand instance7 
	= new ShuffleToggleCommand(decode19(""), decode19(""));
    
    protected ShuffleToggleCommand(String lbl, String longDesc) 
    {
    	super(lbl, longDesc);
            setIconResource(decode19(""));
            setDisabledIconResource(decode19(""));
            setSmallIconResource(decode19(""));
            setLargeIconResource(decode19(""));
        
        // Disabled when built; it becomes usable only through updateButtons or the repeat action
        // during a run.
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if(!isEnabled() || !running)
        {
            return;
        }
       
        // Stop comes before the step, so StepForwardCommand acts with the workers stopped and
        // running false.
        super.stop ();
        
        StepForwardCommand.instance.actionPerformed (evt);
        
        RepeatToggleCommand.instance8.setEnabled
            (PageJumpAction.instance.hasPageChange());
        
        // Stays enabled only while StepForwardCommand still reports a changed document.
        setEnabled
            (StepForwardCommand.instance.isDocumentChanged());
        
        SoundController.getInstance().setCurrentDocument(getEditorContent());
        
        setTrack(SoundController.getInstance().getCurrentDocument());
        
        super.start2 ();
    }
    
    protected boolean prepare()
    {
        return ready;
    }
    
    public boolean isAvailable()
    {
        return running;
    }
    
    /**
     * XOR keyed by index mod 5 with this class's values; for example, index 1 uses 51.
     */
    private static String decode19(String s)
    {
        char [] b = s.toCharArray();
        final int len = b.length;
        for(int i = 0; i < len; i++)
        {
            char r = b[i];
            int e = 0;
            switch(i % 5)
            {
               case 0:
                e = 15;
                break;
                case 1:
                e = 51;
                break;
                case 2:
                e = 7;
                break;
                case 3:
                e = 65;
                break;
                default:
                e = 83;
            }
            b[i] = (char) (r ^ e);
        }
        return new String(b);
    }

}
