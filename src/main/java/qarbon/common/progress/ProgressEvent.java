package qarbon.common.progress;

import qarbon.common.util.Task;

/**
 * A task's end, as {@link ProgressListener#onFinished(ProgressEvent)} and
 * {@link ProgressListener#applyExportResult(ProgressEvent)} receive it.
 */
public interface ProgressEvent extends Task {
}
