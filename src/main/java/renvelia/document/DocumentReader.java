/*
 * Loads a project file into an editable model. The first byte gives the file type. Types 2 and 3
 * carry a length-prefixed, deflate-compressed tag header, which restoreDocument parses into the
 * root node, followed by a body that is copied into a byte buffer shared with a BitmapCache. load
 * builds the root, may refuse it under a registration check, wraps it through ProjectFactory into
 * the model, and then fills the buffer in one pass with readFully. readChunks can fill it chunk by
 * chunk instead, and in both cases the root finally finishes loading. The fields buffer,
 * dataLength, readPosition and stateWriter are set by load and used by the read methods, so load
 * must run first.
 */
package renvelia.document;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.InflaterInputStream;

import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.bitmap.BitmapCache;
import renvelia.license.LicenseManager;
import renvelia.license.LicenseManager2;
import renvelia.util.HyperlinkDialog;

import qarbon.common.event.EventBus;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.resources.Crypto;

public class DocumentReader implements DocumentLoader {

	/**
	 * Each of these ten strings is computed once during class initialization by decrypting the
	 * output of decodeString through the shared Crypto instance; the warning pair is shown for
	 * unknown file types and the license pair in the refusal dialog in load.
	 */
	public static final String TITLE_KEY = Crypto.getInstance().decrypt(decodeString(""));

	public static final String MESSAGE_KEY = Crypto.getInstance().decrypt(decodeString(""));

	static final String FILE_KEY_C = Crypto.getInstance().decrypt(decodeString(""));

	static final String FILE_KEY_D = Crypto.getInstance().decrypt(decodeString(""));

	static final String WARNING_MESSAGE = Crypto.getInstance().decrypt(decodeString(""));

	static final String WARNING_TITLE = Crypto.getInstance().decrypt(decodeString(""));

	static final String FILE_KEY_G = Crypto.getInstance().decrypt(decodeString(""));

	static final String FILE_KEY_H = Crypto.getInstance().decrypt(decodeString(""));

	static final String LICENSE_DIALOG_MESSAGE = Crypto.getInstance().decrypt(decodeString(""));

	static final String LICENSE_DIALOG_TITLE = Crypto.getInstance().decrypt(decodeString(""));

	static final int bufferSize = 300;

	static final boolean debugMode = false;

	/**
	 * Number of body bytes after the header, computed in load as file length minus header length;
	 * also the size of buffer.
	 */
	int dataLength;

	/**
	 * Offset in buffer up to which readChunks has filled it; load resets it to 0.
	 */
	int readPosition;

	/**
	 * Holds the whole file body; the same array is handed to stateWriter, which is told through
	 * setAvailable how much of it is valid.
	 */
	byte buffer[];

	BitmapCache stateWriter;

	DataInputStream input;

	boolean loading;

	EditSession document;

	/**
	 * Static, so the path of the last load is shared by every reader instance; reset clears it.
	 */
	static String currentPath;

	/**
	 * Set to true by load for file types 0, 1 and 2; type 3 leaves it false.
	 */
	boolean readOnly;

	/**
	 * Loaded on first use by restoreDocument and then shared by all instances.
	 */
	static Class documentClass;

	public DocumentReader() {
		readOnly = false;
	}

	/**
	 * Drops the body buffer and stream so they can be collected; stateWriter must already exist,
	 * which holds only after a load got past header validation.
	 */
	public void reset() {
		stateWriter.clear();
		buffer = null;
		input = null;
		currentPath = null;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Only the first byte is read, and 2 or 3 means a document. A missing or unreadable file goes
	 * to the exception manager and yields false. The probe reuses the input field, replacing any
	 * stream a previous load left there.
	 */
	public boolean isDocumentFile(String path) {
		boolean retval = false;
		try {
			File file = new File(path);
			input = new DataInputStream(new FileInputStream(file));
			byte fileType = input.readByte();
			if (fileType == 2 || fileType == 3)
				retval = true;
			input.close();
		} catch (FileNotFoundException ex) {
			QExceptionManager.getInstance().handle(ex);
		} catch (IOException ex) {
			QExceptionManager.getInstance().handle(ex);
		}
		return retval;
	}

	/**
	 * Returns null without an exception for a type above 3, a non-document type or a refused
	 * registration check. It throws ProjectException for a bad header length and wraps any other
	 * failure in one.
	 */
	public Document load(String path) throws ProjectException {
		readOnly = false;
		File file = new File(path);
		currentPath = path;
		try {
			FileInputStream fis = new FileInputStream(file);
			input = new DataInputStream(fis);
			byte fileType = input.readByte();
			// Java bytes are signed, so a stored 0x80 to 0xFF reads as negative: it skips this
			// warning and the read-only flag and reaches the final else.
			if (fileType > 3) {
				JOptionPane.showMessageDialog(QMainApp.getMainFrame(), WARNING_MESSAGE, WARNING_TITLE, -1);
				return null;
			}
			if (fileType < 3 && fileType >= 0)
				readOnly = true;
			if (fileType == 2 || fileType == 3) {
				// The int counts the whole header including its 5 leading bytes (the type byte
				// plus this int), so a value under 5 cannot be valid.
				int completeHeaderLength = input.readInt();
				if (completeHeaderLength < 5 || completeHeaderLength > file.length()) {
					input.close();
					throw new ProjectException(decodeString(""));
				}
				// Only length minus 5 bytes are read because 5 are already consumed, though the
				// array keeps its full length and is inflated whole. Example: a 1000-byte file
				// with header length 205 reads 200 header bytes and leaves a 795-byte body.
				byte complete[] = new byte[completeHeaderLength];
				input.read(complete, 0, completeHeaderLength - 5);
				dataLength = (int) file.length() - completeHeaderLength;
				readPosition = 0;
				buffer = new byte[dataLength];
				// The cache starts at zero size and is sized later, once the root reports its
				// width and height.
				stateWriter = new BitmapCache(null, 0, 0);
				stateWriter.setBuffer(buffer);
				// Must come after stateWriter exists, because restoreDocument hands stateWriter to
				// the TagReader.
				Document3 root = (Document3) restoreDocument(complete);
				// Without an activated registration some documents are refused and a dialog is shown instead
				if ((LicenseManager2.currentEdition() == 2 || LicenseManager2.currentEdition() == 3 || LicenseManager2
						.currentEdition() == 4)
						&& LicenseManager.getInstance().getRegistration() != null
						&& !LicenseManager.getInstance().getRegistration()
								.isActivated()
						&& !root.getMetadata().isTrusted()
						&& root.getVersion() != null
						&& root.getVersion().compareTo(
								decodeString("")) >= 0) {
					// 86,400,000 ms is 24 × 60 × 60 × 1000, one day. The document is refused when
					// its timestamp lies at least a day ahead of the current clock, or when the
					// license is unsupported or a trial.
					int millisInDay = 0x5265c00;
					Date now = new Date();
					if (!LicenseManager2.isSupported()
							|| LicenseManager.getInstance().isTrial()
							|| root.getTimestamp().getTime() - now.getTime() >= (long) millisInDay) {
						HyperlinkDialog dlg = new HyperlinkDialog(QMainApp
								.getMainFrame(), LICENSE_DIALOG_TITLE,
								LICENSE_DIALOG_MESSAGE, true);
						dlg.setVisible(true);
						return null;
					}
				}
				// From here the document field is set, which writeDocument and notifyLoaded both
				// read, so they must follow this line.
				document = ProjectFactory.createModel(root);
				stateWriter.setSize(root.getWidth(), root.getHeight());
				document.clearSelection();
				writeDocument();
				// The body is read in one blocking pass, so loading is complete before the model
				// is returned.
				readFully(input);
				input.close();
				loading = false;
				notifyLoaded();
				if (!document.isEmpty());
				if (ContainerNode.abortFlag)
					input.close();
			} else {
				input.close();
				return null; // not a document of this reader's kinds, not the one loaded before
			}
		} catch (ProjectException ce) {
			ce.printStackTrace();
			throw ce;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new ProjectException(decodeString(""), ex);
		}
		return document;
	}

	/**
	 * Serializes the model's root node as XML to a path from decodeString; failures are only
	 * printed, so a failed write never stops the load.
	 */
	protected void writeDocument() {
		try {
			FileOutputStream fos = new FileOutputStream(
					decodeString(""));
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			XmlStateWriter documentWriter = new XmlStateWriter(osw);
			documentWriter.writeState(document.getRootNode());
			documentWriter.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loops until dataLength bytes are in buffer, since one read may return fewer than asked.
	 * Example: dataLength 795 and a first read of 512 bytes leave a second request for 283. Only
	 * after the loop does stateWriter learn the whole buffer is valid. abortFlag, captured once at
	 * entry, makes the method return after the first read without that call.
	 */
	private void readFully(InputStream ris) throws IOException {
		boolean flag = ContainerNode.abortFlag;
		int rlen = 0;
		do {
			if (dataLength - rlen <= 0)
				break;
			rlen += ris.read(buffer, rlen, dataLength - rlen);
			if (flag)
				return;
			if (flag)
				break;
		} while (true);
		stateWriter.setAvailable(dataLength);
	}

	/**
	 * Reads the body as a series of chunks and widens stateWriter's valid length after each, so
	 * early chunks become usable before the rest arrive. An IOException goes to the exception
	 * manager, and loading is ended and the root finished either way.
	 */
	public void readChunks() {
		boolean flag = ContainerNode.abortFlag;
		try {
			do {
				if (readPosition >= dataLength) {
					input.close();
					break;
				}
				// Each chunk starts with a type byte and a big-endian length that includes this 5-byte header
				if (dataLength - readPosition < 5) {
					input.close();
					throw new IOException("Invalid chunk header");
				}
				input.read(buffer, readPosition, 5);
				// The byte at readPosition is the type; the four after it form the length, most
				// significant first. Example: bytes 07 00 00 01 05 give 0x105 = 261, so 256
				// payload bytes follow.
				int chunkType = buffer[readPosition + 1] & 0xff;
				int chunkTotalLength = (chunkType << 24
						| (buffer[readPosition + 2] & 0xff) << 16
						| (buffer[readPosition + 3] & 0xff) << 8 | buffer[readPosition + 4] & 0xff) - 5;
				readPosition += 5;
				// The payload must fit in what remains of the body; a negative value means the
				// stated length was below 5.
				if (chunkTotalLength < 0 || chunkTotalLength > dataLength - readPosition) {
					input.close();
					throw new IOException("Invalid chunk length");
				}
				input.read(buffer, readPosition, chunkTotalLength);
				readPosition += chunkTotalLength;
				stateWriter.setAvailable(readPosition);
				if (flag)
					break;
			} while (true);
		} catch (IOException e) {
			QExceptionManager.getInstance().handle(e);
		}
		loading = false;
		notifyLoaded();
	}

	/**
	 * Tells the root its content is complete; with no document yet, as after a refused or failed
	 * first load, it does nothing.
	 */
	private void notifyLoaded() {
		if (document != null) {
			Document3 root = document.getRootNode();
			root.finishLoading();
		}
	}

	/**
	 * Inflates the header with InflaterInputStream's zlib format, parses it as text through
	 * TagReader, and builds the root from the first entry of the parsed table. The entry's key
	 * names a class, which is instantiated through its no-argument constructor only if assignable
	 * to documentClass. The new node then restores itself from the entry's tag table. An empty
	 * table or an unknown or unrelated class leaves no node and ends in ProjectException.
	 */
	protected ContainerNode restoreDocument(byte zipFileData[])
			throws IOException, ProjectException {
		System.currentTimeMillis();
		ContainerNode node = null;
		Reader reader = null;
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					new InflaterInputStream(new ByteArrayInputStream(
							zipFileData, 0, zipFileData.length)));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			reader = bufferedReader;
			TagReader tagReader = new TagReader(reader, stateWriter, null);
			// When this event bus flag is set, the tag reader also copies the header text to a
			// second destination; the default is false.
			if (EventBus.getInstance().getBoolean(
					decodeString(""), false))
				tagReader.copyTo(decodeString(""));
			Hashtable compound = tagReader.parse();
			Enumeration keys = compound.keys();
			// Only one entry is used; with several, which one comes first is not defined by
			// Hashtable.
			if (keys.hasMoreElements()) {
				Object header = keys.nextElement();
				Hashtable headerTags = (Hashtable) compound.get(header);
				Class clazz = ValueCodec.findClassByName(header.toString());
				if (clazz != null) {
					if (documentClass == null)
						documentClass = loadClass(decodeString(""));
					if (documentClass.isAssignableFrom(clazz)) {
						try {
							node = (ContainerNode) clazz.newInstance();
						} catch (Exception e) {
							e.printStackTrace();
							throw new IOException(e.toString());
						}
						node.restoreState(headerTags);
					}
				}
			}
		} finally {
			// Closing the reader also closes the inflater and byte stream beneath it, on success
			// or failure.
			if (reader != null)
				reader.close();
		}
		if (node == null)
			throw new ProjectException(decodeString(""));
		return node;
	}

	/**
	 * Turns a ClassNotFoundException into NoClassDefFoundError and rethrows it unchecked, so
	 * callers need no throws clause.
	 */
	static Class loadClass(String name) {
		try {
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError().initCause(ex);
			}
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	// Reverses the XOR obfuscation applied to string literals.
	private static String decodeString(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		for (int j = 0; j < i;) {
			int k = j;
			char c = ac[k];
			byte byte0;
			// The key cycles with the index: for example index 7 uses 7 % 5 = 2 and is XORed with
			// 36. Applying the method twice returns the input.
			switch (j % 5) {
			case 0:
				byte0 = 54;
				break;

			case 1:
				byte0 = 91;
				break;

			case 2:
				byte0 = 36;
				break;

			case 3:
				byte0 = 80;
				break;

			default:
				byte0 = 115;
				break;
			}
			ac[k] = (char) (c ^ byte0);
			j++;
		}

		return new String(ac);
	}

	/**
	 * Erasure makes the cast a no-op, so any Throwable, checked or not, leaves the method; the
	 * RuntimeException return type only lets callers write throw in front of the call.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
