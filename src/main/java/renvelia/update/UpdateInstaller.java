/*
 * Installs a downloaded update when the application exits. promptAndExit shows an information
 * dialog, registers an UpdateThread as a JVM shutdown hook, and then fires the exit command.
 * During shutdown, applyPendingUpdate moves the downloaded file from the updater's target
 * directory into the data directory and launches it as a separate process. The exiting flag makes
 * sure the hook is registered at most once.
 */
package renvelia.update;

import java.io.File;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.command.QExitCommand;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.io.FileUtils;

public class UpdateInstaller {

    private final static Logger logger =
            LogManager.getLogger(
                    unscramble("")
            );
    private static final String EMPTY = "";
    private static UpdateInstaller instance = null;
    private boolean exiting = false;

    /**
     * Created lazily on the first call, and the same instance is returned afterwards.
     */
    public static UpdateInstaller getInstance() {
        if (instance == null)
            instance = new UpdateInstaller();
        return instance;
    }

    private UpdateInstaller() {
        super();
    }

    public boolean isExiting() { return exiting; }

    public void promptAndExit() {
    	// Nothing is prompted or scheduled when FileUtils reports the target directory as empty.
    	if (FileUtils.isEmpty(Updater.getInstance().getTargetDir()))
        	return;
    	
        JOptionPane.showMessageDialog(QMainApp.getMainFrame(),
                Crypto.getInstance().getString(unscramble("")),
                Crypto.getInstance().getString(unscramble("")),
                JOptionPane.INFORMATION_MESSAGE);
        // Guards against repeated calls, so a second hook is never registered and the exit command
        // never fires twice.
        if (isExiting())
            return;
        exiting = true;
        // The hook must be registered before the exit command starts shutdown, or it would never
        // run.
        Runtime.getRuntime().addShutdownHook(new UpdateThread(this));
        QExitCommand.ACTION.actionPerformed(null);
    }

    private void applyPendingUpdate() {
        File dir = Updater.getInstance().getTargetDir();
        File file1 = new File(dir, unscramble(""));
        File file2 = new File(AppDataDirs.getDataDir(),
                unscramble(""));
        if (file1.exists()) {
            // The old copy is deleted first because File.renameTo can fail on some platforms when
            // the destination exists.
            if (file2.exists())
                file2.delete();
            file1.renameTo(file2);
        }
        // This also runs when no new file was moved, as long as a copy is already in the data
        // directory.
        if (file2.exists()) {
            try {
                String progs[] = new String[] {
                        unscramble(""), unscramble(""), file2.getAbsolutePath()
                };
                Runtime.getRuntime().exec(progs);
            } catch (Exception ex) {
                logger.error(unscramble(""), ex);
            }
        }
    }

    // called by the shutdown hook to apply the downloaded update
    static void runPendingUpdate(UpdateInstaller installer) {
        installer.applyPendingUpdate();
    }

    /**
     * Each character is XORed with a key chosen by its index mod 5, so the length is unchanged and
     * applying it twice restores the input.
     */
    private static String unscramble(String str) {
        char[] chars = str.toCharArray();
        int i=0, len=chars.length;
        for (i=0; i<len; i++) {
            char ci = chars[i];
            switch (i % 5) {
                case 0 :
                    ci ^= 0x53;
                    break;
                case 1 :
                    ci ^= 0x4F;
                    break;
                case 2 :
                    ci ^= 0x5E;
                    break;
                case 3 :
                    ci ^= 0x67;
                    break;
                default :
                    ci ^= 0x75;
                    break;
            }
            chars[i] = ci;
        }
        return new String(chars);
    }

}
