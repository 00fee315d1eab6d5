package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.SingleInstance;
import renvelia.audio.TaskRunner;
import renvelia.audio2.AudioPlayer2;
import renvelia.util.AppUtils;
import renvelia.view.TaskThread;

import qarbon.common.prefs.Preferences;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.io.FileUtils;

public class QExitCommand extends DocumentCommand  {
    
    private static final String unusedTextA2 = "";
    
    private static final String unusedTextB2 = "";
    
    private QExitCommand(String name, String altName) {
        
        super(name, altName);
    }
    
    public static QExitCommand ACTION = new QExitCommand(decodeText2(""), decodeText2(""));
    
    public static boolean LAST_RESULT = false;
    
    public void actionPerformed(ActionEvent e) {
        
        if (!isEnabled()) {
            return;
        }
        
        if (AudioPlayer2.getInstance().isReady()) {
            AudioPlayer2.getInstance().pausePlayback();
        }
        
        LAST_RESULT = run();
    }
    
    public void execute() {
        
        try {
            /*
             * Stop the task thread and wait for it to finish
             */
            TaskThread.getInstance().shutdown();
            TaskThread.getInstance().join();
            
            QMainApp.getMainFrame().setController(QMainApp.getMainFrame().getController());
            
            TaskRunner.getInstance().cleanup();
            
            SingleInstance.getInstance().notifyShutdown();
            
            /*
             * Remove the temporary directory
             */
            AppUtils.deleteRecursive(FileUtils.getTempDirectory());
            
            /*
             * Save application preferences
             */
            Preferences.save();
        } catch (Exception ex) {
                        
            QExceptionManager.getInstance().handle(ex);
        }
    }
    
    private static String decodeText2(String in) {
        
        char[] out = in.toCharArray();
        for (int j = 0, max = out.length; j < max; ++j) {
            out[j] ^= j % 5 == 0 ? '\u000b'
                    : j % 5 == 1 ? '\u0011'
                    : j % 5 == 2 ? '\\'
                    : j % 5 == 3 ? '\u007f'
                    : '=';
        }
        return new String(out);
    }
}
