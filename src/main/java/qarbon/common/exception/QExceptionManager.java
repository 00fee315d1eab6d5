/*
 * Lazily created singleton that logs every throwable it receives. When a display is available, it
 * also hands DeferredTasks.defer a Runnable that shows the message in an error dialog. The private
 * constructor registers the instance as the JVM's default uncaught-exception handler. Uncaught
 * throwables from all threads are routed through handle only after the first getInstance call.
 */
package qarbon.common.exception;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import qarbon.common.c.DeferredTasks;
import qarbon.common.prefs.Preferences;

/**
 * Handles the errors the application does not recover from: logs them and,
 * with a screen, tells the user once the application has started. It also
 * handles the exceptions no thread caught.
 */
public class QExceptionManager implements Thread.UncaughtExceptionHandler {

    private static final Logger logger = Logger.getLogger(QExceptionManager.class);

    private static QExceptionManager instance;

    private QExceptionManager() {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized QExceptionManager getInstance() {
        if (instance == null) {
            instance = new QExceptionManager();
        }
        return instance;
    }

    public void handle(final Throwable throwable) {
        logger.error(throwable.toString(), throwable);
        // Logging comes before this check, so headless runs still record the error; only the
        // dialog is skipped.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        DeferredTasks.defer(new Runnable() {
            public void run() {
                Preferences application = Preferences.getApplication();
                // With no localized message the dialog shows toString, which is the class name
                // alone for a bare exception. With no application there is no owner frame and no
                // title.
                JOptionPane.showMessageDialog(application == null ? null : application.getFrame(),
                        throwable.getLocalizedMessage() == null ? throwable.toString()
                                : throwable.getLocalizedMessage(),
                        application == null ? null : application.getName(), JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public void uncaughtException(Thread thread, Throwable throwable) {
        handle(throwable);
    }
}
