package renvelia.command.actions2;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import renvelia.diagram.node.EntityNode;
import renvelia.transform.AnnotationPainter;
import renvelia.util.AppUtils;

public class TopImageCommand extends ImageInsertCommand {
    private static String label;
    public static TopImageCommand instance;

    protected TopImageCommand(final String label, final String image) {
        super(label, image);
        final int count = SelectedItemCommand.toggleCount;
        setTitle(new StringBuffer().append(titlePrefix)
                .append(decodeImageLabel3("")).append(AppUtils.keyStrokeText(getAccelerator())).toString());
        setIconResource(decodeImageLabel3(""));
        setDisabledIconResource(decodeImageLabel3(""));
        if (count != 0) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);
    }

    public void insert(final AnnotationPainter painter) {
        if (target == null) {
            return;
        }

        target.attachStartEndpoint(painter, 1, false, true);
    }

    public void refreshState() {
        super.refreshState();
        final EntityNode selectedTarget = getSelectedTarget();
        if (selectedTarget != null) {
            if (selectedTarget.getStartDecorationType() == 1) {
                setEnabled(true);
                if (SelectedItemCommand.toggleCount == 0) {
                    return;
                }
            }

            setEnabled(false);
        }
    }

    static {
        TopImageCommand.label = decodeImageLabel3("");
        instance = new TopImageCommand(TopImageCommand.label, null);
    }

    // XORs each character with a repeating five-value key.
    private static String decodeImageLabel3(final String encryptedString) {
        final char[] characters = encryptedString.toCharArray();
        final int length = characters.length;
        for (int i = 0; i < length; i++) {
            final char slot = (char) (i % 5);
            char c = '\0';
            switch (slot) {
            case 0:
                c = '\u000b';
                break;
            case 1:
                c = 'r';
                break;
            case 2:
                c = 'z';
                break;
            case 3:
                c = 'j';
                break;
            default:
                c = '%';
                break;
            }
            characters[i] ^= c;
        }
        return new String(characters);
    }
}
