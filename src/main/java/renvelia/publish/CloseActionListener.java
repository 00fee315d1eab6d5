/*
 * Turns a button press into a call on the shared ActionDispatcher with one fixed action string,
 * which decodeString builds from a constant; the event itself is never inspected.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qarbon.common.core.ActionDispatcher;

/**
 * Dispatches a fixed action when a button is pressed.
 */
class CloseActionListener implements ActionListener {
    private final SizePanel owner;

    CloseActionListener(SizePanel panel) {
        owner = panel;
    }

    /**
     * Implements ActionListener.actionPerformed(ActionEvent) method.
     * @param event event to dispatch.
     */
    public void actionPerformed(ActionEvent event) {
        ActionDispatcher.getInstance().dispatch(decodeString(""));
    }

    /**
     * Each char is XORed with a key chosen by its index modulo 5, so the output keeps the input's
     * length, and running the output through again restores the input.
     */
    private static String decodeString(String input) {
        char[] stringArray = input.toCharArray();
        int n = stringArray.length;
        for (int i = 0; i < n; i++) {
            char value = stringArray[i];
            // Key for indices where i % 5 is 4, since the switch has no case for that remainder.
            int option = 91;
            switch (i % 5) {
                case 0:
                    option = 101;
                    break;
                case 1:
                    option = 46;
                    break;
                case 2:
                    option = 93;
                    break;
                case 3:
                    option = 45;
                    break;
            }
            // Every key here is below 128, so only the low bits of each char are flipped.
            stringArray[i] = (char) (value ^ option);
        }
        return new String(stringArray);
    }
}
