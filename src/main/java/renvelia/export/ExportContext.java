package renvelia.export;

/**
 * The side that follows an export task: it receives the task's events on the event thread and
 * answers its questions through {@link BaseExportTask#setReply(int)}.
 */
public interface ExportContext extends TaskListener {
}
