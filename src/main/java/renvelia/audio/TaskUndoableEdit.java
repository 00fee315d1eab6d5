/*
 * Undoable step that switches a Playable document between two AudioItem tasks. Redo reports
 * nextTask through notifyChanged, undo reports the previousTask recorded at construction, and both
 * then refresh the editor panel if one is returned.
 */
package renvelia.audio;

import renvelia.component.EditorPanel;
import renvelia.document.edit.BaseEdit;

public class TaskUndoableEdit extends BaseEdit {
    protected AudioItem previousTask;
    protected AudioItem nextTask;
    protected Playable document;
    protected String presentationName;
    private final SoundController owner;

    public TaskUndoableEdit(SoundController owner, Playable document,
                            AudioItem nextTask, String presentationName) {
        this.owner = owner;
        this.document = document;
        this.nextTask = nextTask;
        // Read from the document when the edit is built, so the edit must be constructed before
        // the document's owner changes.
        this.previousTask = this.document.getOwner();
        this.presentationName = presentationName;
    }

    public void redo() {
        // The document is updated before BaseEdit's own redo runs.
        this.applyState(true);
        super.redo();
    }

    public void undo() {
        this.applyState(false);
        super.undo();
    }

    protected void applyState(boolean redo) {
        if (redo) {
            this.document.notifyChanged(this.nextTask);
            // When TaskRunner.level is non-zero, redo also reports previousTask, after nextTask.
            if (TaskRunner.level != 0) this.document.notifyChanged(this.previousTask);
        } else {
            this.document.notifyChanged(this.previousTask);
        }

        // refreshContent is called only when getInstance(false) returns a panel.
        if (EditorPanel.getInstance(false) != null) {
            EditorPanel.getInstance().refreshContent();
        }

    }

    public String getPresentationName() {
        return this.presentationName;
    }
}
