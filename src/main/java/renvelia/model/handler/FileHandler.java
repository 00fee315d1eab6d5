/*
 * Stores a File as its path and reads text back as a File of the trimmed path; parse never throws
 * ParseException, since any string makes a File.
 */
package renvelia.model.handler;

import java.io.File;
import java.text.ParseException;

/** Profile values of type file (java.io.File), stored as a path. */
public class FileHandler extends ValueHandler {
    public FileHandler() {
        super("file");
    }

    public Object parse(String text) throws ParseException {
        return new File(text.trim());
    }

    public String format(Object value) {
        return ((File) value).getPath();
    }
}
