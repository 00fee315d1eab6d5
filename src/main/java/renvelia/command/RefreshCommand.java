/*
 * Calls showUpdateDialog on the shared UpdateChecker each time it fires, without consulting
 * isEnabled first.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import renvelia.update.UpdateChecker;

public class RefreshCommand extends BaseCommand
{
    private RefreshCommand ( String s1 , String s2 )
    {
        super(s1 , s2);
    }

    public static RefreshCommand instance = new RefreshCommand(decode6("") , null);

    public void actionPerformed ( ActionEvent ev )
    {
        UpdateChecker.getInstance().showUpdateDialog();
    }

    /**
     * Character-wise XOR with a five-value key cycled by index.
     */
    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 20 : i % 5 == 1 ? 9 : i % 5 == 2 ? 25 : i % 5 == 3 ? 71 : 9;
        }
        return new String(chars);
    }

    private final static String emptyText = "";
}
