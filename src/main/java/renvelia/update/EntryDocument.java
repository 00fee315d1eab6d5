/*
 * Holds the list of Entry objects for an update file and reads or writes it as a whole. load
 * parses the file, and readEntries creates one Entry per matching child of the root, stopping
 * after the first when the UpdateChecker.stopRequested snapshot is nonzero. save sorts the entries
 * through Entry.compareTo and builds a new root. writeEntries then adds namespaces, two comments
 * and one child per entry, and save pretty-prints the document to the file. save needs entries
 * already built by load or readEntries.
 */
package renvelia.update;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class EntryDocument
{
	
	static final Namespace defaultNs, xsiNs;
	static final String version;
	
	static
	{
		// initialization block
		defaultNs = Namespace.getNamespace(
			decode(""), decode(""));
		xsiNs = Namespace.getNamespace (
			decode(""),decode(""));
		version = "";
	}
	
	private LinkedList entries;

	public void load (File file) throws Exception
	{
		SAXBuilder builder = new SAXBuilder (false);
		// keep external entities out of the parsed document
		builder.setFeature ("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build (file);
		readEntries (document.getRootElement());
	}
	
	
	public void save (File file) throws Exception
	{
		// Sorting here means the saved order is by descending DateStamp, whatever order the
		// entries were read in.
		Collections.sort (entries);
		Document output = new Document (new Element (decode("")));
		writeEntries (output.getRootElement());
		XMLOutputter xmlOutput = new XMLOutputter (org.jdom.output.Format.getPrettyFormat().setIndent (decode(""))
			.setEncoding (decode(""))); 
		
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream (file);
			xmlOutput.output (output, fos);
		}
		finally
		{
			// The stream is closed even when output throws; a failed open leaves fos null and
			// skips close.
			if (fos != null)
				fos.close();
		}
	}
	
	
	public void readEntries (Element parent) throws Exception
	{
		int ff = UpdateChecker.stopRequested;
		
		entries = new LinkedList();
		Iterator iter = parent.getChildren (decode("")).iterator();

		while (iter.hasNext())
		{
			Entry entry = new Entry();
			entry.readElement ((Element) iter.next());
			entries.add (entry);
			
			if (ff != 0)
				break;
		}
	}
	
	
	public void writeEntries (Element parent) throws Exception
	{
		int ff = UpdateChecker.stopRequested;
		
		parent.addNamespaceDeclaration (xsiNs);
		parent.addNamespaceDeclaration (defaultNs);
		parent.setAttribute (decode(""),
			decode(""),
			xsiNs);

		parent.addContent (new Comment (decode("")));
		parent.addContent (new Comment (decode("")));
		
		Iterator iter = entries.iterator();
		while (iter.hasNext())
		{
			Entry e = (Entry) iter.next();
			Element entry = new Element (decode(""));
			parent.addContent (entry);
			// Entry.writeElement gets an element whose parent is another element, not the
			// document, so it writes the entry's attributes.
			e.writeElement (entry);
			
			if (ff != 0)
				break;
		}
	}
	
	
	public LinkedList getEntries()
	{
		return entries;
	}
	
    private static String decode (String source)
    {
		char[] data = source.toCharArray(); //to char array

		// Same index-mod-5 XOR scheme as in Entry but with its own five constants, e.g. index 5
		// uses 53.
		for (int i = 0, j = data.length; i < j; i++)
			data[i] ^= ((i % 5) == 0 ? 53
					: ((i % 5) == 1 ? 93
					: ((i % 5) == 2 ? 96
					: ((i % 5) == 3 ? 75
					: 11))));

		return new String (data);
    }
}
