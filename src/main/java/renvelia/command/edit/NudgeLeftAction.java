package renvelia.command.edit;

import java.awt.event.ActionEvent;

public class NudgeLeftAction extends NudgeAction {
    private static final String placeholder = "";

    private static final String placeholder2 = "";

    public final static NudgeLeftAction INSTANCE = new NudgeLeftAction(decode(""),
            decode(""));

    private NudgeLeftAction(String name, String label) {
        super(name, label);
    }

    public void actionPerformed(ActionEvent e) {
        nudge(-10, 0);
    }

    private static String decode(String value) {
        // XORs each char with the chars of the key in succession;
        // applying it to an encoded string gives back the original.
        char[] keyword = new char[]{',', 'l', 'P', '3',
                ']'};
        char[] strchars = value.toCharArray();

        final int kwlen = keyword.length, max =
                strchars.length;
        for (int z = 0; z < max; z++)
            strchars[z] = (char) (strchars[z] ^ keyword[z % kwlen]);
        return new String(strchars);
    }
}
