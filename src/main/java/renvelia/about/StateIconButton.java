/*
 * Extends HoverButton so that one call switches all three of its painters between three looks. All
 * 33 icons are loaded once, when the class initialises, and every instance shares them. applyState
 * wraps nine of them in a new Hotspot for each of the normal, pressed and rollover painters. The
 * constructors only forward to HoverButton, so a new button keeps whatever painters HoverButton
 * gives it until applyState is called.
 */
package renvelia.about;

import javax.swing.Action;
import javax.swing.Icon;

import renvelia.component.Hotspot;
import renvelia.ui.HoverButton;

import qarbon.common.resources.Crypto;

public class StateIconButton extends HoverButton {
    /**
     * Accepted values for applyState; any other int matches no branch and leaves the painters as
     * they were.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;
    public static final int MODE_DISABLED = 2;
    /**
     * Icons fall into three groups of eleven: 01 to 11 feed normal painters, 12 to 22 pressed
     * painters and 23 to 33 rollover painters, and icon n in the first group matches n+11 and n+22
     * in the others.
     */
    private static final Icon buttonIcon01 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon02 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon03 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon04 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon05 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon06 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon07 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon08 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon09 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon10 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon11 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon12 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon13 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon14 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon15 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon16 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon17 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon18 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon19 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon20 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon21 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon22 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon23 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon24 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon25 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon26 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon27 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon28 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon29 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon30 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon31 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon32 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    private static final Icon buttonIcon33 = Crypto.getInstance().getIcon(StateIconButton.decodeString(""));
    public StateIconButton() {
        super();
    }

    public StateIconButton(String text) {
        super(text);
    }

    public StateIconButton(Action action) {
        super(action);
    }

    public StateIconButton(Icon icon) {
        super(icon);
    }

    public StateIconButton(String text, Icon icon) {
        super(text, icon);
    }

    public void applyState(int state) {
// Read on each call. Because state can match only one of the three comparisons below, the early
// returns on zero only skip the remaining checks and do not change which painters are set.
int pitot = HomePanel.extraLevel;
        if (state == MODE_NORMAL) {
            // The pressed and rollover arguments repeat this slot order with each icon number
            // shifted by 11 and 22 (slot one is 06, 17, 28); keep the three lists in step when
            // editing.
            setNormalPainter(new Hotspot(buttonIcon06, buttonIcon03, buttonIcon03, buttonIcon02, buttonIcon05, buttonIcon05, buttonIcon08, buttonIcon10, buttonIcon04));
            setPressedPainter(new Hotspot(buttonIcon17, buttonIcon14, buttonIcon14, buttonIcon13, buttonIcon16, buttonIcon16, buttonIcon19, buttonIcon21, buttonIcon15));
            setRolloverPainter(new Hotspot(buttonIcon28, buttonIcon25, buttonIcon25, buttonIcon24, buttonIcon27, buttonIcon27, buttonIcon30, buttonIcon32, buttonIcon26));
            if (pitot == 0) return;
        } if (state == MODE_DISABLED) {
            // Differs from the alternate look only in slots three to five, which use 07, 11 and 09
            // instead of 03, 02 and 05; the other six slots match.
            setNormalPainter(new Hotspot(buttonIcon03, buttonIcon03, buttonIcon07, buttonIcon11, buttonIcon09, buttonIcon05, buttonIcon05, buttonIcon01, buttonIcon04));
            setPressedPainter(new Hotspot(buttonIcon14, buttonIcon14, buttonIcon18, buttonIcon22, buttonIcon20, buttonIcon16, buttonIcon16, buttonIcon12, buttonIcon15));
            setRolloverPainter(new Hotspot(buttonIcon25, buttonIcon25, buttonIcon29, buttonIcon33, buttonIcon31, buttonIcon27, buttonIcon27, buttonIcon23, buttonIcon26));
       if (pitot == 0) return;
        } if (state == MODE_ALTERNATE) {
            // Same as the normal look except in slots one, seven and eight, which use 03, 05 and
            // 01 in place of 06, 08 and 10.
            setNormalPainter(new Hotspot(buttonIcon03, buttonIcon03, buttonIcon03, buttonIcon02, buttonIcon05, buttonIcon05, buttonIcon05, buttonIcon01, buttonIcon04));
            setPressedPainter(new Hotspot(buttonIcon14, buttonIcon14, buttonIcon14, buttonIcon13, buttonIcon16, buttonIcon16, buttonIcon16, buttonIcon12, buttonIcon15));
            setRolloverPainter(new Hotspot(buttonIcon25, buttonIcon25, buttonIcon25, buttonIcon24, buttonIcon27, buttonIcon27, buttonIcon27, buttonIcon23, buttonIcon26));
           }
    }

 /**
  * Same five-constant XOR scheme as the helper in AboutDialog but with its own constants: each
  * char is XORed with the constant at its index modulo 5.
  */
 private static String decodeString(String paramString){char[]array=paramString.toCharArray();int l=array.length;for(int i=0;i<l;i++){switch(i % 5){case 0: array[i] ^= 0x1B; break;case 1: array[i] ^= 0x2D; break;case 2: array[i] ^= 0x47; break;case 3: array[i] ^= 0x62; break;default: array[i] ^= 0x26;}}return new String(array);}
}
