/*
 * Exports the open document's root node to a file the user picks. The node becomes an XML element
 * tree, which is serialized into memory and run through an XSLT stylesheet loaded as a resource.
 * The transformed text is then written line by line to the chosen file. isAvailable offers the
 * command only for a document whose root has a page with flags set, and createFileChooser builds a
 * save dialog limited to the same extension that actionPerformed appends. Exceptions in the action
 * go to the shared exception manager, but write errors in writeFormatted are only printed.
 */
package renvelia.command.file;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.doc.xml.XmlElement;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.ExtensionFileFilter;
import renvelia.util.FileTypeView;
import renvelia.util.StyledFileChooser;

import org.jdom.Document;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.io.FileUtils;
import qarbon.common.resources.Crypto;
import qarbon.common.xml.XmlAttributes;

import javax.swing.JFileChooser;
/**
 * Controller that writes out the contents of the current document as an XML
 * stream.
 */
public class ExportXmlCommand extends BaseCommand
{
	public static final String TOOLTIP = "";

	private static final String KEY = "";
	private static final String NAME = "";

	private static final String EXTENSION = "";

	private ExportXmlCommand(String theKey, String name)
	{
		super(theKey, name);
	}

	/**
	 * The command name is passed as null; NAME is used instead as the lookup key for the dialog
	 * title and the filter description.
	 */
	public static ExportXmlCommand INSTANCE = new ExportXmlCommand(decode(KEY), null);

	public void actionPerformed(ActionEvent e)
	{
		if (!isEnabled())
		{
			return;
		}

		try
		{
			DocumentController document2 = QMainApp.getMainFrame().getDocument();
			if (document2 == null)
			{
				return;
			}

			// Get RootNode from the document.
			Document3 node = document2.getRootNode();
			if (node == null)
			{
				return;
			}

			StyledFileChooser fileChooser = createFileChooser(Crypto.getInstance().getPath(decode(NAME)));
			// A result of 0 is taken as the user confirming the save; any other result leaves
			// without writing anything.
			if (fileChooser.chooseToSave(QMainApp.getMainFrame()) == 0)
			{
				// Converts the root node into an XML element with no parent element, and that
				// element becomes the root of the JDOM document built below.
				XmlElement root = node.toElement((XmlElement) null);
				// The chosen file and the export extension go through FileUtils.withExtension, and
				// the resulting path is where writeFormatted writes.
				File file = FileUtils.withExtension(fileChooser.getSelectedFile(), decode(EXTENSION));

				Document sink = new Document(root);
				ByteArrayOutputStream output = new ByteArrayOutputStream();

				// Write memory buffer for final XSLT transformation
				XmlAttributes.writeDocument(sink, output, false, true, decode(""));
				// The serialized bytes are read back from memory, so the transformer can take them
				// as its source without a temporary file.
				ByteArrayInputStream bufInputToTransform = new ByteArrayInputStream(output.toByteArray());

				// TransformerFactory.newInstance consults system properties when it picks an
				// implementation, so this property must be set before the factory is created.
				System.setProperty(decode(""), decode(""));
				TransformerFactory tFactory = TransformerFactory.newInstance();
				Transformer transformer = null;

				// A new transformer is built for each export from a stylesheet stream that
				// Crypto.getResource supplies.
				transformer = tFactory.newTransformer(new StreamSource(Crypto.getInstance().getResource(decode(""))));

				ByteArrayOutputStream output2 = new ByteArrayOutputStream();

				transformer.transform(new StreamSource(bufInputToTransform), new StreamResult(output2));

				// The transformed output goes through writeFormatted instead of straight to disk,
				// so each line can be edited on the way.
				writeFormatted(output2, file.toString());
			}
		}
		catch (Exception ex)
		{
			(QExceptionManager.getInstance()).handle(ex);
		}
	}

	/**
	 * Repeats the document and root checks of actionPerformed and returns true at the first page
	 * with non-null flags. A root with no pages makes the command unavailable.
	 */
	public boolean isAvailable()
	{
		if (!hasDocument())
		{
			return false;
		}

		DocumentController document2 = (QMainApp.getMainFrame()).getDocument();
		if (document2 == null)
		{
			return false;
		}

		// Get RootNode from the document.
		Document3 node = document2.getRootNode();
		if (node == null)
		{
			return false;
		}

		for (int i = 0; i < node.getPageCount(); i++)
		{
			if (node.getPage(i).getPageFlags() != null)
			{
				return true;
			}
			if (CommandState.mode != 0)
			{
				break;
			}
		}
		return false;
	}

	/**
	 * @param dialogTitle
	 *            the title to give the file dialog
	 * @return the file chooser object
	 */
	public StyledFileChooser createFileChooser(String dialogTitle)
	{
		int dflag = CommandState.mode;

		// Only the extension filter is offered, because the accept-all filter is turned off. The
		// filter and the chooser share the same FileTypeView.
		StyledFileChooser chooser = new StyledFileChooser(dialogTitle);
		FileTypeView view = new FileTypeView();
		ExtensionFileFilter xmlfilter = new ExtensionFileFilter(view);
		xmlfilter.addExtension(decode(EXTENSION));
		xmlfilter.setDescription(Crypto.getInstance().getPath(decode(NAME)));
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.addChoosableFileFilter(xmlfilter);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setFileView(view);

		// The chooser opens in the application's work directory when one is set; otherwise it
		// keeps its default location.
		if (QMainApp.getInstance().getWorkDirectory() != null)
		{
			chooser.setCurrentDirectory(QMainApp.getInstance().getWorkDirectory());
		}

		if (dflag != 0)
		{
			BaseCommand.toggleFlag = (!BaseCommand.toggleFlag);
		}
		return chooser;
	}

	/**
	 * Copies the buffer to fileName one line at a time. From each line it removes the first match
	 * of a decoded pattern (replaceFirst treats it as a regular expression), and newLine writes
	 * the platform line separator.
	 */
	public void writeFormatted(ByteArrayOutputStream buf, String fileName)
	{
		int flag = CommandState.mode;

		ByteArrayInputStream bais = new ByteArrayInputStream(buf.toByteArray());
		// InputStreamReader with no charset and FileWriter both use the platform default encoding,
		// so the bytes are decoded and encoded again with the same charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(bais));

		BufferedWriter out = null;
		try
		{
			out = new BufferedWriter(new FileWriter(fileName));

			String str;
			while ((str = in.readLine()) != null)
			{
				out.write(str.replaceFirst(decode(""), ""));
				out.newLine();
				if (flag != 0)
				{
					return;
				}
				if (flag != 0)
				{
					break;
				}
			}
			out.flush();
			out.close();
		}
		catch (Exception x)
		{
			// Errors here are printed and not rethrown, so the caller's exception manager never
			// sees a failed write.
			x.printStackTrace();
		}
	}

	/**
	 * Returns the profile option this command edits, looked up with two decoded keys.
	 */
	public Property getEditTarget()
	{
		return ProfileManager.getOption(decode(""), decode(""));
	}

	/**
	 * Decodes an obfuscated string by XOR with a repeating five-value key.
	 */
	private static String decode(String str)
	{
		// Index 3 is XORed with 72, and index 5 wraps back to 84; running decode twice restores
		// the input.
		char[] temp = str.toCharArray();
		int tool;
		for (int i = 0, len = temp.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				tool = 84;
				break;
			case 1:
				tool = 75;
				break;
			case 2:
				tool = 65;
				break;
			case 3:
				tool = 72;
				break;
			default:
				tool = 79;
				break;
			}
			temp[i] = (char) (temp[i] ^ tool);
		}
		return new String(temp);
	}
}
