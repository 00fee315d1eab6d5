/*
 * Repeat action, usable only during a run. It stops playback, moves to another page through
 * PageJumpAction, refreshes the repeat and shuffle enablement, takes the editor's current document
 * as the track, and starts again through start2. Its prepare skips the options dialog and device
 * init, returning the ready value left by the last full start.
 */
package renvelia.command.playback;

import java.awt.event.ActionEvent;

import renvelia.audio.SoundController;
import renvelia.command.PageJumpAction;
import renvelia.command.StepForwardCommand;

public class RepeatToggleCommand extends PlaybackCommand 
{
    private static final String emptyKey = "";
    private static final String emptyTag = "";
    public static RepeatToggleCommand instance8 
    	= new RepeatToggleCommand(decode20(""), decode20(""));
    
    protected RepeatToggleCommand(String lbl, String longDesc) 
    {
    	super(lbl, longDesc);
            setIconResource(decode20(""));
            setDisabledIconResource(decode20(""));
            setSmallIconResource(decode20(""));
            setLargeIconResource(decode20(""));
        
        // Starts disabled; updateButtons and the shuffle action turn it on during a run when a
        // page change is available.
        setEnabled(false);
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if(!isEnabled() || !running)
        {
            return;
        }
        
        // Stop comes before the page jump, so the jump happens with the workers stopped and
        // running false.
        super.stop ();
        
        PageJumpAction.instance.actionPerformed (evt);
        
        ShuffleToggleCommand.instance7.setEnabled
            (StepForwardCommand.instance.isDocumentChanged());
        
        // Stays enabled only while PageJumpAction still reports a page change.
        setEnabled(PageJumpAction.instance.hasPageChange());
        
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
     * Uses the same index-keyed XOR as the base decode, with its own five values; index 4 and
     * every fifth index after it use 73.
     */
    private static String decode20(String s)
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
                e = 69;
                break;
                case 1:
                e = 120;
                break;
                case 2:
                e = 49;
                break;
                case 3:
                e = 82;
                break;
                default:
                e = 73;
            }
            b[i] = (char) (r ^ e);
        }
        return new String(b);
    }

}
