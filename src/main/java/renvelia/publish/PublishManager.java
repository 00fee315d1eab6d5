/*
 * Keeps a single shared list of publish entries (ShortcutEntry, DialogEntry, FtpSettings,
 * FileEntry, ViewletEntry), stores it as encrypted XML in the app data directory, and starts
 * background publishing jobs. Constructing the instance loads the file and registers a
 * PublishEventListener, so bus events of type 0 later call save. Changes keep the list sorted and
 * send each registered LinkItem a ListChange whose code marks the kind of change: 0 add, 1 change,
 * 2 remove, with 4 and 5 sent by PublishProgressListener. Many loops here stop after their first
 * pass whenever the static PublishItem.enabled flag is set.
 */
package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import renvelia.QMainApp;
import renvelia.document.ScreenshotProject;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

import qarbon.common.event.EventBus;
import qarbon.common.prefs.Preferences;
import qarbon.common.publish.FtpAccount;
import qarbon.common.publish.PublishWorker;
import qarbon.common.core.ActionDispatcher;
import qarbon.common.io.FileUtils;
import qarbon.common.util.StreamUtils;
import qarbon.common.util.EncryptingOutputStream;

public class PublishManager {
    private static Logger logger = LogManager.getLogger(decodeString(""));
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static PublishManager instance;

    /**
     * Replaced by a new Vector on each load. addItem and itemChanged re-sort it with
     * Collections.sort, so every element must be Comparable with the others. getItems hands out
     * this same Vector.
     */
    private Vector items;

    /**
     * LinkItem observers, called in the order they were registered.
     */
    private Vector listeners = new Vector();
    /**
     * Read by load and rewritten in full by save.
     */
    private static final File dataFile = new File(qarbon.common.util.AppDataDirs.getAppDataDir(), decodeString(""));

    /**
     * Passed to XMLOutputter as the indent string when saving.
     */
    private static final String emptyTagA = "";
    private static final String emptyTagB = "";

    /**
     * These UI strings are decrypted once, at class initialization, and handed out through the
     * static getters at the end of the class.
     */
    private static final String rootTitle = qarbon.common.resources.Crypto.getInstance().decrypt(decodeString(""));
    private static final String rootLabel = qarbon.common.resources.Crypto.getInstance().decrypt(decodeString(""));
    private static final String childLabel = qarbon.common.resources.Crypto.getInstance().decrypt(decodeString(""));
    private static final String editTitle = qarbon.common.resources.Crypto.getInstance().decrypt(decodeString(""));
    /**
     * Joins the viewlet title and the project directory name into the publish name in
     * startViewletPublish.
     */
    private static final String emptyTagC = "";
    private static final String saveLabel = qarbon.common.resources.Crypto.getInstance().decrypt(decodeString(""));

    public static PublishManager getInstance() {
        if (instance == null)
            instance = new PublishManager();
        return instance;
    }

    /**
     * load runs before the listener is registered, so items is already filled when the first bus
     * event can trigger save.
     */
    private PublishManager() {
        this.load();
        EventBus.getInstance().register(new PublishEventListener(this));
    }

    public void addListener(LinkItem listener) {
        listeners.add(listener);
    }

    public void removeListener(LinkItem listener) {
        listeners.remove(listener);
    }

    /**
     * If PublishItem.enabled is set, only the first registered listener gets the event.
     */
    public void notifyListeners(ListChange event) {
        for (int i = 0; i < listeners.size(); i++) {
            LinkItem item = (LinkItem) listeners.get(i);
            item.onChange(event);
            if (PublishItem.enabled) break;
        }
    }

    /**
     * Appends the item and then re-sorts, so its final position follows compareTo rather than the
     * order of insertion; listeners get change type 0.
     */
    public void addItem(PublishItem item) {
        items.add(item);
        Collections.sort(items);
        notifyListeners(new ListChange(this, 0, item));
    }

    public void startDialog(DialogEntry entry) { addItem(entry); }

    /**
     * Call this after changing fields that affect sort order so the list is ordered again;
     * listeners get change type 1.
     */
    public void itemChanged(PublishItem item) {
        Collections.sort(items);
        notifyListeners(new ListChange(this, 1, item));
    }

    /**
     * Matches by identity (==), not equals, so an equal but different object is not removed. Only
     * the first match is removed and reported as type 2; if there is no match, it returns false
     * and sends nothing.
     */
    public boolean removeItem(PublishItem item) {
        for (Iterator i = items.iterator(); i.hasNext(); )
            if (item == i.next()) {
                i.remove();
                notifyListeners(new ListChange(this, 2, item));
                return true;
            }
        return false;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for any index outside 0 to getItemCount()-1.
     */
    public PublishItem getItem(int index) {
        return (PublishItem) items.elementAt(index);
    }

    public Vector getItems() {
        return items;
    }

    /**
     * Rebuilds items from the data file. On first run, with no file, the list is seeded with one
     * FileEntry for the app's default directory; otherwise the file is decrypted, parsed, checked
     * for the expected root name, and each child element becomes an entry. The finally block runs
     * on every exit path, early returns included, and puts a ShortcutEntry at index 0 when none
     * was read.
     */
    public void load() {
        final boolean enabled = PublishItem.enabled;

        InputStream in = null;
        ShortcutEntry shortcut = null;
        // The list is created before any step that can fail, so a failed load leaves a usable list
        // rather than null.
        items = new Vector();

        try {
            // The cipher is built the same way as in save, so a file written there decrypts here.
            qarbon.common.util.CipherStreams crypt = new qarbon.common.util.CipherStreams(decodeString("").getBytes());

            // The seeded default is still followed by the finally block, which can insert a
            // ShortcutEntry ahead of it.
            if (!dataFile.exists()) {
                FileEntry item = new FileEntry();
                item.setName(qarbon.common.resources.Crypto.getInstance().decrypt(decodeString("")));
                item.setPath(QMainApp.getInstance().getDefaultDirectory().getAbsolutePath());
                items.add(item);
                return;
            }

            in = crypt.decryptStream(new FileInputStream(dataFile));
            // Non-validating parser with external general and parameter entities turned off, so
            // entity references in the file do not pull in outside content.
            SAXBuilder jpb = new SAXBuilder(false);
            jpb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            jpb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = jpb.build(in);
            Element topElement = doc.getRootElement();

            // A file with an unexpected root element is logged and skipped, which leaves the list
            // empty apart from any default shortcut added in finally.
            if (!topElement.getName().equals(decodeString(""))) {
                logger.warn(decodeString("") + dataFile);
                return;
            }

            if (topElement != null) {
                List list = topElement.getChildren();

                if (list != null) {
                    for (Iterator i = list.iterator(); i.hasNext();) {
                        Element element = (Element) i.next();
                        PublishItem item = null;

                        // Each element name picks an entry type. Keeping the ShortcutEntry in
                        // shortcut lets finally know whether one was read. An element with any
                        // other name leaves item null; the exception that follows is caught below,
                        // ends the loop and keeps the entries read so far.
                        if (element.getName().equals(decodeString("")))
                            item = shortcut = new ShortcutEntry();
                        else if (element.getName().equals(decodeString("")))
                            item = new DialogEntry();
                        else if (element.getName().equals(decodeString("")))
                            item = new FtpSettings();
                        else if (element.getName().equals(decodeString("")))
                            item = new FileEntry();
                        item.load(element);
                        items.add(item);
                        // With the flag set, only the first child element is loaded.
                        if (enabled) break;
                    }
                }
            }
        } catch (Exception ex) {
            // Decrypt and parse failures are only logged at debug level, and the caller gets no
            // signal.
            logger.debug(decodeString("") + dataFile, ex);
        } finally {
            StreamUtils.closeQuietly(in);

            // The preference is read with a default of true, so the shortcut is added when the key
            // was never stored.
            if (shortcut == null && Preferences.getCurrent().getBoolean(decodeString(""), true)) {
                ShortcutEntry entry = new ShortcutEntry();
                items.add(0, entry);
            }
        }
    }

    /**
     * Writes the entries in their current list order as child elements of a new root, then
     * encrypts the result to dataFile and replaces its contents. Entries matching none of the
     * instanceof tests are left out. Write failures are logged and swallowed.
     */
    public void save() {
        // Nothing is written if load has not yet created the list.
        if (items == null)
            return;
        Element topElement = new Element(decodeString(""));
        topElement.getChildren().clear();

        for (Iterator i = items.iterator(); i.hasNext();) {
            PublishItem item = (PublishItem) i.next();
            Element element = null;

            // The first instanceof test that matches picks the element name, so an object matching
            // several of these types gets the name of the earliest one.
            if (item instanceof ShortcutEntry)
                element = new Element(decodeString(""));
            else if (item instanceof DialogEntry)
                element = new Element(decodeString(""));
            else if (item instanceof ViewletEntry)
                element = new Element(decodeString(""));
            else if (item instanceof FileEntry)
                element = new Element(decodeString(""));
            else
                element = null;

            if (element != null) {
                item.save(element);
                topElement.addContent(element);
            }
            // With the flag set, only the first entry is written.
            if (PublishItem.enabled) break;
        }
        // The key is built the same way as in load, so the saved file can be read back.
        qarbon.common.util.CipherStreams crypt = new qarbon.common.util.CipherStreams(decodeString("").getBytes());
        EncryptingOutputStream out = null;

        try {
            out = crypt.encryptStream(new FileOutputStream(dataFile));

            Document doc = new Document(topElement);
            // Uses the raw format, with no pretty-printing, together with the emptyTagA indent and
            // a decoded encoding name.
            XMLOutputter xmlo = new XMLOutputter(org.jdom.output.Format.getRawFormat().setIndent(emptyTagA).setEncoding(decodeString("")));
            xmlo.output(doc, out);
        } catch (Exception ex) {
            logger.warn(decodeString("") + dataFile, ex);
            return;
        } finally {
            // The stream is closed on both the success and failure paths.
            StreamUtils.closeOutputQuietly(out);
        }
    }

    /**
     * Returns the first ShortcutEntry in list order, or null when there is none. With the flag
     * set, only index 0 is examined.
     */
    public ShortcutEntry findRootItem() {
        final boolean enabled = PublishItem.enabled;

        for (int i = 0; i < items.size(); i++) {
            PublishItem item = (PublishItem) items.get(i);
            if (item instanceof ShortcutEntry)
                return (ShortcutEntry) item;
            if (enabled) break;
        }
        return null;
    }

    /**
     * Counts DialogEntry items. For example, [ShortcutEntry, DialogEntry, FileEntry, DialogEntry]
     * gives 2. With the flag set, only index 0 decides the result, which is 0 or 1.
     */
    public int countChildItems() {
        final boolean enabled = PublishItem.enabled;
        int result = 0;

        for (int i = 0; i < items.size(); i++) {
            final boolean isDialog = (items.get(i) instanceof DialogEntry);
            if (enabled)
                return isDialog ? 1 : 0;
            if (isDialog)
                result++;
            if (enabled) break;
        }
        return result;
    }

    /**
     * Same scan as countChildItems, but it stops at the first DialogEntry found.
     */
    public boolean hasChildItems() {
        final boolean enabled = PublishItem.enabled;
        boolean result = false;

        for (int i = 0; i < items.size(); i++) {
            final boolean isDialog = (items.get(i) instanceof DialogEntry);
            if (enabled)
                return isDialog;
            if (isDialog) {
                result = true;
                break;
            }
            if (enabled) break;
        }
        return result;
    }

    /**
     * True once any TypedEntry reports isValid. With the flag set, it instead returns whether item
     * 0 is a TypedEntry at all, without checking validity.
     */
    public boolean hasActiveItems() {
        final boolean enabled = PublishItem.enabled;
        boolean result = false;

        for (int i = 0; i < items.size(); i++) {
            PublishItem item = (PublishItem) items.get(i);
            final boolean isTyped = item instanceof TypedEntry;
            if (enabled)
                return isTyped;
            if (isTyped && ((TypedEntry) item).isValid()) {
                result = true;
                break;
            }
            if (enabled) break;
        }
        return result;
    }

    /**
     * Opens the modal settings dialog on the root ShortcutEntry. A parent that is neither a Dialog
     * nor a Frame shows nothing and returns false. After the user confirms, the dialog's values
     * are copied back into the entry, and the list is saved and true returned only if some active
     * item exists.
     */
    public boolean edit(Window parent) {
        ActionDispatcher.getInstance().dispatch(decodeString(""));
        ShortcutEntry entry = findRootItem();
        PublishSettingsSimpleDialog dialog = null;
        if (parent instanceof Dialog)
            dialog = new PublishSettingsSimpleDialog((Dialog) parent, true);
        else if (parent instanceof Frame)
            dialog = new PublishSettingsSimpleDialog((Frame) parent, true);

        if (dialog != null) {
            dialog.setEntry(entry);

            if (dialog.showModal()) {
                dialog.updateEntry(entry);
                if (hasActiveItems()) {
                    save();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Chooses the job by runtime type and normally stops after the first type that matches. With
     * the flag set, an item matching several types starts every matching job.
     */
    public void launchItem(PublishItem item) {
        final boolean enabled = PublishItem.enabled;

        if (item instanceof TypedEntry) {
            startZipUpload((TypedEntry) item);
            if (!enabled) return;
        }
        if (item instanceof FileEntry) {
            startLocalPublish((FileEntry) item);
            if (!enabled) return;
        }
        if (item instanceof ViewletEntry)
            startViewletPublish((ViewletEntry) item);
    }

    /**
     * The upload runs on its own thread, so this method returns at once.
     */
    private void startZipUpload(TypedEntry item) {
        logger.debug(decodeString(""));
        ZipUploadThread thread = new ZipUploadThread(item);
        thread.start();
    }

    /**
     * Local publishing also runs on a separate thread and returns immediately.
     */
    private void startLocalPublish(FileEntry item) {
        logger.debug(decodeString(""));
        LocalPublishThread thread = new LocalPublishThread(item);
        thread.start();
    }

    /**
     * Builds an FtpAccount from the entry's fields, then a PublishWorker for the open project's
     * work directory named title + emptyTagC + project directory name. Progress goes to a new
     * PublishProgressListener, which opens the shared progress window as soon as it is created.
     * This needs a main frame that has a project open.
     */
    private void startViewletPublish(ViewletEntry item) {
        logger.debug(decodeString(""));

        FtpAccount task = new FtpAccount(
                item.getSource(),
                item.getFolder(),
                item.getUrl(),
                item.getSize(),
                item.isVisible());
        PublishProgressListener listener = null;

        ScreenshotProject project = QMainApp.getMainFrame().getDocumentHost().getProject();
        String projectPath = project.getWorkDir().getAbsolutePath();
        String viewledName = item.getTitle();
        String comment = project.getDirName();
        listener = new PublishProgressListener();
        PublishWorker worker = new PublishWorker(task, projectPath, viewledName + emptyTagC + comment);
        worker.setListener(listener);
        worker.start();
    }

    /**
     * True only for an existing regular file whose extension matches one of three decoded
     * extensions, ignoring case; directories and missing files give false. The do-while(false)
     * body runs exactly once.
     */
    public static boolean isViewletFile(File file) {
        final boolean enabled = PublishItem.enabled;

        final String fileExt = FileUtils.getExtension(file);

        main: do {

            if (file.isFile() && (fileExt.equalsIgnoreCase(decodeString("")) ||
                    fileExt.equalsIgnoreCase(decodeString("")) ||
                    fileExt.equalsIgnoreCase(decodeString("")))) {
                return true;
            }

            if (enabled) break main;
        } while (false);
        return false;
    }

    /**
     * Lets other classes in the package log under the same logger.
     */
    static Logger getLogger() {
        return logger;
    }

    static String getRootTitle() {
        return saveLabel;
    }

    static String getRootLabel() {
        return rootLabel;
    }

    static String getChildLabel() {
        return editTitle;
    }

    static String getEditTitle() {
        return rootTitle;
    }

    static String getSaveLabel() {
        return childLabel;
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String str) {
        // The key for each char depends on its index mod 5; for example, index 6 uses 0x5b. The
        // five keys differ from those in the other classes' helpers.
        char[] ciphered = str.toCharArray();
        for (int i = 0, n = ciphered.length; i < n; i++) {
            char in = ciphered[i];
            char key = 0;
            switch (i % 5) {
                case 0: key = 0x23; break;
                case 1: key = 0x5b; break;
                case 2: key = 0x77; break;
                case 3: key = 0x63; break;
                default: key = 0x18; break;
            }
            ciphered[i] = (char) (in ^ key);
        }
        return new String(ciphered);
    }

}
