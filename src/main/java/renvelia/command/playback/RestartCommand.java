/*
 * Restart action: while a run is active, it calls stop and then start2 directly. Its overrides
 * make the restart unattended: prompt always answers YES, the options dialog is skipped,
 * initDevice returns the stored ready value, and closeDevice only pauses the player without
 * reloading.
 */
package renvelia.command.playback;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import renvelia.audio2.AudioPlayer2;

public class RestartCommand extends PlaybackCommand 
{
    private static final String emptyKey = "";
    private static final String emptyTag = "";
    public static RestartCommand instance9 
    	= new RestartCommand(decode21(""), decode21(""));
    
    protected RestartCommand(String lbl, String longDesc) 
    {
    	super(lbl, longDesc);
        init();
    }
    
    private void init()
    {
    }
    
    public void actionPerformed(ActionEvent evt)
    {
        if(!isEnabled() || !running)
        {
            return;
        }
        
        // stop sets running to false, so start2 then takes the full start path and sets it true
        // again.
        super.stop ();
        super.start2 ();
    }
    
    protected void promptOptions()
    {
    }
    
    protected boolean initDevice()
    {
        return ready;
    }
    
    protected int prompt()
    {
        return JOptionPane.YES_OPTION;
    }
    
    protected void closeDevice()
    { 
        if(AudioPlayer2.getInstance().isReady())
        {
            AudioPlayer2.getInstance().pausePlayback();
        }
    }
    
    /**
     * XOR keyed by index mod 5 with this class's values; for example, index 0 uses 68.
     */
    private static String decode21(String s)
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
                e = 68;
                break;
                case 1:
                e = 59;
                break;
                case 2:
                e = 98;
                break;
                case 3:
                e = 46;
                break;
                default:
                e = 35;
            }
            b[i] = (char) (r ^ e);
        }
        return new String(b);
    }

}
