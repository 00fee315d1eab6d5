/*
 * Runs an export over the pages from getPages(), writing each ready page's owning audio item to a
 * file in the configured directory, in the format chosen by the settings. Events of type 1, 2 and
 * 0 report progress, completion and failure through fireEvent, and isCancelled() is checked before
 * each page.
 */
package renvelia.export;

import java.io.File;
import java.util.Vector;

import renvelia.audio.AudioItem;
import renvelia.audio2.AudioClip2;
import renvelia.document.Page;

public class ExportTask
extends BaseExportTask
{
	protected ExportSettings listener;
	
	public ExportTask(AbstractExportSettings exportSettings)
	{
		super(decode(""), exportSettings);
		settings = exportSettings;
	}
	
	public void run()
	{
		try
		{
			Vector pages = getPages();
			// A single event is reused for every page, so listeners see the same object with its
			// index and file name overwritten.
			ExportEvent evt = new ExportEvent(this, 1);
			evt.setCount(pages.size());
			evt.setMessage(settings.getDirectory());
			for (int i = 0; i < pages.size(); i++)
			{
				// Cancelling returns at once, so no done event is fired.
				if (isCancelled()) return;
				
				Page page = (Page) pages.elementAt(i);
				// Pages are numbered from one: a page with index 0 gets formatIndex(1) between the
				// separator and the extension.
				String name =
					settings.getFilePrefix() +
					settings.getNameSeparator() + formatIndex(page.getIndex() + 1) +
					settings.getFileExtension();
					
				evt.setIndex(i);
				evt.setFileName(name);
				// The event is fired before the readiness and canWrite checks, so skipped pages
				// still appear in the progress.
				fireEvent(evt);
				
				if (!page.isReady()) continue;				
				
				if (!canWrite(settings.getDirectory(), name)) continue;
				
				String filename = settings.getDirectory() + 
					File.separator + name;
				AudioItem audioItem = page.getOwner();
				
				// Format 0 uses saveData and format 1 uses exportWav; any other value writes
				// nothing for the page.
				if (settings.getAudioFormat() == 0)
				{
					AudioClip2.saveData(audioItem, filename);
				}
				else if (settings.getAudioFormat() == 1)
				{
					AudioClip2.exportWav(audioItem, filename);
				}
			}
			
			// Fire "Done" event:
			evt = new ExportEvent(this, 2);
			fireEvent(evt);
		}
		catch (Exception exc)
		{
			ExportEvent evt = new ExportEvent(this, 0);
			evt.setException(exc);
			fireEvent(evt);
			abort();
		}
	}

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 79; break;
				case 1: key = 32; break;
				case 2: key = 47; break;
				case 3: key = 2; break;
				default: key = 11; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
