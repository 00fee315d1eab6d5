/*
 * Command whose action is empty. It reports itself available only when the view is not editable,
 * and it is shared through a single static instance.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

/**
 * This command does nothing.
 */
public class PlaceholderCommand extends BaseCommand
{
    private final static String emptyText = "";

    /**
     * Singleton instance.
     */
    public static PlaceholderCommand instance = new PlaceholderCommand(decode6(""));

    public PlaceholderCommand ( String n )
    {
        super(n);
    }

    /**
     * Available only when the view is not editable
     */
    public boolean isAvailable ()
    {
        // The result is the inverse of isViewEditable.
        return ! isViewEditable();
    }

    /*
     * Does nothing.
     */
    public void actionPerformed ( ActionEvent ev )
    {
    }

    /**
     * XORs each character with a key value picked by its index modulo 5; running it twice restores
     * the input.
     */
    private static String decode6 ( String inpt )
    {
        char[] chars = inpt.toCharArray();
        for ( int i = 0 , j = chars.length ; i < j ; ++ i )
        {
            chars[i] ^= i % 5 == 0 ? 70 : i % 5 == 1 ? 46 : i % 5 == 2 ? 31 : i % 5 == 3 ? 106 : 113;
        }
        return new String(chars);
    }
}
