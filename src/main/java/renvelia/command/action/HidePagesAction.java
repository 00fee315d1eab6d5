/*
 * Hide half of the page visibility pair: the shared actionPerformed in PageVisibilityAction sets
 * every target page to isPersistent, here false, and this subclass then refreshes
 * ShowPagesAction's state once more.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;

public class HidePagesAction extends PageVisibilityAction {

    public void actionPerformed(ActionEvent actionevent) {
        super.actionPerformed(actionevent);
        // The superclass already refreshes both actions; this repeats the Show refresh after it.
        ShowPagesAction.instance.refreshState();
    }

    /**
     * False is the visibility written to each target page and the state isCheckable requires.
     */
    protected boolean isPersistent() {
        return false;
    }

    private HidePagesAction(String s, String s1) {
        super(s, s1);
        // Both icon paths pass through decode before being handed to the resource setters.
        setIconResource(decode(""));
        setDisabledIconResource(decode(""));
    }

    /**
     * XORs each character with one of five fixed values picked by index mod 5; the loop exits at
     * the array length and the array is changed in place.
     */
    private static String decode(String s) {
        int i = 0;
        char chars[] = s.toCharArray();
        char[] buffer = chars;
        int length = buffer.length;
        do {
            if (i >= length)
                break;
            int obfKey;
            switch (i % 5) {
                default:
                    obfKey = 16;
                    break;

                case 0: // '\0'
                    obfKey = 17;
                    break;

                case 1: // '\001'
                    obfKey = 46;
                    break;

                case 2: // '\002'
                    obfKey = 116;
                    break;

                case 3: // '\003'
                    obfKey = 96;
                    break;
            }
            buffer[i] = (char) (buffer[i] ^ obfKey);
            i++;
        } while (true);
        return new String(buffer);
    }

    /**
     * Declared after decode, which as a static method is callable during this initializer.
     */
    public final static HidePagesAction instance = new HidePagesAction(decode(""), null);

}
