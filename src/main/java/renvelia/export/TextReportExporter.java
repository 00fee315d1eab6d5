/*
 * Writes a text report with one record per page, filled from the page's first group item, first
 * connector item, all name items and the entity node's toggle items. export opens the file, writes
 * fixed header lines, then calls collectFields for each page to gather the values into a map and
 * writeFields to print them, and ends with fixed footer lines. hasExportableContent lets a caller
 * check beforehand whether any page holds one of the item types.
 */
package renvelia.export;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import qarbon.common.exception.QExceptionManager;

import renvelia.document.Document;
import renvelia.document.DocumentModel;
import renvelia.document.DocumentObserver;
import renvelia.document.Page;
import renvelia.document.PageContainer;
import renvelia.cell.BasicFigure;
import renvelia.diagram.node.EntityNode;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.editor.widget.ResizableItem;
import renvelia.editor.widget.ToggleItem;

public class TextReportExporter
implements DocumentObserver
{
	public static final String ELEMENT_ROOT = "";

	public static final String ELEMENT_HEADER = "";

	public static final String ELEMENT_COLUMN = "";

	public static final String ELEMENT_RECORD = "";

	public static final String ELEMENT_FIELD = "";

	public static final String ELEMENT_PAGE = "";

	public static final String ATTRIBUTE_ID = "";

	private static final String START_MARKER = "";

	private static final String END_MARKER = "";

	public static final String ENCODING = "";

	/**
	 * Item types are resolved by loadClass on first use and cached in these static fields.
	 */
	static Class groupItemType;
	static Class connectorItemType;
	static Class entityNodeType;
	static Class otherItemType;
	static Class nameItemType;

	/**
	 * Stops at the first page that holds any of the four item types checked; a container with no
	 * pages returns false. Name items are not among the types checked.
	 */
	public static boolean hasExportableContent(PageContainer document)
	{
		boolean hasContent = false;
		for (int i = 0; i < document.getPageCount(); i++)
		{
			Page page = document.getPage(i);
			if (page.findFirst(groupItemType == null ?
				(groupItemType = loadClass(decode("")))
				: groupItemType) != null
			)
			{
				hasContent = true;
				break;
			}
			if (page.findFirst(connectorItemType == null ?
				(connectorItemType = loadClass(decode("")))
				: connectorItemType) != null
			)
			{
				hasContent = true;
				break;
			}
			if (page.findFirst(entityNodeType == null ?
				(entityNodeType = loadClass(decode("")))
				: entityNodeType) != null
			)
			{
				hasContent = true;
				break;
			}
			if (page.findFirst(otherItemType == null ?
				(otherItemType = loadClass(decode("")))
				: otherItemType) != null
			)
			{
				hasContent = true;
				break;
			}
		}
		return hasContent;
	}
	
	public void onDocumentChanged(Document model)
	{
	}
	
	public void export(DocumentModel model, String filename)
	{
		PrintStream out;
		try
		{
			File file = new File(filename);
			// If creating the file or the stream fails, the error goes to the exception manager
			// and nothing is written.
			file.createNewFile();
			FileOutputStream fout = new FileOutputStream(file);
			out = new PrintStream(fout, false, decode(""));
		}
		catch (IOException ioe)
		{
			QExceptionManager.getInstance().handle(ioe);
			return;
		}
		
		PageContainer document = model.getRootNode();
		writeHeader(out);
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		// Each page gets a record whose title line embeds page.getTitle(), followed by the fields
		// from collectFields, whose map can be empty.
		for (int i = 0; i < document.getChildCount(); i++)
		{
			Page page = document.getPage(i);
			Map fields = collectFields(page);
			out.println(decode(""));
			out.println(decode("") + page.getTitle() +
				decode(""));
			if (fields != null)
			{
				writeFields(fields, out);
			}
			out.println(decode(""));
		}
		out.println(decode(""));
		writeFooter(out);
		
		out.flush();
	}
	
	private void writeHeader(PrintStream out)
	{
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println(decode(""));
		out.println();
	}
	
	private void writeFooter(PrintStream out)
	{
		out.println();
		out.println(decode(""));
		out.println();
		out.println(decode(""));
	}
	
	/**
	 * Prints the five values in a fixed order, each between an opening string and a closing line;
	 * a value missing from the map leaves its element empty.
	 */
	private void writeFields(Map fields, PrintStream out)
	{
		String tooltip = (String) fields.get(decode(""));
		String shortName = (String) fields.get(decode(""));
		String name = (String) fields.get(decode(""));
		String startToggle = (String) fields.get(decode(""));
		String endToggle = (String) fields.get(decode(""));
		
		out.print(decode(""));
		if (tooltip != null) out.print(tooltip);
		out.println(decode(""));
		out.print(decode(""));
		if (shortName != null) out.println(shortName);
		out.println(decode(""));
		out.print(decode(""));
		if (name != null) out.println(name);
		out.println(decode(""));
		out.print(decode(""));
		if (startToggle != null) out.println(startToggle);
		out.println(decode(""));
		out.print(decode(""));
		if (endToggle != null) out.println(endToggle);
		out.println(decode(""));
	}
	
	private Map collectFields(Page page)
	{
		// The keys here are the same fixed strings that writeFields reads, so renaming a key in
		// one method means renaming it in the other.
		Map fields = new HashMap();
		
		GroupItem groupItem = (GroupItem) page.findFirst(groupItemType == null ?
			(groupItemType = loadClass(decode("")))
			: groupItemType);
		ConnectorItem connectorItem = (ConnectorItem) page.findFirst(connectorItemType == null ?
			(connectorItemType = loadClass(decode("")))
			: connectorItemType);
		EntityNode entityNode = (EntityNode) page.findFirst(entityNodeType == null ?
			(entityNodeType = loadClass(decode("")))
			: entityNodeType);
		Vector vector = new Vector(1, 1);
		page.collectInstancesInto(vector, nameItemType == null ?
			(nameItemType = loadClass(decode("")))
			: nameItemType);

		if (groupItem != null)
		{
			String groupString = groupItem.getPlainText();
			fields.put(decode(""), groupString);
		}

		if (connectorItem != null)
		{
			String connectorString = connectorItem.getPlainText();
			fields.put(decode(""), connectorString);
		}

		if (!vector.isEmpty())
		{
			// Name texts are joined in page order with the separator only between them: texts A, B
			// and C become A, separator, B, separator, C.
			String nameString = "";
			boolean first = true;
			for (Enumeration enumeration = vector.elements();
				enumeration.hasMoreElements();
			)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					nameString += decode("");
				}
				ResizableItem nameItem = (ResizableItem) enumeration.nextElement();
				nameString += nameItem.getPlainText();
			}
			fields.put(decode(""), nameString);
		}

		// Both toggles are read only when the end decoration type is 0, and each only if the
		// node's end or start figure is a ToggleItem.
		if (entityNode != null && entityNode.getEndDecorationType() == 0)
		{
			BasicFigure figure = entityNode.getEndNode();
			if (figure != null)
			{
				if (figure instanceof ToggleItem)
				{
					ToggleItem toggleItem = (ToggleItem) figure;
					fields.put(decode(""),
						toggleItem.getPlainText());
				}
			}
			figure = entityNode.getStartNode();
			if (figure != null)
			{
				if (figure instanceof ToggleItem)
				{
					ToggleItem toggleItem = (ToggleItem) figure;
					fields.put(decode(""),
						toggleItem.getPlainText());
				}
			}
		}
		
		return fields;
	}
	
	/**
	 * Searches a lower-cased copy for the start word and the end marker, then cuts the original
	 * string between them and trims the result. If either is missing, the input comes back
	 * unchanged. With the word at index 3 and 5 characters long, the cut starts at 8 and runs to
	 * the end marker's index.
	 */
	private String extractBetween(String string)
	{
		if (string == null) return null;
		int begin = 0;
		int end = string.length();
		
		String word = decode("");
		int wordLength = word.length();
		
		String text = string.toLowerCase();
		begin = text.indexOf(word);
		end = text.indexOf(decode(""));
		
		if (begin == -1 || end == -1) return string;
		begin += wordLength;
		return string.substring(begin, end).trim(); 
	}

	/**
	 * Resolves a class by name, turning ClassNotFoundException into NoClassDefFoundError with the
	 * original exception as its cause.
	 */
	static Class loadClass(String string)
	{
		try
		{
			return Class.forName(string);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * XORs each character with a five-entry key chosen by position modulo 5, so index 6 uses the
	 * case 1 key.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 14; break;
				case 1: key = 87; break;
				case 2: key = 50; break;
				case 3: key = 122; break;
				default: key = 12; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
