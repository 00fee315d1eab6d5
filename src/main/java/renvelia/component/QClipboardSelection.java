package renvelia.component;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import qarbon.common.exception.QExceptionManager;

/** Class to manage the clipboard. */
public class QClipboardSelection implements Transferable, ClipboardOwner
{
	public static DataFlavor flavor = null;

	static
	{
		try
		{
			flavor = new DataFlavor(unscramble(""), unscramble(""));
			flavor = DataFlavor.stringFlavor;
		}
		catch(Exception e)
		{
			QExceptionManager.getInstance().handle(e);
		}
	}
	
	/** Data Storage. */
	Vector contents;

	/** Creates a new QClipboardSelection. */
	public QClipboardSelection(Vector data)
	{
		contents = data;
	}

	/** Retrieves the stored data, whatever flavor is requested. */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		return contents;
	}

	/** Gets data flavor. */
	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {flavor};
	}

	/** Determine is data flavor supported. */
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		if (QClipboardSelection.flavor.equals(flavor))
			return true;
		else
				return true;
	}

	/** Called when clipboard ownership is lost; nothing to do. */
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}
	
	/** Decodes an obfuscated string. */
    private static String unscramble(String pw)
    {
        char[] arr = pw.toCharArray();
        for (int i = 0, len = arr.length; i < len; i++) 
            switch (i % 5)
            {
                case 0: arr[i] ^= 44; break;
                case 1: arr[i] ^= 54; break;
                case 2: arr[i] ^= 31; break;
                case 3: arr[i] ^= 102; break;
                default: arr[i] ^= 69;
            }
        return new String(arr);
    }
}
