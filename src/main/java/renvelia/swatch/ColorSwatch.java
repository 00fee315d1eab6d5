/*
 * A bordered panel whose background colour is its colour value. Clicking it fires a property
 * change carrying that colour. When enabled, it can start drags that export the colour through
 * ColorTransferable, or accept drops that set a new colour. Flavour checks for dragging and
 * dropping compare each offered flavour's representation class against one class, loaded by name
 * on first use and cached in a static field.
 */
package renvelia.swatch;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ColorSwatch extends JPanel implements MouseListener, DragGestureListener, DropTargetListener {

    /**
     * Used only to report failures while reading dropped data.
     */
    private static Logger logger = LogManager.getLogger(decode(""));


    /**
     * dragAllowed registers a copy-only gesture recognizer with the default drag source;
     * dropAllowed creates a DropTarget bound to this panel, with the panel as its listener.
     */
    public ColorSwatch(Color c, boolean dragAllowed, boolean dropAllowed) {
        setBackground(c);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        addMouseListener(this);
        if(dragAllowed) {
            DragSource dragSource = DragSource.getDefaultDragSource();
            dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
        }

        if(dropAllowed)
            new DropTarget(this, this);
    }

    /**
     * The stored colour is the background itself, so the value read back is always the one being
     * painted.
     */
    public Color getColor() {
        return getBackground();
    }


    public void setColor(Color color) {
        setBackground(color);
        repaint();
    }


    public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }


    public void mouseExited(MouseEvent e) {
        setCursor(Cursor.getDefaultCursor());
    }


    public void mouseClicked(MouseEvent e) {
        // A null old value makes the event fire even when listeners already hold the same colour.
        firePropertyChange(decode(""), null, getBackground());
    }


    public void mousePressed(MouseEvent mouseevent) {
    }


    public void mouseReleased(MouseEvent mouseevent) {
    }


    public void dragGestureRecognized(DragGestureEvent dge) {
        // A null cursor lets the drag source pick its default drag cursor; the transferable
        // captures the colour as it is when the gesture starts.
        dge.startDrag(null, new ColorTransferable(getBackground()));
    }


    public boolean canAcceptDrag(DropTargetDragEvent event) {
        int action = event.getDropAction();
        // Only copy or move actions are considered, and only when some offered flavour has the
        // expected representation class; a link-only drag returns false.
        return (action & DnDConstants.ACTION_COPY) != 0 || (action & DnDConstants.ACTION_MOVE) != 0 ?
                supportsColorFlavor(event.getCurrentDataFlavors()) : false;
    }


    public boolean canAcceptDrop(DropTargetDropEvent event) {
        int action = event.getDropAction();
        return (action & DnDConstants.ACTION_COPY) != 0 || (action & DnDConstants.ACTION_MOVE) != 0 ?
                supportsColorFlavor(event.getCurrentDataFlavors()) : false;
    }


    public boolean supportsColorFlavor(DataFlavor[] flavors) {
        if(flavors == null)
            return false;
        for(int i = 0; i < flavors.length; i++) {
            // The class is loaded on the first comparison and kept in cachedClass, so later checks
            // skip the lookup; a missing class surfaces as NoClassDefFoundError.
            if(flavors[i].getRepresentationClass().equals(cachedClass != null ? cachedClass : (cachedClass = loadClass(decode(""))))) {
                return true;
            }
            if(HexField.stopFlag) break;
        }

        return false;
    }


    public void dragEnter(DropTargetDragEvent event) {
        if(!canAcceptDrag(event))
            event.rejectDrag();
    }


    public void dragExit(DropTargetEvent droptargetevent) {
    }


    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
    }


    public void dropActionChanged(DropTargetDragEvent event) {
        if(!canAcceptDrag(event))
            event.rejectDrag();
    }


    public void drop(DropTargetDropEvent event) {
        if(!canAcceptDrop(event))
            event.rejectDrop();
        else {
            // The value 1 is DnDConstants.ACTION_COPY, so the drop is accepted as a copy before
            // its data is read.
            event.acceptDrop(1);
            Transferable t = event.getTransferable();
            DataFlavor flavors[] = t.getTransferDataFlavors();
            int i = 0;

            // Flavours are scanned in order, stopping at the first whose data casts to a Color, or
            // once HexField.stopFlag is set after a step; a read failure is logged and the scan
            // moves to the next flavour.
            do {
                if(i >= flavors.length)
                    break;
                DataFlavor flavor = flavors[i];
                if(flavor.getRepresentationClass().equals(cachedClass != null ? cachedClass :
                        (cachedClass = loadClass(decode(""))))) {
                    try {
                        Color c = (Color) t.getTransferData(flavor);
                        setColor(c);
                        break;
                    } catch(Exception e) {
                        logger.error(decode(""), e);
                    }
                }
                i++;
            } while(!HexField.stopFlag);
        }
    }

    /**
     * Read by supportsColorFlavor and drop; null until the first flavour comparison fills it.
     */
    static Class cachedClass; // cached representation class




    /**
     * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError with the original as
     * its cause, so it can be called inside expressions without a try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; for example,
        // index 7 gives 7 % 5 = 2, so key 83.
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 22;
                break;
            case 1:
                key = 62;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 67;
                break;
            default:
                key = 42;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
