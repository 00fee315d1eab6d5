/*
 * Lets the user choose a file and places its content, centred, on the active editor page.
 * actionPerformed opens the chooser from createFileChooser, which subclasses override, and stores
 * the chosen directory as the work directory. Files whose lower-cased name ends with the decoded
 * suffix go to insertFile, which imports them as a FileReference wrapped in an SvgItem. All other
 * files are read into a BufferedImage, shrunk if needed, imported as an ImageResource and wrapped
 * in a ShapeItem. Both paths wrap the item in an AnnotationPainter and give it to a PlaceTask at
 * the centred position.
 */
package renvelia.command.actions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.render.ShapeItem;
import renvelia.render.SvgItem;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.document.DocumentController;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.edit.task.PlaceTask;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.transform.AnnotationPainter;
import renvelia.util.AppUtils;
import renvelia.util.ImageScaler;
import renvelia.util.MultiFilterChooser;
import renvelia.util.StyledFileChooser;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.exception.UncheckedException;
import qarbon.common.io.FileUtils;
import qarbon.common.io.ImageReader;
import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.resources.Crypto;

public class ImportImageCommand extends BaseCommand {

	public static final String EMPTY_TEXT = "";
	protected static final String EMPTY_PREFIX = "";
	/**
	 * This must be initialised before instance below, because the constructor reads it and static
	 * fields initialise in order.
	 */
	protected static final String baseText = Crypto.getInstance().decrypt(decode(EMPTY_PREFIX));
	protected static final String titlePrefix = baseText;
	private static final String UNUSED_TEXT = "";
	private static final int UNUSED_INT = 0;

	protected ImportImageCommand(String name, String description) {
		super(name, description);
		// The title is the decrypted base text, a decoded suffix, then the accelerator's keystroke
		// text.
		setTitle(baseText + decode(EMPTY_TEXT)
				+ AppUtils.keyStrokeText(getAccelerator()));
		setIconResource(decode(UNUSED_TEXT));
		setSmallIconResource(decode(UNUSED_TEXT));
		setLargeIconResource(decode(UNUSED_TEXT));
	}

	public static ImportImageCommand instance = new ImportImageCommand(
			decode(EMPTY_TEXT), decode(EMPTY_TEXT));

	/**
	 * Any exception from import through placement goes to QExceptionManager instead of propagating
	 * to actionPerformed.
	 */
	private void insertFile(String fileName) {

		try {
			EditSession session = QMainApp.getMainFrame().getSession();

			ScreenshotProject project = session.getProject();
			File file = new File(fileName);

			FileReference ref = project.importFile(file);
			
			SvgItem svgItem = new SvgItem(ref);

			// The item is shrunk before its size is used for centring, so the position reflects
			// the limited size.
			limitImageSize(session, svgItem);

			EditorPanel editor = (EditorPanel) QMainApp.getMainFrame()
					.getActiveView();

			AnnotationPainter paint = new AnnotationPainter(svgItem);
			Page page = editor.getDocument();

			// 이미지를 페이지의 중앙에 배치한다.
			Point2D.Double pos;
			// A zero width or height puts the item at the origin instead of centring it.
			if (svgItem.getWidth2() == 0 || svgItem.getHeight2() == 0) {
				pos = new Point2D.Double(0, 0);
			} else {
				// Example: a page 800 wide and an item 200 wide give x = (800 - 200) / 2 = 300. An
				// item larger than the page gets a negative offset.
				pos = new Point2D.Double(
						(page.getWidth() - svgItem.getWidth2()) / 2,
						(page.getHeight() - svgItem.getHeight2()) / 2);
			}

			PlaceTask task = new PlaceTask(
					editor, paint);
			task.placeAt(pos);

		} catch (Exception e) {
			QExceptionManager.getInstance().handle(e);
		}
	}

	public StyledFileChooser createFileChooser() {
		String title = Crypto.getInstance().decrypt(decode(EMPTY_PREFIX));
		return new MultiFilterChooser(title);
	}

	public void actionPerformed(ActionEvent event) {
		if (!isEnabled()) {
			return;
		}

		StyledFileChooser fileChooser = createFileChooser();

		int returnVal = fileChooser.openDialog(QMainApp.getMainFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION) {

			// The directory is stored whether or not the import below succeeds.
			QMainApp.getInstance().setWorkDirectory(
					fileChooser.getCurrentDirectory());

			EditSession session = QMainApp.getMainFrame().getSession();

			File file = fileChooser.getSelectedFile();

			String fileName = file.getAbsolutePath();

			// The path is lower-cased first, so matching ignores case. A match takes the
			// insertFile path and skips the raster handling below.
			if (fileName.toLowerCase().endsWith(decode(EMPTY_TEXT))
					|| fileName.toLowerCase().endsWith(decode(EMPTY_TEXT))) {

				insertFile(fileName);
				return;
			}

			ScreenshotProject project = session.getProject();

			String ext = FileUtils.getExtension(file);

			BufferedImage image = null;
			try {
				// A missing file surfaces as an UncheckedException thrown to the caller, unlike
				// insertFile, which routes errors to QExceptionManager.
				image = ImageReader.read(
						new FileInputStream(file.getAbsolutePath()), ext);
			} catch (FileNotFoundException e) {
				throw new UncheckedException(e);
			}

			// Scaling runs when either side is over its limit: the width is checked against
			// getSelectionCount() and the height against getChangeCount(). Both limits are passed
			// to scale.
			if (image.getWidth() > session.getSelectionCount()
					|| image.getHeight() > session.getChangeCount()) {
				image = ImageScaler.getInstance().scale(image,
						session.getSelectionCount(), session.getChangeCount());

			}

			ImageResource ref = project.importImage(image, ext);

			// A null resource means the project did not take the image; the user is warned and
			// nothing is placed.
			if (ref == null) {
				showWarningDialog();

				return;
			}

			ShapeItem shape = new ShapeItem(ref);

			EditorPanel editor = (EditorPanel) QMainApp.getMainFrame()
					.getActiveView();

			AnnotationPainter paint = new AnnotationPainter(shape);
			Page page = editor.getDocument();

			// 이미지를 페이지의 중앙에 배치한다.
			Point2D.Double pos;
			// Unlike insertFile, the coordinates are cast to int. For example, a page width of 801
			// and a shape width of 200 give 300, not 300.5.
			pos = new Point2D.Double(
					(int) ((page.getWidth() - shape.getWidth2()) / 2),
					(int) ((page.getHeight() - shape
							.getHeight2()) / 2));

			PlaceTask task = new PlaceTask(
					editor, paint);
			task.placeAt(pos);

		}
	}

	public static void showWarningDialog() {
		JOptionPane.showMessageDialog(QMainApp.getMainFrame(), Crypto.getInstance()
				.decrypt(decode(EMPTY_TEXT)), Crypto.getInstance()
				.decrypt(decode(EMPTY_TEXT)),
				JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Only shrinks. When either dimension exceeds its limit (getSelectionCount() or
	 * getChangeCount(), less UNUSED_INT), fitSize computes a size within both limits and passes
	 * its width and height to moveTo. Items already within the limits are untouched.
	 */
	private void limitImageSize(DocumentController doc, SvgItem svg) {
		if (svg.getWidth2() > doc.getSelectionCount() - UNUSED_INT
				|| svg.getHeight2() > doc.getChangeCount() - UNUSED_INT) {
			Dimension dim = ImageScaler.getInstance().fitSize(
					new Dimension((int) svg.getWidth2(),
							(int) svg.getHeight2()), new Dimension(doc
							.getSelectionCount()
							- UNUSED_INT,
							doc.getChangeCount() - UNUSED_INT));
			svg.moveTo(dim.getWidth(), dim.getHeight());
		}
	}

	public boolean isAvailable() {
		// Available only when isViewEditable() and isRegistered() are both false.
		return !isViewEditable() && !isRegistered();
	}

	public Property getEditTarget() {
		return ProfileManager.getOption(decode(UNUSED_TEXT),
				decode(UNUSED_TEXT));
	}

	/**
	 * XOR with mask[i % 5] per char; applying it twice yields the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int vector = 5;
		int mask[] = { 0x01, 0x6f, 0x57, 0x5c, 0x73 };
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int index = i % vector;
			int delta = mask[index];
			chars[i] = (char) (c ^ delta);
		}
		return new String(chars);
	}

}
