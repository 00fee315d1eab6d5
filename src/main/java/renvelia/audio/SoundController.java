/*
 * Manages the sound item that belongs to the current Playable and turns user choices into undoable
 * changes. openFile and reopenPath load a chosen file as a format 3 item. loadChosenFile loads the
 * player's file as a format 4 item. resetSelection clears the item. All three go through
 * beginTransfer, which builds the item, notifies the Playable and pushes a TaskUndoableEdit to the
 * editor. currentPath and selectedPath track the file behind the item. Call beginEdit,
 * setCurrentDocument and endEdit in that order to capture document states in one compound edit.
 */
package renvelia.audio;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoableEdit;

import renvelia.QMainApp;
import renvelia.audio2.AudioPlayer2;
import renvelia.audio2.AudioSourceLevel3;
import renvelia.audio2.AudioSourceLevel4;
import renvelia.component.EditorPanel;
import renvelia.document.DocumentEventListener;
import renvelia.document.EditSession;
import renvelia.document.ProjectEvent;
import renvelia.document.ScreenshotProject;
import renvelia.document.edit.RefreshingStateEdit;
import renvelia.util.DialogParent;
import renvelia.util.ExtensionFileFilter;
import renvelia.util.FileTypeView;
import renvelia.util.StyledFileChooser;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;

public class SoundController implements DocumentEventListener {

    private static final Logger logger;
    private static String fileChooserRoot;
    private static String errorMessage;
    private static String fileFilterDescription;
    private static String stateEditName;
    private static final String clearPresentationName;
    private static final String openPresentationName;
    private static final String savePresentationName;
    /**
     * The document whose sound is managed; transfers and task starts all read its owner item.
     */
    private Playable currentDocument;
    /**
     * The item attached to currentDocument. It is re-read from the owner by setCurrentDocument and
     * the task starters, and replaced by beginTransfer.
     */
    private AudioItem currentTask;
    /**
     * Path of the file loaded as a format 3 item; reopenPath needs it to be non-null.
     */
    private String currentPath;
    /**
     * Path of the player's file loaded as a format 4 item, or the title of a format 4 owner item.
     */
    private String selectedPath;
    /**
     * Open compound edit between beginEdit and endEdit, null otherwise. While it is null,
     * setCurrentDocument records no state.
     */
    private CompoundEdit compoundEdit;
    private String label;
    private StyledFileChooser fileChooser;
    /**
     * Documents already captured in the open compound edit, kept parallel to stateEdits, so each
     * document is captured once per edit.
     */
    private Vector stateEditables;
    private Vector stateEdits;
    private EditSession host = null;
    private boolean busy = false;
    private boolean closing = false;
    private static SoundController instance;

    static {
        logger = LogManager.getLogger(decodeString(""));
        // Undo names for the three kinds of transfer: resetSelection uses the clear name,
        // reopenPath the open name and loadChosenFile the save name.
        clearPresentationName = Crypto.getInstance().getText(decodeString(""));
        openPresentationName = Crypto.getInstance().getText(decodeString(""));
        savePresentationName = Crypto.getInstance().getText(decodeString(""));
    }

    /**
     * Runs on every construction, so these texts are looked up again for each new controller.
     */
    private static void initStrings() {
        fileChooserRoot = Crypto.getInstance().getText(decodeString(""));
        errorMessage = Crypto.getInstance().getText(decodeString(""));
        fileFilterDescription = Crypto.getInstance().getText(decodeString(""));
        stateEditName = Crypto.getInstance().getText(decodeString(""));
    }

    /**
     * The controller is created on the first call; later calls return the same one.
     */
    public static SoundController getInstance() {
        if (instance == null) instance = new SoundController();
        return instance;
    }

    public SoundController() {
        initStrings();
        stateEditables = new Vector();
        stateEdits = new Vector();
    }

    /**
     * The same host again changes nothing. A different host first discards the old host's edit and
     * document state. The controller then registers as listener of the new host, so host must not
     * be null.
     */
    public void setHost(final EditSession host) {
        if (this.host == host) return;
        if (this.host != null) reset();
        this.host = host;
        this.host.addListener(this);
    }

    /**
     * Drops the host, document, item and any pending compound edit; both paths are kept.
     */
    private void reset() {
        this.stateEditables.clear();
        this.stateEdits.clear();
        this.host = null;
        this.currentDocument = null;
        this.currentTask = null;
        this.compoundEdit = null;
    }

    /**
     * Replaces any compound edit not yet ended. It must run before setCurrentDocument for that
     * call's document state to be captured.
     */
    public void beginEdit() {
        this.compoundEdit = new CompoundEdit();
    }

    /**
     * Adds a state snapshot of the document to the open compound edit, at most once per document;
     * documents that are not StateEditable are skipped. compoundEdit must be set, which
     * setCurrentDocument checks first.
     */
    protected void recordState(final Playable document) {
        if (!(document instanceof StateEditable) ||
                this.stateEditables.contains(document)) return;
        final RefreshingStateEdit stateEdit = new RefreshingStateEdit
                 ((StateEditable)document,  stateEditName, true);
        this.stateEditables.add(document);
        this.stateEdits.add(stateEdit);
        this.compoundEdit.addEdit(stateEdit);
    }

    /**
     * Ends the captured state edits and the compound edit, and with record true hands the compound
     * edit to the editor's undo history. The bookkeeping is cleared in every case.
     */
    protected void endEdit(final boolean record) {
        final int n = TaskRunner.level;
        if (this.compoundEdit != null) {
            final Iterator<StateEdit> iterator = this.stateEdits.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    this.compoundEdit.end();
                    break;
                }
                final StateEdit undoableEdit = iterator.next();
                // StateEdit.end stores the after-state that undo and redo switch between.
                undoableEdit.end();
                if (n != 0) break;
            }
            if (record) {
                QMainApp.getMainFrame().getEditor().addEdit((UndoableEdit) this.compoundEdit);
            }
            // A recorded edit is kept; otherwise the captured states are rolled back
            if (!record || n != 0) {
                this.compoundEdit.undo();
            }
        }
        // Cleared even when no edit was open, so stale entries can't make recordState skip a
        // document later.
        this.stateEditables.clear();
        this.stateEdits.clear();
        this.compoundEdit = null;
    }

    public Playable getCurrentDocument() {
        return this.currentDocument;
    }

    /**
     * Sets the document and derives the paths from its owner item. The title of a format 4 owner
     * becomes selectedPath; the title of any other non-zero format becomes currentPath; format 0
     * leaves both null. For example, an owner with format 3 and title t gives currentPath t and
     * selectedPath null. Inside an open compound edit the document's state is captured as well.
     */
    public void setCurrentDocument(final Playable currentDocument) {
        final int n = TaskRunner.level;
        this.currentDocument = currentDocument;
        // Both paths are reset first, so a document without an owner item ends up with neither.
        this.currentPath = null;
        this.selectedPath = null;
        done: {
            if (this.currentDocument != null) {
                this.currentTask = this.currentDocument.getOwner();
                if (this.currentTask != null) {
                    if (this.currentTask.getFormatId() == 4) {
                        this.selectedPath = this.currentTask.getTitle();
                        if (n == 0) break done;
                    }
                    if (this.currentTask.getFormatId() != 0) {
                        this.currentPath = this.currentTask.getTitle();
                        if (n != 0) {
                            this.currentTask = null;
                        }
                    }
                }
            }
            else {
                this.currentTask = null;
            }
        }
        if (this.compoundEdit != null) {
            this.recordState(currentDocument);
        }
    }

    /**
     * Shows the open dialog and returns the chooser's result, where 0 means a file was picked. A
     * file the player does not accept as PCM gets a warning dialog, and while TaskRunner.level is
     * 0 the method then returns with the paths unchanged. An accepted file becomes currentPath and
     * is loaded as a format 3 item through reopenPath.
     */
    public int openFile() {
        final int n = TaskRunner.level;
        // The chooser is built once and reused, so its filter and directory persist between calls.
        if (this.fileChooser == null) {
            this.fileChooser = new StyledFileChooser(SoundController.fileChooserRoot);
            this.fileChooser.setFileView(new FileTypeView());
            final ExtensionFileFilter fileFilter = new ExtensionFileFilter(null);
            // Every entry that getMessages returns is added to the filter as an accepted
            // extension.
            final String[] messages = AudioPlayer2.getMessages();
            extensions: {
                if (messages != null) {
                    int i = 0;
                    while (i < messages.length) {
                        fileFilter.addExtension(messages[i]);
                        ++i;
                        if (n != 0) {
                            break extensions;
                        }
                        if (n == 0) {
                            continue;
                        }
                        break;
                    }
                }
                fileFilter.setDescription(SoundController.fileFilterDescription);
            }
            this.fileChooser.setFileFilter(fileFilter);
        }
        final int chooseToOpen = this.fileChooser.chooseToOpen(QMainApp.getMainFrame());
        if (chooseToOpen == 0) {
            final String absolutePath = this.fileChooser.getSelectedFile().getAbsolutePath();
            if (absolutePath != null) {
                if (!AudioPlayer2.getInstance().isPcmFile(absolutePath)) {
                    // Message type 2 is JOptionPane.WARNING_MESSAGE.
                    JOptionPane.showMessageDialog(DialogParent.getComponent(),
                            SoundController.errorMessage,
                            Crypto.getInstance().getText(decodeString("")), 2);
                    if (n == 0) return chooseToOpen;
                }
                this.currentPath = absolutePath;
                this.reopenPath();
                // Cleared after the load, so only currentPath describes the newly loaded item.
                this.selectedPath = null;
            }
        }
        return chooseToOpen;
    }

    public String getPath() {
        return this.currentPath;
    }

    public String getFilePath() {
        return this.selectedPath;
    }

    /**
     * Reads the current document's owner afresh and hands it to TaskRunner with the listener; an
     * owner of null starts nothing. A current document must be set first.
     */
    public void startTask(final TaskListener taskListener) {
        logger.debug(decodeString(""));
        this.currentTask = this.currentDocument.getOwner();
        if (this.currentTask == null) return;
        TaskRunner.getInstance().startTask(this.currentTask, taskListener);
    }

    /**
     * Same steps as startTask: re-read the owner, return if there is none, then start it.
     */
    public void restartTask(final TaskListener taskListener) {
        logger.debug(decodeString(""));
        this.currentTask = this.currentDocument.getOwner();
        if (this.currentTask == null) return;
        TaskRunner.getInstance().startTask(this.currentTask, taskListener);
    }

    /**
     * Same steps as startTask, so the current owner item is started again with the given listener.
     */
    public void replayTask(final TaskListener taskListener) {
        logger.debug(decodeString(""));
        this.currentTask = this.currentDocument.getOwner();
        if (this.currentTask == null) return;
        TaskRunner.getInstance().startTask(this.currentTask, taskListener);
    }

    public void releaseEngine() {
        AudioPlayer2.getInstance().closeStream();
    }

    public void clearPath() {
        this.currentPath = null;
    }

    public boolean hasFilePath() {
        if (this.selectedPath == null) return false;
        return true;
    }

    public boolean hasPath() {
        if (this.currentPath == null) return false;
        return true;
    }

    public boolean isReady() {
        return AudioPlayer2.getInstance().isReady();
    }

    /**
     * Replaces the document's sound item according to formatId and records the change. 0 removes
     * the item, 3 loads file s into a new AudioSourceLevel3, and 4 loads s into a new
     * AudioSourceLevel4 bound to the player's output source. Any other id is logged as an error
     * and leaves currentTask as it was. A null playable only clears currentDocument.
     */
    public void beginTransfer(final Playable playable, int formatId, final String s, final String presentationName) {
        final int n = TaskRunner.level;
        // The editor's open project is passed to each loadFile call.
        final ScreenshotProject p4 = QMainApp.getMainFrame().getEditor().getProject();
        this.currentDocument = playable;
        if (playable != null) {
            created: {
                if (formatId == 0) {
                    this.currentTask = null;
                    if (n == 0) break created;
                }
                if (formatId == 3) {
                    this.currentTask = new AudioSourceLevel3(true);
                    this.currentTask.loadFile(s, true, p4);
                    this.currentTask.setFormatId(formatId);
                    if (n == 0) break created;
                }
                if (formatId == 4) {
                    this.currentTask = new AudioSourceLevel4(true);
                    this.currentTask.setSource(AudioPlayer2.getInstance().getOutput().getSource());
                    this.currentTask.setFormatId(formatId);
                    this.currentTask.loadFile(s, false, p4);
                    if (n != 0) {
                        logger.error(decodeString(""));
                    }
                } else {
                    logger.error(decodeString(""));
                }
            }
            // The edit is built with the item just chosen, which is null after format 0, and is
            // named with the caller's presentation name.
            final TaskUndoableEdit undoableEdit = new TaskUndoableEdit(this, playable, this.currentTask, presentationName);
            playable.notifyChanged(this.currentTask);
            QMainApp.getMainFrame().getEditor().addEdit(undoableEdit);
            QMainApp.getMainFrame().getEditor().updateActions();
            EditorPanel.getInstance().refreshAll();
            QMainApp.getMainFrame().getEditor().refreshView();
        }
    }

    /**
     * Needs a host set through setHost; reset and onHostDetached leave it null.
     */
    public void refreshHost() {
        this.host.refresh();
    }

    /**
     * Loads the player's current file as a format 4 item under the save name. Returns false with
     * nothing changed when the player has no file or the file no longer exists.
     */
    public boolean loadChosenFile() {
        final File file = AudioPlayer2.getInstance().getFile();
        if (file == null) return false;
        if (!file.exists()) return false;
        this.selectedPath = file.getAbsolutePath();
        this.beginTransfer(this.currentDocument, 4, this.selectedPath, SoundController.savePresentationName);
        return true;
    }

    /**
     * Reloads currentPath as a format 3 item under the open name; returns false without a transfer
     * when no path is set.
     */
    protected boolean reopenPath() {
        boolean b = false;
        if (this.currentPath != null) {
            this.beginTransfer(this.currentDocument, 3, this.currentPath, SoundController.openPresentationName);
            b = true;
        }
        return b;
    }

    /**
     * Clears both paths and removes the item through a format 0 transfer, so the removal can be
     * undone under the clear name.
     */
    public void resetSelection() {
        this.currentPath = null;
        this.selectedPath = null;
        this.beginTransfer(this.currentDocument, 0, null, SoundController.clearPresentationName);
    }

    public void onHostOpened(final ProjectEvent projectEvent) {}

    /**
     * Detaching the host drops all controller state, including the host reference itself.
     */
    public void onHostDetached(final ProjectEvent projectEvent) {
        this.reset();
    }

    public void onHostSaved(final ProjectEvent projectEvent) {}

    public void onHostClosed(final ProjectEvent projectEvent) {}

    public void onHostChanged(final ProjectEvent projectEvent) {}

    /**
     * Project events map onto the host handlers. Only a closed project has an effect, through
     * onHostDetached and reset; a modified project goes to the empty onHostClosed.
     */
    public void onProjectOpened(final ProjectEvent projectEvent) { onHostOpened(projectEvent); }

    public void onProjectClosed(final ProjectEvent projectEvent) { onHostDetached(projectEvent); }

    public void onProjectSaved(final ProjectEvent projectEvent) { onHostSaved(projectEvent); }

    public void onProjectModified(final ProjectEvent projectEvent) { onHostClosed(projectEvent); }

    public void onProjectRenamed(final ProjectEvent projectEvent) { onHostChanged(projectEvent); }

    // Reverses the XOR masking of embedded strings
    private static String decodeString(String s) {
        char[] array = s.toCharArray();
        int length = array.length;
        for (int i = 0; i < length; i++) {
            char c = array[i];
            // The character each position is XORed with cycles with the index modulo 5, so
            // positions 0 and 5 use the same one; applying the method twice returns the input.
            switch (i % 5) {
                case 0:
                    c ^= '+';
                    break;
                case 1:
                    c ^= 'w';
                    break;
                case 2:
                    c ^= 'M';
                    break;
                case 3:
                    c ^= 'G';
                    break;
                default:
                    c ^= 's';
                    break;
            }
            array[i] = c;
        }
        s = new String(array);
        return s;
    }
}
