package renvelia.audio;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

import renvelia.audio2.AudioPlayer2;

public class TaskRunner implements Runnable {
    private static final Logger logger = LogManager.getLogger
                                        (decodeString(""));
    private static final String settingKeyA = "";
    private static final String settingKeyB = "";
    private static final String settingKeyC = "";
    private static final int defaultLevel = 3;
    private static TaskRunner instance = null;
    private static AudioItem currentTask;
    private Thread worker;
    private static boolean running = false;
    private static boolean pending = false;
    public static final String KEY_ONE = "";
    public static final String KEY_TWO = "";


    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        if (instance == null) instance = new TaskRunner();
        return instance;
    }

    public void cleanup() {
        try {
            AudioPlayer2.getInstance().abort();
            AudioPlayer2.getInstance().getOutput().release();
        } catch (final Exception qe) {
            QExceptionManager.getInstance().handle(qe);
        }
    }

    public synchronized void startTask(final AudioItem source, final TaskListener listener) {
        logger.debug(decodeString( ""));
        if (listener != null) source.addListener(listener);
        if (source.isEmpty()) return;
        if (isBusy()) return;
        pending = true;
        this.worker = new Thread(this, decodeString(""));
        currentTask = source;
        this.worker.start();
    }

    public synchronized void startTask(final AudioItem source) {
        this.startTask(source, null);
    }

    public static int level;

    public void run() {
        switch (TaskRunner.currentTask.getFormatId()) {
            case 4:
            case 3:
                if (EngineProbe.isPresent()) {
                    setRunning(true);
                    AudioPlayer2.getInstance().playStream(TaskRunner.currentTask);
                    break;
                }
                break;
        }


        pending = false;
    }

    public static synchronized void setRunning(final boolean running) {
        TaskRunner.running = running;
        if (TaskRunner.currentTask == null) return;
        if (!running) {
            TaskRunner.currentTask.scheduleNotify();
            if (level == 0) return;
        }
        TaskRunner.currentTask.runUpdate();
    }

    public static synchronized boolean isBusy() {
        return running || pending;
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public void releaseEngine() {
        AudioPlayer2.getInstance().closeStream();
    }

    public boolean canRun(AudioItem item) {
        return false;
    }

    public static int getStoredLevel() {
        return EventBus.getInstance().getInt(decodeString(""), 3);
    }

    public static void setStoredLevel(int value) {
        EventBus.getInstance().setInt(decodeString(""), value);
    }

    public static boolean isOptionA() {
        return EventBus.getInstance().getBoolean(decodeString(""), true);
    }

    public static void setOptionA(boolean value) {
        EventBus.getInstance().setBoolean(decodeString(""), value);
    }

    public static boolean isOptionB() {
        return EventBus.getInstance().getBoolean(decodeString(""), true);
    }

    public static void setOptionB(boolean value) {
        EventBus.getInstance().setBoolean(decodeString(""), value);
    }

    // Reverses the XOR masking of embedded strings
    private static String decodeString(String s) {
        char[] array = s.toCharArray();
        int length = array.length;
        for (int i = 0; i < length; i++) {
            char c = array[i];
            switch (i % 5) {
                case 0: c ^= '\u0003'; break;
                case 1: c ^= '`'; break;
                case 2: c ^= 7; break;
                case 3: c ^= '.'; break;
                default: c ^= 'a'; break;
            }
            array[i] = c;
        }
        s = new String(array);
        return s;
    }
}
