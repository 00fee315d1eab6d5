/*
 * Event whose source is the AudioItem task it reports on.
 */
package renvelia.audio;

import java.util.EventObject;

public class TaskEvent extends EventObject {

    public TaskEvent(AudioItem source) {
        super(source);
    }

    public AudioItem getTask() {return (AudioItem) getSource();}

}
