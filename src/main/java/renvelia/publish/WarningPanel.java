/*
 * Shows a warning message as an IconHeaderPanel. The title and text are looked up once through
 * Crypto when the class loads, then shared by every instance.
 */
package renvelia.publish;

import qarbon.common.resources.Crypto;

public class WarningPanel extends IconHeaderPanel {
    
    private static final String title = Crypto.getInstance().getString(decode68("")),
            text = Crypto.getInstance().getString(decode68(""));
            
    public WarningPanel() {
        super(TypedEntry.DISABLED_ICON, title, text);
    }
    
    /**
     * Each character is XORed with one of five constants picked by index modulo 5, so applying the
     * method twice returns the input.
     */
    private static String decode68(String s) {
        int x;char[] c = s.toCharArray();for(int i=0;i<c.length;i++){
    x=i%5;switch(x){case 0:c[i]^=13;break;case 1:c[i]^=27;break;case 2:c[i]^=17;break;case 3:c[i]^=28;break;default:c[i]^=120;}}
    return new String(c);
    }
}
