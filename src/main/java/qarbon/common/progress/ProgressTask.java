/*
 * Carries one task's state for a progress handle: the ProgressBar given at construction, a result,
 * and a string-keyed attribute map that listeners read through getProperty. reset empties the
 * result and attributes for the next task but keeps the bar. clone gives a snapshot whose
 * attributes no longer follow the original.
 */
package qarbon.common.progress;

import java.util.HashMap;
import java.util.Map;

import qarbon.common.core.TaskEvent;
import qarbon.common.task.TaskCallbackEvent;
import qarbon.common.util.ProgressBar;

/**
 * The event object a progress handle passes to its listeners: the handle, the attributes of the current task
 * and, when it has finished, its result.
 */
public class ProgressTask implements TaskEvent, TaskCallbackEvent, ProgressEvent, Cloneable {

    private ProgressBar progressBar;
    private Object result;
    private HashMap attributes = new HashMap();

    public ProgressTask(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ProgressBar getProgress() {
        return progressBar;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Returns the live map, not a copy, so entries put here are what getProperty returns until
     * reset.
     */
    public Map getAttributes() {
        return attributes;
    }

    public Object getProperty(String key) {
        return attributes.get(key);
    }

    /**
     * Clears the result and the attributes, so that the handle can run its next task.
     */
    public void reset() {
        result = null;
        attributes.clear();
    }

    public Object clone() {
        try {
            ProgressTask copy = (ProgressTask) super.clone();
            copy.attributes = new HashMap(attributes);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }
}
