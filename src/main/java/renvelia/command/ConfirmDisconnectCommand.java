/*
 * Opens the license dialog. When a document is active, it first asks the user through a two-option
 * dialog whether to go on. Choosing the first option runs the close-document command, and the
 * dialog opens only if that command returns true. createComponent builds a button whose text comes
 * from decrypted resources and keeps the button in step with the command through a property
 * listener.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.license.LicenseDialog;
import renvelia.ui.ActionButton;
import renvelia.ui.PaintButton;

import qarbon.common.resources.Crypto;

public class ConfirmDisconnectCommand extends BaseCommand
{
    private ConfirmDisconnectCommand ( String arg1x , String arg2x )
    {
        super(arg1x , arg2x);
        setIconResource(decode6(""));
        setDisabledIconResource(decode6(""));
    }

    /**
     * Singleton instance.
     */
    public static ConfirmDisconnectCommand instance = new ConfirmDisconnectCommand(decode6("") , null);

    public void actionPerformed ( ActionEvent e )
    {
        // A declined or failed confirmation leaves the license dialog unopened.
        if ( !confirm() )
        {
            return;
        }
        new LicenseDialog(QMainApp.getMainFrame()).showDialog();
    }

    public boolean confirm ()
    {
        if ( QMainApp.getMainFrame().getActiveDocument() != null )
        {
            Object[] options =
            {   Crypto.getInstance().decrypt(decode6("")),
                    Crypto.getInstance().decrypt(decode6(""))};
            int value = JOptionPane.showOptionDialog(QMainApp.getMainFrame(),
                    Crypto.getInstance().decrypt(decode6("")), Crypto.getInstance().decrypt(decode6("")),
                    JOptionPane.DEFAULT_OPTION , JOptionPane.QUESTION_MESSAGE , null , options ,
                    options[0]); /* first option is the default */
            // showOptionDialog returns the index of the chosen option, or
            // JOptionPane.CLOSED_OPTION (-1) when the dialog is dismissed. The -1 result falls to
            // the default branch.
            switch (value)
            {
                case 0: /* first option */
                    // The result of runIfEnabled decides whether the caller proceeds, so a
                    // disabled close command blocks the license dialog.
                    return CloseDocumentCommand.instance.runIfEnabled(new ActionEvent(this ,
                            0 , ""));
                default: /* other option or closed */
                    return false;
            }
        }
        // With no active document there is nothing to close, so the action goes ahead.
        return true;
    }

    /**
     * Creates the component
     * 
     * @return the newly created component
     */
    public PaintButton createComponent ()
    {
        ActionButton bton = new ActionButton(this , 3);
        bton.setText(Crypto.getInstance().decrypt(decode6("")) + decode6(""));
        // The listener lets the button follow later property changes of this command.
        this.addPropertyChangeListener(new ButtonPropertyListener(bton));
        return bton;
    }

    /**
     * XORs each character with one of five key values chosen by its index modulo 5.
     */
    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 80 : i % 5 == 1 ? 104 : i % 5 == 2 ? 52 : i % 5 == 3 ? 64
            : 29;
        }
        return new String(chars);
    }

    private final static String emptyText = "";
}
