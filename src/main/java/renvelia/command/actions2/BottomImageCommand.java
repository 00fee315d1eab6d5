package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.diagram.node.EntityNode;
import renvelia.transform.AnnotationPainter;
import renvelia.util.AppUtils;

public class BottomImageCommand extends ImageInsertCommand {
    private static String label;
    public static BottomImageCommand instance;

    protected BottomImageCommand(final String label, final String image) {
        super(label, image);
        setTitle(new StringBuffer().append(titlePrefix)
                .append(decodeImageLabel2("")).append(AppUtils.keyStrokeText(getAccelerator())).toString());
        setIconResource(decodeImageLabel2(""));
        setDisabledIconResource(decodeImageLabel2(""));
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);
    }

    public void insert(final AnnotationPainter painter) {
        if (target == null) {
            return;
        }

        target.attachEndEndpoint(painter, 1, false, true);
    }

    public void refreshState() {
        super.refreshState();
        final EntityNode selectedTarget = getSelectedTarget();
        if (selectedTarget != null) {
            if (selectedTarget.getEndDecorationType() == 1) {
                setEnabled(true);
                if (SelectedItemCommand.toggleCount == 0) {
                    return;
                }
            }

            setEnabled(false);
        }
    }

    static {
        BottomImageCommand.label = decodeImageLabel2("");
        instance = new BottomImageCommand(BottomImageCommand.label, null);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeImageLabel2(final String encryptedString) {
        final char[] characters = encryptedString.toCharArray();
        final int length = characters.length;
        for (int i = 0; i < length; i++) {
            final char slot = (char) (i % 5);
            char c = '\0';
            switch (slot) {
            case 0:
                c = '\u0005';
                break;
            case 1:
                c = '=';
                break;
            case 2:
                c = '0';
                break;
            case 3:
                c = '\u0005';
                break;
            default:
                c = '\u0010';
                break;
            }
            characters[i] ^= c;
        }
        return new String(characters);
    }
}
