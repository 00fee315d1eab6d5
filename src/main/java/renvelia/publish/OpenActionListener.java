/*
 * Turns a button press into a call on the shared ActionDispatcher with one fixed action string,
 * which decodeString builds from a constant; the event's contents do not change it.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qarbon.common.core.ActionDispatcher;

/**
 * Dispatches a fixed action when a button is pressed.
 */
class OpenActionListener implements ActionListener {
    private final HyperlinkPanel owner;

    OpenActionListener(HyperlinkPanel panel) {
        owner = panel;
    }

    /**
     * Implements the ActionListener.actionPerformed(ActionEvent) method.
     * @param event the event object. 
     */
    public void actionPerformed(ActionEvent event) {
        ActionDispatcher.getInstance().dispatch(decodeString(""));
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5, so the output keeps the input's
     * length, and applying it twice returns the input.
     */
    private static String decodeString(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            // Key for indices where i % 5 is 4, the one remainder the switch does not list.
            int option = 39;
            switch (i % 5) {
                case 0:
                    option = 51;
                    break;
                case 1:
                    option = 27;
                    break;
                case 2:
                    option = 67;
                    break;
                case 3:
                    option = 9;
                    break;
            }
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
