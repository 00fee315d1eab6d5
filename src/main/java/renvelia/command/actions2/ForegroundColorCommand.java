package renvelia.command.actions2;

import java.awt.Color;
import java.util.LinkedList;

import javax.swing.AbstractButton;

import renvelia.diagram.node.EntityNode;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.ui.PaintButton;
import qarbon.common.resources.Crypto;

public class ForegroundColorCommand extends AbstractColorCommand {
    public static final String emptyText = "";
    public static ForegroundColorCommand instance;
    static Class pageClass;

    private ForegroundColorCommand(final String emptyText,
            final String s) {
        super(emptyText, s);
    }

    public PaintButton createButton() {
        final PaintButton paintButton = new PaintButton(Crypto.getInstance()
                .decryptString(decodeString("")));
        paintButton.setOpaque(false);
        paintButton.setBorderPainted(false);
        paintButton.setToolTipText(null);
        return paintButton;
    }

    public Color getColor() {
        final EntityNode selectedTarget = getSelectedTarget();
        return (selectedTarget != null) && (selectedTarget.getEndNode() != null) ? selectedTarget
                .getEndNode().getFillColor() : null;
    }

    public void applyColor(final Color color, final boolean applyToAll) {
        final int toggleCount = SelectedItemCommand.toggleCount;
        final EntityNode selectedTarget = getSelectedTarget();
        if (selectedTarget != null) {
            if (!applyToAll) {
                if (selectedTarget.getEndNode() == null) {
                    return;
                }
                selectedTarget.getEndNode().setFillColor(color);
                super.applyColor(color, applyToAll);
                if (toggleCount == 0) {
                    return;
                }
            }
            // Apply the color to every node of the same class.
            final Document3 editorPanel = getEditorPanel();
            if (editorPanel != null) {
                final LinkedList<EntityNode> list = new LinkedList<EntityNode>();
                editorPanel.collectInstances(selectedTarget.getClass(), list);
                for (final EntityNode entityNode : list) {

                    if (entityNode.getEndNode() != null) {
                        entityNode.getEndNode().setFillColor(color);
                    }
                    if (toggleCount != 0) {
                        return;
                    }
                    final Page page = entityNode.findAttachment((ForegroundColorCommand.pageClass == null) ? (ForegroundColorCommand.pageClass = loadClass(decodeString("")))
                            : ForegroundColorCommand.pageClass);
                    if (page != null) {
                        page.setSelected(true);
                    }
                    if (toggleCount != 0) {
                        break;
                    }
                }
                super.applyColor(color, applyToAll);
            }
        }
    }

    public Property getEditTarget() {
        final EntityNode selectedTarget = getSelectedTarget();
        if (selectedTarget != null) {
            final Section styleRegistry = selectedTarget.getStyleRegistry();
            if (styleRegistry != null) {
                final Section child = styleRegistry.findChild(decodeString(""));
                if (child != null) {
                    return child.findEntry(decodeString(""));
                }
            }
        }
        return null;
    }

    public void refreshState() {
        super.refreshState();
        final EntityNode selectedTarget = getSelectedTarget();
        if (selectedTarget != null) {
            if (selectedTarget.getEndDecorationType() == 0) {
                setEnabled(true);
                if (SelectedItemCommand.toggleCount == 0) {
                    return;
                }
            }
            setEnabled(false);
        }
    }

    protected String getLabel() {
        final EntityNode selectedTarget = getSelectedTarget();
        if (selectedTarget != null) {
            return selectedTarget.getEndImageName();
        }
        return null;
    }

    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    static {
        ForegroundColorCommand.instance = new ForegroundColorCommand(decodeString(""),
                null);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeString(final String encryptedString) {
        final char[] characters = encryptedString.toCharArray();
        final int length = characters.length;
        for (int i = 0; i < length; i++) {
            final char slot = (char) (i % 5);
            char c = '\0';
            switch (slot) {
            case 0:
                c = '`';
                break;
            case 1:
                c = 'x';
                break;
            case 2:
                c = '\u0002';
                break;
            case 3:
                c = '\u001e';
                break;
            default:
                c = '\"';
                break;
            }
            characters[i] ^= c;
        }
        return new String(characters);
    }
}
