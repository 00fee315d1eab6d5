package renvelia.command.actions2;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.command.actions.ImportImageCommand;
import renvelia.component.SelectionPanel;
import renvelia.diagram.node.EntityNode;
import renvelia.render.ShapeItem;
import renvelia.editor.widget.ToggleItem;
import renvelia.document.EditSession;
import renvelia.document.ScreenshotProject;
import renvelia.transform.AnnotationPainter;
import renvelia.util.AppUtils;
import renvelia.util.ImageScaler;
import renvelia.util.StyledFileChooser;
import qarbon.common.exception.UncheckedException;
import qarbon.common.io.FileUtils;
import qarbon.common.io.ImageReader;
import qarbon.common.document.ImageResource;

public abstract class ImageInsertCommand extends ImportImageCommand {
    protected EntityNode target;

    protected ImageInsertCommand(final String title, final String iconResource) {
        super(title, iconResource);
        int count = SelectedItemCommand.toggleCount;
        setTitle(new StringBuffer()
                .append(titlePrefix)
                .append(decodeImageLabel(""))
                .append(AppUtils.keyStrokeText(getAccelerator())).toString());
        setIconResource(decodeImageLabel(""));
        setDisabledIconResource(decodeImageLabel(""));
        if (BaseCommand.toggleFlag) {
            count++;
            SelectedItemCommand.toggleCount = count;
        }
    }

    public void actionPerformed(final ActionEvent event) {
        if (!isEnabled()) {
            return;
        }

        final StyledFileChooser fileChooser = createFileChooser();
        final int action = fileChooser.chooseToOpen(QMainApp.getMainFrame());
        if (action == 0) {
            QMainApp.getInstance().setWorkDirectory(fileChooser.getCurrentDirectory());
            final EditSession editSession = QMainApp.getMainFrame().getEditSession();
            final File file = fileChooser.getSelectedFile();
            final ScreenshotProject screenshotProject = editSession.getProject();
            final String extension = FileUtils.getExtension(file);
            BufferedImage image = null;
            try {
                image = ImageReader.read(new FileInputStream(file
                        .getAbsolutePath()), extension);
            } catch (final FileNotFoundException e) {
                throw new UncheckedException(e);
            }
            if ((image.getWidth() > editSession.getMaxImageWidth())
                    || (image.getHeight() > editSession.getMaxImageHeight())) {
                image = ImageScaler.getInstance().scale(image, editSession.getMaxImageWidth(),
                        editSession.getMaxImageHeight());
            }
            final ImageResource resource = screenshotProject.addImage(image,
                    extension);
            if (resource != null) {
                final ShapeItem shape = new ShapeItem(resource);
                final AnnotationPainter annotationPainter = new AnnotationPainter(shape);
                target = getSelectedTarget();
                insert(annotationPainter);
                if (SelectedItemCommand.toggleCount == 0) {
                    return;
                }
            }
            showWarningDialog();
        }
    }

    public abstract void insert(final AnnotationPainter annotationPainter);

    protected EntityNode getSelectedTarget() {
        final SelectionPanel secondaryView = getSecondaryView();
        if ((secondaryView != null) && !secondaryView.isSelectionEmpty()
                && (secondaryView.getSelection().size() == 1)) {
            final Object next = secondaryView.getSelection().iterator().next();
            if (next instanceof ToggleItem) {
                return ((ToggleItem) next).getSource();
            }
            if (next instanceof AnnotationPainter) {
                final AnnotationPainter painter = (AnnotationPainter) next;
                if (painter.getTarget() instanceof EntityNode) {
                    return (EntityNode) painter.getTarget();
                }
            }
        }
        return null;
    }

    // XORs each character with a repeating five-value key.
    private static String decodeImageLabel(final String encryptedString) {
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
                c = '\u000f';
                break;
            case 2:
                c = 'M';
                break;
            case 3:
                c = 'a';
                break;
            default:
                c = 'L';
                break;
            }
            characters[i] ^= c;
        }
        return new String(characters);
    }
}
