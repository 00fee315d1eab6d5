/*
 * Copies the selection of the active text editor to the clipboard. getActiveEditor reaches the
 * text component through the text style controller and its editor, and both actionPerformed and
 * isAvailable go through it.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import renvelia.command.BaseCommand;
import renvelia.edit.TextStyleController;

public class CopyAction extends BaseCommand{

    public static CopyAction instance = new CopyAction( decodeString(""), decodeString("") );
    
    private CopyAction(String s, String s1) {
        super(s, s1);
    }
    
    public void actionPerformed(ActionEvent actionevent){
        // A disabled command ignores the event.
        if(!isEnabled()){
            return;
        } else {
            JTextComponent jtextcomponent = getActiveEditor();
            if(jtextcomponent != null)
                jtextcomponent.copy();
            return;
        }
    }
    
    public boolean isAvailable(){
        JTextComponent jtextcomponent = getActiveEditor();
        if(jtextcomponent != null){
            int i = jtextcomponent.getSelectionStart();
            int j = jtextcomponent.getSelectionEnd();
            // True only for a non-empty selection: start 3 and end 7 give true, while a caret at 5
            // has start equal to end and gives false.
            return i >= 0 && j >= 0 && i != j;
        } else {
            return false;
        }
    }
    
    /**
     * Null when the controller or its editor is missing.
     */
    private JTextComponent getActiveEditor(){
        TextStyleController tsc = TextStyleController.getInstance();
        if(tsc != null){
            renvelia.edit.EditorContainer edc = tsc.getEditor();
            if(edc != null)
                return edc.getTextComponent();
        }
        return null;
    }
/**
 * XORs each character with the key character at index i mod 5.
 */
private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("XR;*%").charAt(i%5))));
    }
    return new String(chars);
}
}
