/*
 * Pause action for playback. It acts only while a run is active, then goes through the shared
 * toggle in PlaybackCommand, which stops the run because running is true. stop calls the
 * closeDevice override here, so pausing halts the player without the reload step that the base
 * class performs.
 */
package renvelia.command.playback;

import java.awt.event.ActionEvent;

import renvelia.audio2.AudioPlayer2;

public class PauseCommand extends PlaybackCommand 
{
    private static final String emptyKey = "";
    private static final String emptyTag = "";
    public static PauseCommand instance6 
    	= new PauseCommand(decode18(""), decode18(""));
    
    protected PauseCommand(String lbl, String longDesc) 
    {
        super(lbl, longDesc);
        init();
    }
    
    private void init()
    {
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        // A click while idle or disabled does nothing, so this action can never start playback.
        if(!isEnabled() || !running)
        {
            return;
        }
        
        super.actionPerformed (evt);
    }
    
    protected void closeDevice()
    { 
        if(AudioPlayer2.getInstance().isReady())
        {
            AudioPlayer2.getInstance().pausePlayback();
        }
    }
    
    /**
     * Uses the same index-keyed XOR as the other commands, with its own five values; for example,
     * index 3 and every fifth index after it use 120.
     */
    private static String decode18(String s)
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
                e = 98;
                break;
                case 2:
                e = 94;
                break;
                case 3:
                e = 120;
                break;
                default:
                e = 33;
            }
            b[i] = (char) (r ^ e);
        }
        return new String(b);
    }

}
