/*
 * Holds an output stream for subclasses, which override write to emit a ViewNode to it.
 */
package renvelia.document;

import java.io.IOException;
import java.io.OutputStream;

import renvelia.diagram.ViewNode;

public class NodeWriter {

    OutputStream stream;

    public NodeWriter(OutputStream io) {
        this.stream = io;
    }

    public void write(ViewNode node) throws IOException {
    }
}
