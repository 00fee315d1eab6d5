/*
 * Represents one entry of an XML update list and moves it between JDOM elements and fields. load
 * parses a file and hands the root to readElement, which reads the name, description, enabled flag
 * and DateStamp attributes only for a non-root element, then reads the trimmed notes text and one
 * XmlTextHolder per matching child. writeElement goes the other way, adding namespace declarations
 * when it writes a root element. Both methods read UpdateChecker.stopRequested once and stop after
 * the first child when it is nonzero. Entries sort by their DateStamp in descending order.
 */
package renvelia.update;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

import qarbon.common.xml.XmlAttributes;

public class Entry implements Comparable
{
	static final Namespace defaultNs, xsiNs;
	static final String version;
	
	/**
	 * Each namespace is built from a decoded prefix and URI pair, in JDOM's prefix-then-URI order.
	 */
	static
	{
		// initialization block
		defaultNs = Namespace.getNamespace (
			decode(""),
			decode(""));
		xsiNs = Namespace.getNamespace (
			decode(""),
			decode(""));
		version = "";
	}

	private String name, description;
	private boolean enabled;
	private DateStamp options; // optional

	private String notes;
	/**
	 * Holds XmlTextHolder objects in document order; readElement and setItems each replace the
	 * whole list.
	 */
	private LinkedList items;
	
	
	public void load (File file) throws Exception
	{
		SAXBuilder builder = new SAXBuilder (false);
		// keep external entities out of the parsed document
		builder.setFeature ("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = builder.build (file);
		readElement (document.getRootElement());
	}
	
	
	public void readElement (Element parent) throws Exception
	{
		int ff = UpdateChecker.stopRequested;
		
		if (!parent.isRootElement())
		{
			name = XmlAttributes.getString (parent, decode(""), "");
			description = XmlAttributes.getString (parent,
					decode(""), "");
			// Defaults to true when the element lacks the attribute.
			enabled = XmlAttributes.getBoolean (parent,
					decode(""), true);

			options = new DateStamp(); // options is optional
			String text = parent.getAttributeValue (decode(""));
			// Without the attribute the fresh DateStamp stays unparsed, so options is still
			// non-null after any non-root read.
			if (text != null)
				options.parse (text);
		}

		// Requires the notes child to exist; its text is trimmed of surrounding whitespace.
		notes = parent.getChild (decode("")).getTextTrim();
		items = new LinkedList();
		List children = parent.getChildren (decode(""));
		if (children == null)
			return;
		
		Iterator iter = children.iterator();
		while (iter.hasNext())
		{
			XmlTextHolder holder = new XmlTextHolder();
			holder.readXml ((Element) iter.next());
			items.add (holder);
			
			if (ff != 0)
				break;
		}
	}

	public void writeElement (Element parent) throws Exception
	{
		int ff = UpdateChecker.stopRequested;
		
		if (parent.isRootElement())
		{
			parent.addNamespaceDeclaration (xsiNs);
			parent.addNamespaceDeclaration (defaultNs);
			parent.setAttribute (decode(""),
				decode(""),
				xsiNs);
		}
		// Attributes are written for non-root elements, and also on the root when the stop
		// snapshot is nonzero; options must be set beforehand.
		if (!parent.isRootElement() || ff != 0)
		{
			parent.setAttribute (decode(""), name);
			parent.setAttribute (decode(""), description);
			parent.setAttribute (decode(""), Boolean.toString (enabled));
			parent.setAttribute (decode(""), options.toString());
		}
		
		// notes element
		Element e = new Element (decode(""));
		// Notes go out as CDATA so markup characters in them are kept literally.
		e.addContent (new CDATA (notes));
		parent.addContent (e);
		// elements
		Iterator iter = items.iterator();
		while (iter.hasNext())
		{
			e = new Element (decode(""));
			parent.addContent (e);
			XmlTextHolder holder = (XmlTextHolder) iter.next();
			holder.writeXml (e);
			
			if (ff != 0)
				break;
		}
	}
	
	// reverse order of the stamps
	public int compareTo (Object obj)
	{
		Entry entry = (Entry) obj;
		// Negating flips the order: if this stamp compares greater than the other's (say +1), the
		// result is -1 and this entry sorts first.
		return options.compareTo (entry.options) * -1;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled (boolean b)
	{
		enabled = b;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription (String desc)
	{
		description = desc;
	}
	

	public String getName()
	{
		return name;
	}


	public void setName (String name)
	{
		this.name = name;
	}


	public void setItems (LinkedList items)
	{
		this.items = items;
	}


	public void setNotes (String notes)
	{
		this.notes = notes;
	}


	public LinkedList getItems()
	{
		return items;
	}


	public String getNotes()
	{
		return notes;
	}


	public DateStamp getOptions()
	{
		return options;
	}


	public void setOptions (DateStamp options)
	{
		this.options = options;
	}
	
    /**
     * XORs each character with one of five constants picked by index mod 5, e.g. index 7 uses 116;
     * applying it twice restores the input.
     */
    private static String decode (String source)
    {
		char[] data = source.toCharArray(); //to char array

		for (int i = 0, j = data.length; i < j; i++)
			data[i] ^= ((i % 5) == 0 ? 41
					: ((i % 5) == 1 ? 114
					: ((i % 5) == 2 ? 116
					: ((i % 5) == 3 ? 124
					: 10))));

		return new String (data);
    }

}
