/*
 * Represents one audio recording inside a page. It holds a FileReference to the stored source
 * data, an optional decoded copy, the javax.sound AudioFormat used to read the source, and a
 * duration kept both in milliseconds and in 25 ms steps. Sources arrive through loadFile,
 * setSource, restoreState or loadFromXml; the last two set the format code before the source so
 * that isEmpty and the duration step see it. State is saved to a Hashtable by storeState and to
 * XML by toElement, which may first have AudioPlayer2 build the decoded copy. Listener callbacks
 * go through OpenTask directly and through CloseTask on the Swing event thread, and several
 * branches depend on whether AppSettings.counter is zero.
 */
package renvelia.audio;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import renvelia.audio2.AudioClip2;
import renvelia.audio2.AudioPlayer2;
import renvelia.command.BaseCommand;
import renvelia.diagram.IntRange;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.document.ProjectView;
import renvelia.document.StringKeys;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Element;

import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;
import qarbon.common.io.FileUtils;
import qarbon.common.document.DocumentStore;
import qarbon.common.document.FileReference;
import qarbon.common.exception.QExceptionManager;

public class AudioItem extends ContainerNode implements ProjectView, StringKeys {
    private static Logger logger2 = LogManager.getLogger(unscramble(""));

    /**
     * Taken from the source's name by setSource, and reset to the default title when the source is
     * cleared.
     */
    private String title = unscramble("");
    /**
     * Duration in 25 ms steps (milliseconds / 25), set by setSource and loadFile; it is 0 for an
     * empty item and 1 after clearing, and getDepth returns it.
     */
    int length = 1;
    /**
     * A code of 0, 1, 2, 3, 4 or 6 as mapped by modeFromName; 0 makes isEmpty true, 3 makes
     * restoreState clear the format, and 4 selects the telephone format there.
     */
    private int formatId = 0;
    /**
     * Bit 0x1 is the lock bit read by isLocked; storeState saves the whole value as a decimal
     * string.
     */
    private short flags = 0;
    boolean modified = false;
    public boolean enabled = false;

    /**
     * Last measured duration in milliseconds; it stays -1 until computeDuration, restoreState or
     * loadFromXml sets it.
     */
    private int cachedDurationMs = -1;

    /**
     * Format used to read the source; when it is null, openStream reads it from the source stream
     * first.
     */
    private AudioFormat format = AudioClip2.telephoneFormat;
    /**
     * Format of the decoded copy, written into the decoded XML element and restored from it by
     * loadFromXml.
     */
    private AudioFormat outputFormat = null;

    /**
     * setFormatId overwrites this, so it tracks formatId unless setMode or setState changes it
     * afterwards.
     */
    private int mode = 0;

    protected FileReference source;
    protected FileReference decoded;
    protected Runnable updateTask;
    protected Runnable notifyTask;
    /**
     * TaskListeners in the order they were added; addListener skips any listener already present
     * by equals.
     */
    Vector listeners = new Vector();

    /**
     * Compares the name case-insensitively against five names in turn and returns the code of the
     * first match; any other name, null included, gives 0. restoreState keeps its own exact-case
     * copy of this mapping.
     */
    public static int modeFromName(final String name) {
        if (unscramble("").equalsIgnoreCase(name)) {
            return 1;
        }
        if (unscramble("").equalsIgnoreCase(name)) {
            return 2;
        }
        if (unscramble("").equalsIgnoreCase(name)) {
            return 3;
        }
        if (unscramble("").equalsIgnoreCase(name)) {
            return 4;
        }
        if (unscramble("").equalsIgnoreCase(name)) {
            return 6;
        }
        return 0;
    }

    /**
     * Inverse of modeFromName for codes 1, 2, 3, 4 and 6; any other code, 5 included, gets the
     * default name, which toElement checks to decide whether to write format details.
     */
    public static String modeName(final int mode) {
        switch (mode) {
            case 1:
                return unscramble("");
            case 2:
                return unscramble("");
            case 3:
                return unscramble("");
            case 4:
                return unscramble("");
            case 6:
                return unscramble("");
            default:
                return unscramble("");
        }
    }

    /**
     * Builds a default item (disabled, telephone format) and then fills it from XML; when map is
     * null, no file references are resolved.
     */
    public AudioItem(final Element element, final Map map) {
        this();
        loadFromXml(element, map);
    }

    public AudioItem() {
        this(false);
    }

    /**
     * Both tasks keep a reference to this item. Creating an item also flips BaseCommand.toggleFlag
     * when AppSettings.counter is nonzero, and readFormat checks that flag.
     */
    public AudioItem(final boolean enabled) {
        this.enabled = enabled;
        updateTask = new OpenTask(this);
        notifyTask = new CloseTask(this);
        if (AppSettings.counter != 0) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public void addListener(final TaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs CloseTask later on the Swing event thread, so listeners receive onTaskStarted from
     * fireClosed there rather than on the caller's thread.
     */
    protected void scheduleNotify() {
        SwingUtilities.invokeLater(notifyTask);
    }

    /**
     * Runs OpenTask on the caller's thread, which calls onTaskFinished on the listeners through
     * fireOpened.
     */
    protected void runUpdate() {
        updateTask.run();
    }

    /**
     * Sends one shared event to each listener in add order; while AppSettings.counter is nonzero,
     * the loop stops after the first listener.
     */
    private void fireOpened() {
        final TaskEvent target = new TaskEvent(this);
        final Enumeration elements = listeners.elements();
        while (elements.hasMoreElements()) {
            ((TaskListener) elements.nextElement()).onTaskFinished(target);
            if (AppSettings.counter != 0) {
                break;
            }
        }
    }

    /**
     * Same walk as fireOpened, but it calls onTaskStarted.
     */
    private void fireClosed() {
        final TaskEvent target = new TaskEvent(this);
        final Enumeration elements = listeners.elements();
        while (elements.hasMoreElements()) {
            ((TaskListener) elements.nextElement()).onTaskStarted(target);
            if (AppSettings.counter != 0) {
                break;
            }
        }
    }

    /**
     * A source with format code 0 also counts as empty, and setSource then sets length to 0.
     */
    public boolean isEmpty() {
        return source == null || this.getFormatId() == 0;
    }

    public int getCachedDurationMs() {
        return cachedDurationMs;
    }

    public void setFormat(final AudioFormat format) {
        this.format = format;
    }

    public AudioFormat getFormat() {
        return format;
    }

    public void setOutputFormat(final AudioFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    public AudioFormat getOutputFormat() {
        return outputFormat;
    }

    /**
     * Encodes the whole stream in memory with AudioSystem.write as the given file type and stores
     * the bytes as the decoded copy, named s, in the source's store. A source must be set. If its
     * store is null nothing is written, and a write failure is printed while decoded keeps its old
     * value.
     */
    public void writeDecoded(final AudioInputStream audioInputStream, final AudioFileFormat.Type type, final String s) {
        final DocumentStore store = source.getStore();
        if (store != null) {
            try {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                AudioSystem.write(audioInputStream, type, byteArrayOutputStream);
                decoded = store.addFile(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), FileReference.FORMAT_FILE, s);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setAutoPlay(final boolean b) {
    }

    public int getOffset() {
        return 0;
    }

    public void setLength(final int length) {
        this.length = length;
    }

    /**
     * Returns length, the duration in 25 ms steps.
     */
    public int getDepth() {
        return length;
    }

    @Override
    public void layout(final Rectangle rectangle, final IntRange range) {
    }

    public void load(final String s) {
        loadFile(s, false, null);
    }

    public void load(final String s, final boolean b) {
        loadFile(s, b, null);
    }

    /**
     * Adds the file at pathname to documentStore as the new source, and loads nothing when
     * documentStore is null. With b true the file is parsed as an audio file and its format is
     * adopted; with b false its bytes are wrapped as raw data in the current format, which must
     * not be null. A null path clears the source and returns while AppSettings.counter is zero. A
     * failure before the file is added is logged and leaves the earlier source in place.
     */
    public void loadFile(final String pathname, final boolean b, final DocumentStore documentStore) {
        if (pathname == null) {
            setSource(null);
            if (AppSettings.counter == 0) {
                return;
            }
        }
        if (documentStore != null) {
            try {
                final File file = new File(pathname);
                AudioInputStream source;
                if (b) {
                    source = AudioSystem.getAudioInputStream(file);
                    format = source.getFormat();
                } else {
                    if (format == null) {
                        throw new IllegalStateException(unscramble(""));
                    }
                    source = new AudioInputStream(new FileInputStream(file), format, file.length());
                }
                setSource(documentStore.addFile(source, FileReference.FORMAT_FILE, FileUtils.getFileName(file)));
                // Measures a fresh stream after setSource; 3000 ms gives 3000 / 25 = 120 steps.
                if (EngineProbe.isPresent()) {
                    length = measureDuration() / 25;
                }
            } catch (Exception ex) {
                AudioItem.logger2.error(unscramble(""), ex);
            }
        }
    }

    /**
     * Marks the reference as in use and takes its name as the title. An empty item gets length 0.
     * Otherwise, when EngineProbe reports present, length becomes the duration in 25 ms steps
     * (2000 ms gives 80) and cachedDurationMs is updated. The closing lines, which set length 1
     * and the default title, run for a null source and also after the non-null steps when
     * AppSettings.counter is nonzero, unless EngineProbe is absent.
     */
    public void setSource(final FileReference source) {
        final boolean counter = AppSettings.counter != 0;
        this.source = source;
        if (source != null) {
            this.source.setReferenced(true);
            title = this.source.getName();
            if (this.isEmpty()) {
                length = 0;
                if (!counter) {
                    return;
                }
            }
            if (!EngineProbe.isPresent()) {
                return;
            }
            // computeDuration closes this stream itself and returns 1 for a null stream, which
            // gives length 0; the later close is wrapped so that any error from it is ignored.
            final AudioInputStream openStream = this.openStream();
            length = this.computeDuration(openStream) / 25;
            try {
                openStream.close();
            } catch (Exception ex) {
            }
            if (!counter) {
                return;
            }
        }
        length = 1;
        title = unscramble("");
    }

    /**
     * These one-line methods forward to the setters and getters above under other names; for
     * example, setVolume goes to setFormatId and so also replaces mode.
     */
    public void setReference(final FileReference reference) { setSource(reference); }

    /** The format a recording is read with; an Object so that setSource(null) stays the file reference's. */
    public void setSource(final Object format) { setFormat((AudioFormat) format); }

    public void setAudio(final AudioInputStream stream, final AudioFileFormat.Type type, final String name) { writeDecoded(stream, type, name); }

    public AudioInputStream getAudioStream() { return openStream(); }

    public void setState(final int state) { setMode(state); }

    public void setVolume(final int formatId) { setFormatId(formatId); }

    public void setOwner(final Page page) { setParent(page); }

    public void register(final TaskListener listener) { addListener(listener); }

    public void setRenderEnabled(final boolean enabled) { setEnabled(enabled); }

    public void setPageIndex(final int index) { setLength(index); }

    public int getPageCount() { return getDepth(); }

    public void setDecoded(final FileReference decoded) {
        this.decoded = decoded;
    }

    /**
     * Opens the source's input stream and wraps it in the item's format, taking the frame length
     * as available bytes divided by frame size: 32000 bytes with 2-byte frames gives 16000 frames.
     * A null format is first read by AudioClip2.readFormat, which needs the source stream to be an
     * AudioInputStream. Returns null when there is no source or on any failure, which is printed
     * to System.out; callers close the stream.
     */
    public AudioInputStream openStream() {
        AudioInputStream audioInputStream = null;
        if (source == null) {
            return null;
        }
        try {
            final InputStream inputStream = source.getInputStream();
            if (format == null) {
                this.setFormat(AudioClip2.readFormat((AudioInputStream) inputStream));
            }
            audioInputStream = new AudioInputStream(inputStream, format, inputStream.available() / format.getFrameSize());
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
        return audioInputStream;
    }

    /**
     * Also overwrites mode with the same code.
     */
    public void setFormatId(final int formatId) {
        this.formatId = formatId;
        mode = formatId;
    }

    public int getFormatId() {
        return formatId;
    }

    public boolean isLocked() {
        return (flags & 0x1) != 0x0;
    }

    /**
     * Sets bit 0x1 and leaves the other flag bits alone; setFlags can clear it by replacing all
     * bits.
     */
    public void lock() {
        flags |= 0x1;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reopens and measures the source on every call, which also refreshes cachedDurationMs;
     * getCachedDurationMs returns the stored value without that I/O.
     */
    public int getDurationMs() {
        return this.measureDuration();
    }

    public void setFlags(final short flags) {
        this.flags = flags;
    }

    public short getFlags() {
        return flags;
    }

    /**
     * Adds this item's keys after the parent's. The switch maps formatId to its name. While
     * AppSettings.counter is zero each case breaks; when it is nonzero, cases 1 to 4 fall through,
     * so the case 6 name is kept. Entries are written only when the chosen name differs from the
     * initial default.
     */
    @Override
    public void storeState(final Hashtable hashtable) {
        final boolean counter = AppSettings.counter != 0;
        super.storeState(hashtable);
        String s = unscramble("");
        switch (formatId) {
            case 1:
                s = unscramble("");
                if (!counter) {
                    break;
                }
            case 2:
                s = unscramble("");
                if (!counter) {
                    break;
                }
            case 3:
                s = unscramble("");
                if (!counter) {
                    break;
                }
            case 4:
                s = unscramble("");
                if (!counter) {
                    break;
                }
            case 6:
                s = unscramble("");
                break;
            default:
                break;
        }
        if (!s.equals(unscramble(""))) {
            hashtable.put(unscramble(""), s);
            if (title != null) {
                hashtable.put(unscramble(""), title);
            }
            // Flags are stored as a decimal string, which restoreState parses with new
            // Integer(String) and narrows to short.
            hashtable.put(unscramble(""), "" + flags);
            // The nested table holds the sample rate as a Float, the sample size and channels as
            // Integers, then endianness, and a signed flag that is true for any encoding other
            // than PCM_UNSIGNED.
            if (format != null) {
                final Hashtable hashtable2 = new Hashtable();
                hashtable2.put(unscramble(""), new Float(format.getSampleRate()));
                hashtable2.put(unscramble(""), new Integer(format.getSampleSizeInBits()));
                hashtable2.put(unscramble(""), new Integer(format.getChannels()));
                hashtable2.put(unscramble(""), new Boolean(format.isBigEndian()));
                hashtable2.put(unscramble(""), new Boolean(!format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED)));
                hashtable.put(unscramble(""), hashtable2);
            }
            hashtable.put(unscramble(""), new Integer(cachedDurationMs));
        }
    }

    /**
     * Reads keys in a fixed order: flags, format code, source, cached duration, then format. The
     * format code is set before setSource so that isEmpty sees it. The cached duration is read
     * after setSource because setSource's measurement overwrites cachedDurationMs.
     */
    @Override
    public void restoreState(final Hashtable hashtable) {
        final boolean counter = AppSettings.counter != 0;
        super.restoreState(hashtable);
        if (hashtable.containsKey(unscramble(""))) {
            flags = (short) new Integer((String) hashtable.get(unscramble(""))).intValue();
        }
        if (hashtable.containsKey(unscramble(""))) {
            // Exact-case matching, unlike modeFromName, and an unknown name resets formatId to 0;
            // this local exists only inside the block, so the later checks read the field.
            int formatId = 0;
            final String s = (String) hashtable.get(unscramble(""));
            if (s.equals(unscramble(""))) {
                formatId = 1;
            }
            if (s.equals(unscramble(""))) {
                formatId = 2;
            }
            if (s.equals(unscramble(""))) {
                formatId = 3;
            }
            if (s.equals(unscramble(""))) {
                formatId = 4;
            }
            if (s.equals(unscramble(""))) {
                formatId = 6;
            }
            this.formatId = formatId;
        }
        // Both the store key and the file-name key must be present, and the DocumentStore object
        // itself comes from the same table.
        if (hashtable.containsKey(unscramble("")) && hashtable.containsKey(unscramble(""))) {
            this.setSource(((DocumentStore) hashtable.get(unscramble(""))).getFile((String) hashtable.get(unscramble(""))));
        }
        if (hashtable.containsKey(unscramble(""))) {
            cachedDurationMs = (Integer) hashtable.get(unscramble(""));
        }
        if (hashtable.containsKey(unscramble(""))) {
            final Hashtable hashtable2 = (Hashtable) hashtable.get(unscramble(""));
            // The first boolean is required and is passed as bigEndian; the optional second one
            // defaults to false and is passed as signed.
            final float floatValue = ((Number) hashtable2.get(unscramble(""))).floatValue();
            final int intValue = ((Number) hashtable2.get(unscramble(""))).intValue();
            final int intValue2 = ((Number) hashtable2.get(unscramble(""))).intValue();
            final boolean booleanValue = (Boolean) hashtable2.get(unscramble(""));
            boolean booleanValue2 = false;
            if (hashtable2.containsKey(unscramble(""))) {
                booleanValue2 = (Boolean) hashtable2.get(unscramble(""));
            }
            this.setFormat(this.createFormat(formatId, floatValue, intValue, intValue2, booleanValue2, booleanValue));
            // While AppSettings.counter is zero, a restored format table ends the method;
            // otherwise codes 4 and 3 below replace it with the telephone format or null.
            if (!counter) {
                return;
            }
        }
        if (formatId == 4) {
            this.setFormat(AudioClip2.telephoneFormat);
            if (!counter) {
                return;
            }
        }
        // A null format makes openStream read the format from the source stream.
        if (formatId == 3) {
            this.setFormat((AudioFormat) null);
        }
    }

    /**
     * Builds a PCM format whose frame size is whole bytes per sample times channels and whose
     * frame rate equals the sample rate: 16-bit stereo gives 2 * 2 = 4 bytes, while 12-bit uses 12
     * / 8 = 1. Only for code 3 is a construction failure handed to QExceptionManager and answered
     * with null; otherwise both branches build the same format.
     */
    protected AudioFormat createFormat(final int formatId, final float sampleRate, final int sampleSize, final int channels, final boolean signed, final boolean bigEndian) {
        if (formatId == 3) {
            try {
                AudioFormat.Encoding encoding;
                if (signed) {
                    encoding = AudioFormat.Encoding.PCM_SIGNED;
                } else {
                    encoding = AudioFormat.Encoding.PCM_UNSIGNED;
                }
                return new AudioFormat(encoding, sampleRate, sampleSize, channels, sampleSize / 8 * channels, sampleRate, bigEndian);
            } catch (Exception ex) {
                QExceptionManager.getInstance().handle(ex);
                return null;
            }
        }
        AudioFormat.Encoding encoding2;
        if (signed) {
            encoding2 = AudioFormat.Encoding.PCM_SIGNED;
        } else {
            encoding2 = AudioFormat.Encoding.PCM_UNSIGNED;
        }
        return new AudioFormat(encoding2, sampleRate, sampleSize, channels, sampleSize / 8 * channels, sampleRate, bigEndian);
    }

    /**
     * Writes nothing and returns null when there is no source; otherwise it appends one element to
     * xmlElement and returns it. The parent must be a Page. If there is no decoded copy or the
     * document's flag has changed, AudioPlayer2 is asked to resample before decoded is read, and a
     * still-missing decoded copy is logged rather than thrown.
     */
    @Override
    public XmlElement toElement(final XmlElement xmlElement) {
        XmlElement xmlElement2 = null;
        if (source != null) {
            final String sourcePath = source.getPath();
            xmlElement2 = XmlFactory.newElement(unscramble(""));
            final Document3 document = ((Page) this.getParent()).getDocument();
            if (decoded == null || document.isFlagChanged()) {
                AudioPlayer2.getInstance().resampleStream(this, document.getPageFlags());
            }
            String decodedPath = null;
            if (decoded != null) {
                decodedPath = decoded.getPath();
            } else {
                AudioItem.logger2.error(unscramble(""));
            }
            final String modeName = modeName(this.getFormatId());
            // Format children are written only for a code with a non-default name; otherwise the
            // element stays bare.
            if (!modeName.equalsIgnoreCase(unscramble(""))) {
                XmlFactory.setAttribute(xmlElement2, unscramble(""), modeName);
                // openStream fills in a null format from the stream as a side effect, and its
                // returned stream is not kept.
                if (format == null) {
                    this.openStream();
                }
                if (format != null) {
                    final XmlElement decodedElement = XmlFactory.newElement(unscramble(""));
                    final XmlElement sourceElement = XmlFactory.newElement(unscramble(""));
                    XmlFactory.setAttribute(sourceElement, unscramble(""), XmlShapes.format(format.getSampleRate()));
                    XmlFactory.setAttribute(sourceElement, unscramble(""), XmlShapes.format(format.getSampleSizeInBits()));
                    XmlFactory.setAttribute(sourceElement, unscramble(""), XmlShapes.format(format.getChannels()));
                    XmlFactory.setAttribute(sourceElement, unscramble(""), Boolean.toString(format.isBigEndian()));
                    XmlFactory.setAttribute(sourceElement, unscramble(""), Boolean.toString(format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)));
                    // measureDuration reopens the source and also refreshes cachedDurationMs.
                    XmlFactory.setAttribute(sourceElement, unscramble(""), Integer.toString(this.measureDuration()));
                    if (sourcePath != null) {
                        XmlAttributes.setPath(sourceElement, sourcePath);
                    }
                    // The decoded element takes rate, size, channels and endianness from
                    // outputFormat, but its signed flag from the source format.
                    final AudioFormat outputFormat = this.getOutputFormat();
                    XmlFactory.setAttribute(decodedElement, unscramble(""), XmlShapes.format(outputFormat.getSampleRate()));
                    XmlFactory.setAttribute(decodedElement, unscramble(""), XmlShapes.format(outputFormat.getSampleSizeInBits()));
                    XmlFactory.setAttribute(decodedElement, unscramble(""), XmlShapes.format(outputFormat.getChannels()));
                    XmlFactory.setAttribute(decodedElement, unscramble(""), Boolean.toString(outputFormat.isBigEndian()));
                    XmlFactory.setAttribute(decodedElement, unscramble(""), Boolean.toString(format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)));
                    if (decodedPath != null) {
                        XmlAttributes.setPath(decodedElement, decodedPath);
                        if (AppSettings.counter != 0) {
                            AudioItem.logger2.error(unscramble(""));
                        }
                    } else {
                        AudioItem.logger2.error(unscramble(""));
                    }
                    // The source child is added before the decoded child, and loadFromXml looks
                    // both up by name rather than by position.
                    xmlElement2.addContent(sourceElement);
                    xmlElement2.addContent(decodedElement);
                }
            }
            xmlElement.addContent(xmlElement2);
        }
        return xmlElement2;
    }

    /**
     * Sets the format code first, because readFormat builds formats with this.formatId and
     * setSource consults it through isEmpty. File references resolve only when map supplies a
     * DocumentStore. Inside the source child, the cached duration is read after setSource, whose
     * measurement would otherwise overwrite it; a missing attribute gives -1.
     */
    public void loadFromXml(final Element element, final Map map) {
        DocumentStore documentStore = null;
        if (map != null) {
            documentStore = (DocumentStore) map.get(unscramble(""));
        }
        this.setFormatId(modeFromName(element.getAttributeValue(unscramble(""))));
        final Element child = element.getChild(unscramble(""));
        if (child != null) {
            final String path = XmlAttributes.getPath(child);
            if (path != null && documentStore != null) {
                this.setSource(documentStore.getFile(path));
            }
            this.setFormat(this.readFormat(child));
            cachedDurationMs = XmlAttributes.getInt(child, unscramble(""), -1);
        }
        final Element child2 = element.getChild(unscramble(""));
        if (child2 != null) {
            final String path2 = XmlAttributes.getPath(child2);
            if (path2 != null && documentStore != null) {
                this.setDecoded(documentStore.getFile(path2));
            }
            this.setOutputFormat(this.readFormat(child2));
        }
    }

    /**
     * Missing attributes default to rate 0, size 0, channels 0, big-endian true and signed false.
     * As a side effect, when BaseCommand.toggleFlag is set, it adds one to AppSettings.counter,
     * which changes branches throughout this class.
     */
    protected AudioFormat readFormat(final Element element) {
        int counter = AppSettings.counter;
        final float sampleRate = XmlAttributes.getFloat(element, unscramble(""), 0.0f);
        final int sampleSize = XmlAttributes.getInt(element, unscramble(""), 0);
        final int channels = XmlAttributes.getInt(element, unscramble(""), 0);
        final boolean bigEndian = XmlAttributes.getBoolean(element, unscramble(""), true);
        final AudioFormat format = this.createFormat(this.formatId, sampleRate, sampleSize, channels, XmlAttributes.getBoolean(element, unscramble(""), false), bigEndian);
        if (BaseCommand.toggleFlag) {
            counter++;
            AppSettings.counter = counter;
        }
        return format;
    }

    @Override
    public Object clone() {
        return (AudioItem) super.clone();
    }

    /**
     * Opens a fresh stream and measures it, returning -1 only if computeDuration itself throws;
     * with no source, the null stream yields 1 and the failing close is logged.
     */
    public int measureDuration() {
        final AudioInputStream openStream = this.openStream();
        int computeDuration = -1;
        try {
            computeDuration = this.computeDuration(openStream);
            openStream.close();
        } catch (Exception ex) {
            AudioItem.logger2.error(unscramble(""), ex);
        }
        return computeDuration;
    }

    /**
     * Duration in milliseconds is frames / frame rate * 1000, truncated and clamped to at least 1:
     * 16000 frames at 8000 frames per second gives 2000, and an unknown length of -1 ends up as 1.
     * A null stream gives 1. The stream is closed here, and the result is stored in
     * cachedDurationMs either way.
     */
    public int computeDuration(final AudioInputStream audioInputStream) {
        int duration = 1;
        if (audioInputStream != null) {
            duration = (int) (audioInputStream.getFrameLength() / audioInputStream.getFormat().getFrameRate() * 1000.0f);
            if (duration < 1) {
                duration = 1;
            }
            try {
                audioInputStream.close();
            } catch (IOException ex) {
            }
        }
        cachedDurationMs = duration;
        return duration;
    }

    // Entry points for OpenTask and CloseTask, which cannot reach the private listeners' dispatch.
    static void dispatchOpened(final AudioItem item) {
        item.fireOpened();
    }

    static void dispatchClosed(final AudioItem item) {
        item.fireClosed();
    }

    /**
     * XORs each character with one of five key characters chosen by index mod 5, so the result
     * keeps the input's length and applying it twice returns the input.
     */
    private static String unscramble(String s) {
        char[] charArray = s.toCharArray();
        int i = 0;
        int length = charArray.length;
        while (i < length) {
            char c = charArray[i];
            char d;
            switch (i % 5) {
                case 0:
                    d = 'W';
                    break;
                case 1:
                    d = ';';
                    break;
                case 2:
                    d = '\n';
                    break;
                case 3:
                    d = 't';
                    break;
                default:
                    d = 'u';
                    break;
            }
            charArray[i] = (char) (c ^ d);
            i++;
        }
        return new String(charArray);
    }
}
