/*
 * Shows a text entry dialog for the current text style. The dialog receives this command, and its
 * settings come back through applyHandler, which applies the style and replaces the selected text.
 * focusEditor returns keyboard focus to the editor's text component.
 */
package renvelia.command.actions3;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.TextEntryDialog;

public class PreferencesAction extends BaseCommand{

    public static PreferencesAction instance = new PreferencesAction( decodeString(""), null );
    /**
     * Built on first use and then reused; its initial text is the selection at that moment.
     */
    private TextEntryDialog dialog;
   /**
	 * private constructor to generate singleton instance
     */
    private PreferencesAction(   String name, String actionKey ){
        super( name, actionKey );
        setIconResource(decodeString("") );
        setDisabledIconResource(decodeString("") );
    }
    
    public void actionPerformed( ActionEvent e )
    {
        if(!this.isEnabled()){
            return;
        }
        renvelia.cell.Cell cell = renvelia.edit.TextStyleController.getInstance().getTextStyleOrNew();
        if(dialog == null){
            dialog = new TextEntryDialog(QMainApp.getMainFrame(), true, renvelia.edit.TextStyleController.getInstance().getSelectedText2(),this);
        }
        // beginEdit runs before the dialog loads and shows the cell, and endEdit runs once
        // setVisible returns.
        beginEdit(cell);
        // synch dialog to cell attributes
        dialog.loadSetting(cell);
        dialog.setVisible(true);
        endEdit();
    }
    public void applyHandler(renvelia.cell.Cell cell, String text){
        renvelia.edit.TextStyleController tsc = renvelia.edit.TextStyleController.getInstance();
        tsc.applyStyle(cell, true);
        // Replacing only changed text leaves an unchanged selection untouched; a null text throws
        // here.
        if(!text.equals(tsc.getSelectedText2())){
            tsc.replaceSelection(text);
        }
    }
    
    public void focusEditor(){
        renvelia.edit.TextStyleController tsc = renvelia.edit.TextStyleController.getInstance();
        // Does nothing when no editor is open.
        if(tsc.getEditor() != null) tsc.getEditor().getTextComponent().requestFocus();
    }
/**
 * XORs each character with the key character at index i mod 5.
 */
private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("uABj\u001c").charAt(i%5))));
    }
    return new String(chars);
}
}
