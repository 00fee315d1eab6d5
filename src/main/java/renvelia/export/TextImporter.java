/*
 * Reads a table of records from an XML file and writes their values back into the current
 * document's pages, replacing the text of group, connector, name and toggle items. importFile
 * opens the reader and calls readRecords, which reads the header row and then passes each record
 * to readRecord. readRecord maps the field text to header names and hands it to applyRecord, which
 * finds the page and updates its items. Anything that cannot be matched sets hasWarnings, which
 * turns the result into RESULT_WARNING; an exception gives RESULT_FAILED.
 */
package renvelia.export;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import renvelia.QMainApp;
import renvelia.document.DocumentModel;
import renvelia.document.DocumentStore;
import renvelia.document.Page;
import renvelia.document.PageContainer;
import renvelia.diagram.node.EntityNode;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.editor.widget.ResizableItem;
import renvelia.editor.widget.ToggleItem;
import renvelia.text.XmlParser;
import renvelia.text.XmlTagParser;
import renvelia.edit.EditorContainer;
import renvelia.edit.view.ViewUpdater;

import qarbon.common.util.StreamUtils;

public class TextImporter
implements DocumentStore
{
	/**
	 * Root page container of the model being imported into; importFile sets it and applyRecord
	 * uses it to look up pages by id.
	 */
	private PageContainer document;
	
	/**
	 * Column names in file order, filled by readHeader; readRecord keys each field by the name at
	 * the same position.
	 */
	private Vector headers;

	/**
	 * Number of fields in each record
	 */
	private int columnCount = 6;
	
	public static int RESULT_OK = 0;
	public static int RESULT_FAILED = 1;
	public static int RESULT_WARNING = 2;
	
	/**
	 * Set when a record cannot be fully applied; reset at the start of each importFile call.
	 */
	private boolean hasWarnings = false;

	/**
	 * These static fields are resolved by loadClass on first use and then shared by all instances.
	 */
	static Class groupItemType;
	static Class connectorItemType;
	static Class nameItemType;
	static Class entityNodeType;

	public void reset()
	{
	}
	
	public boolean isLoading()
	{
		return false;
	}

	public boolean isDocumentFile(String filename)
	{
		return true;
	}

	public DocumentModel load(String filename)
	{
		return null;
	}
	
	public TextImporter()
	{
	}
	
	public int importFile(DocumentModel model, String filename)
	{
		File file = new File(filename);
		this.document = model.getRootNode();
		this.hasWarnings = false;
		FileInputStream fin = null;
		try
		{
			fin = new FileInputStream(file);
			Reader reader = new InputStreamReader(fin, decode(""));
			readRecords(reader);
		}
		catch (Exception e)
		{
			// Records applied before the exception stay applied. Errors such as the
			// NoClassDefFoundError from loadClass are not Exceptions, so they pass out of
			// importFile.
			return RESULT_FAILED;
		}
		finally
		{
			StreamUtils.closeQuietly(fin);
		}
		if (this.hasWarnings)
		{
			return RESULT_WARNING;
		}
		else
		{
			return RESULT_OK;
		}
	}
	
	private void readRecords(Reader reader)
	throws IOException
	{
		XmlParser.skipToElement(decode(""), reader);
		readHeader(reader);
		
		XmlTagParser parser = XmlParser.readNextElement(reader);
		// Records are read while the next element has the record tag; a different tag or the end
		// of input (null) stops the loop.
		while (parser != null &&
			parser.getTagName().equals(decode("")))
		{
			readRecord(reader);
			parser = XmlParser.readNextElement(reader);
		}
		
		QMainApp.getMainFrame().getDrawingPanel().repaint();
	}
	
	private void readRecord(Reader reader)
	throws IOException
	{
		Map values = new HashMap();
		for (int i = 0; i < this.columnCount; i++)
		{
			StringBuffer buffer = new StringBuffer();
			XmlParser.skipToElement(decode(""), reader);
			XmlParser.readElementUntil(decode(""), buffer, reader);
			String string = buffer.toString();
			// Empty fields are left out of the map, so applyRecord gets null for them, just as for
			// absent columns.
			if (string.length() > 0)
			{
				values.put(this.headers.get(i), string);
			}
		}
		
		// Consumes the rest of the record element so the next readNextElement starts after it.
		XmlParser.skipElement(decode(""), reader);
		
		applyRecord(values);
	}
	
	private void applyRecord(Map values)
	{
		// Columns 1 to 5 hold the group, connector, names, end toggle and start toggle; the page
		// id is read under a fixed key, not by header position.
		String groupName = (String) values.get(this.headers.get(1));
		String connectorName = (String) values.get(this.headers.get(2));
		String entityNames = (String) values.get(this.headers.get(3));
		String entityEndToggle = (String) values.get(this.headers.get(4));
		String entityStartToggle = (String) values.get(this.headers.get(5));
		
		if ((groupName == null || groupName.length() == 0) &&
			(connectorName == null || connectorName.length() == 0) &&
			(entityNames == null || entityNames.length() == 0) &&
			(entityStartToggle == null || entityStartToggle.length() == 0) &&
			(entityEndToggle == null || entityEndToggle.length() == 0))
		{
			// Skip empty rows
			return;
		}
		
		Page page = this.document.findPageById((String) values.get(decode("")));
		// A record whose page id matches no page is dropped without a warning.
		if (page == null) return;
		
		if (groupName != null && groupName.length() > 0)
		{
			GroupItem groupItem = (GroupItem) page.findFirst(groupItemType == null ?
				(groupItemType = loadClass(decode("")))
				: groupItemType);
			if (groupItem != null)
			{
				groupItem.setPlainText(groupName);
				EditorContainer.refresh(groupItem, true);
				ViewUpdater.invalidate(groupItem.getBounds());
			}
			else
			{
				this.hasWarnings = true;
			}
		}
		else
		{
			// A page that has a group item but an empty group field also gets a warning, and the
			// item keeps its text.
			GroupItem groupItem = (GroupItem) page.findFirst(groupItemType == null ?
				(groupItemType = loadClass(decode("")))
				: groupItemType);
			if (groupItem != null)
			{
				this.hasWarnings = true;
			}
		}
		
		if (connectorName != null && connectorName.length() > 0)
		{
			ConnectorItem connectorItem = (ConnectorItem) page.findFirst(connectorItemType == null ?
				(connectorItemType = loadClass(decode("")))
				: connectorItemType);
			if (connectorItem != null)
			{
				// Setting the text can move the item's absolute position, so the old position is
				// saved and restored if it changed.
				Point position = connectorItem.getAbsolutePosition();
				connectorItem.setPlainText(connectorName);
				EditorContainer.refresh(connectorItem, true);
				ViewUpdater.invalidate(connectorItem.getBounds());
				Point newPosition = connectorItem.getAbsolutePosition();
				if (!position.equals(newPosition))
				{
					connectorItem.moveTo(position);
				}
			}
			else
			{
				this.hasWarnings = true;
			}
		}
		else
		{
			ConnectorItem connectorItem = (ConnectorItem) page.findFirst(connectorItemType == null ?
				(connectorItemType = loadClass(decode("")))
				: connectorItemType);
			if (connectorItem != null)
			{
				this.hasWarnings = true;
			}
		}
		
		if (entityNames != null && entityNames.length() > 0)
		{
			Vector vector = new Vector(1, 1);
			page.collectInstancesInto(vector, nameItemType == null ?
				(nameItemType = loadClass(decode("")))
				: nameItemType);
			int index = 0;
			String remainder = entityNames;
			// A page without name items ignores the names field and adds no warning.
			if (vector.size() != 0)
			{
				int newIndex = remainder.indexOf(decode(""));
				// Segments split at the separator go to the name items in order, and the last
				// filled item gets the rest after the loop. With three items and two segments,
				// items 0 and 1 get them, item 2 is untouched and a warning is set. With four
				// segments, item 2 gets the last two segments joined by the separator, and no
				// warning is set.
				while (newIndex >= 0 && index < vector.size() - 1)
				{
					String string = remainder.substring(0, newIndex);
					ResizableItem resizableItem = (ResizableItem) vector.elementAt(index);
					if (resizableItem != null)
					{
						resizableItem.setPlainText(string);
						EditorContainer.refresh(resizableItem, true);
						ViewUpdater.invalidate(resizableItem.getBounds());
					}
					index++;
					remainder = remainder.substring(newIndex + decode("").length(),
						remainder.length());
					newIndex = remainder.indexOf(decode(""));
				}
				
				if (index != vector.size() - 1)
				{
					this.hasWarnings = true;
				}

				ResizableItem resizableItem = (ResizableItem) vector.elementAt(index);
				if (resizableItem != null)
				{
					resizableItem.setPlainText(remainder);
					EditorContainer.refresh(resizableItem, true);
					ViewUpdater.invalidate(resizableItem.getBounds());
				}
			}
		}
		
		if (entityEndToggle != null && entityEndToggle.length() > 0)
		{
			EntityNode entityNode = (EntityNode) page.findFirst(entityNodeType == null ?
				(entityNodeType = loadClass(decode("")))
				: entityNodeType);
			if (entityNode != null)
			{
				// Toggle text is applied only when the decoration type is 0. Otherwise, or if the
				// node or toggle item is missing, the field is ignored without a warning.
				if (entityNode.getEndDecorationType() == 0)
				{
					ToggleItem toggleItem = (ToggleItem) entityNode.getEndNode();
					if (toggleItem != null)
					{
						toggleItem.setPlainText(entityEndToggle);
						EditorContainer.refresh(toggleItem, true);
						ViewUpdater.invalidate(toggleItem.getBounds());
					}
				}
			}
		}
		
		if (entityStartToggle != null && entityStartToggle.length() > 0)
		{
			EntityNode entityNode = (EntityNode) page.findFirst(entityNodeType == null ?
				(entityNodeType = loadClass(decode("")))
				: entityNodeType);
			if (entityNode != null)
			{
				if (entityNode.getStartDecorationType() == 0)
				{
					ToggleItem toggleItem = (ToggleItem) entityNode.getStartNode();
					if (toggleItem != null)
					{
						toggleItem.setPlainText(entityStartToggle);
						EditorContainer.refresh(toggleItem, true);
						ViewUpdater.invalidate(toggleItem.getBounds());
					}
				}
			}
		}
		
		// Every record that reaches its page marks that page selected, whether or not any item
		// changed.
		page.setSelected(true);
	}
	
	private void readHeader(Reader reader)
	throws IOException
	{
		this.headers = new Vector();
		XmlParser.skipToElement(decode(""), reader);
		// Exactly columnCount header cells are read, and applyRecord indexes up to 5, so
		// columnCount must be at least 6 and match the file.
		for (int i = 0; i < this.columnCount; i++)
		{
			StringBuffer buffer = new StringBuffer();
			XmlParser.skipToElement(decode(""), reader);
			XmlParser.readElementUntil(decode(""), buffer, reader);
			this.headers.add(buffer.toString());
		}
		XmlParser.skipElement(decode(""), reader);
	}
	
	public void close()
	{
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
	 * XORs each character with a key that repeats every five positions, so the character at index
	 * 7 uses the case 2 key.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 104; break;
				case 1: key = 7; break;
				case 2: key = 57; break;
				case 3: key = 20; break;
				default: key = 65; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
