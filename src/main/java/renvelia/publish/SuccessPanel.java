/*
 * Shows a success message as an IconHeaderPanel. The title and text are looked up once through
 * Crypto when the class loads, then shared by every instance.
 */
package renvelia.publish;

import qarbon.common.resources.Crypto;

public class SuccessPanel extends IconHeaderPanel {
    
    private static final String title = Crypto.getInstance().getString(decode67("")),
            text = Crypto.getInstance().getString(decode67(""));
            
    public SuccessPanel() {
        super(TypedEntry.DISABLED_ICON, title, text);
    }
    
    /**
     * Each character is XORed with one of five constants picked by index modulo 5, so applying the
     * method twice returns the input.
     */
    private static String decode67(String s) {
        int x;char[] c = s.toCharArray();for(int i=0;i<c.length;i++){
    x=i%5;switch(x){case 0:c[i]^=36;break;case 1:c[i]^=80;break;case 2:c[i]^=96;break;case 3:c[i]^=34;break;default:c[i]^=35;}}
    return new String(c);
    }
}
