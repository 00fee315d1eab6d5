package renvelia.command.edit;

import java.awt.event.ActionEvent;

public class FineNudgeDownAction extends NudgeAction {
    private static final String placeholder = "";

    private static final String placeholder2 = "";

    public final static FineNudgeDownAction INSTANCE = new FineNudgeDownAction(decode(""),
            decode(""));

    private FineNudgeDownAction(String name, String label) {
        super(name, label);
    }

    public void actionPerformed(ActionEvent e) {
        nudge(0, 1);
    }

    private static String decode(String value) {
        // XORs each char with the chars of the key in succession;
        // applying it to an encoded string gives back the original.
        char[] keyword = new char[]{'-', 'U', 'p',
                '\u0007', 'B'};
        char[] strchars = value.toCharArray();

        final int kwlen = keyword.length, max =
                strchars.length;
        for (int z = 0; z < max; z++)
            strchars[z] = (char) (strchars[z] ^ keyword[z % kwlen]);
        return new String(strchars);
    }
}
