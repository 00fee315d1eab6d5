/*
 * Lazily created singleton with no state; dispatch hands the message string unchanged to the
 * UrlHandler singleton, which decides what happens.
 */
package qarbon.common.messaging;

import qarbon.common.system.UrlHandler;

/** Sends a message, written as a URL, to the program that handles it. */
public class MessageDispatcher {

    private static MessageDispatcher instance;

    private MessageDispatcher() {
    }

    public static synchronized MessageDispatcher getInstance() {
        if (instance == null) {
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public void dispatch(String message) {
        UrlHandler.getInstance().handle(message);
    }
}
