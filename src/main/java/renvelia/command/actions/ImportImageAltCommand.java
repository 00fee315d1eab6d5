/*
 * Reuses the parent's image-import flow but gives it its own title, icon resources, chooser and
 * profile option. The chooser comes from MultiFilterChooser.create and the profile option from
 * getEditTarget. Its constants pass through its own decode, whose mask differs from
 * ImportImageCommand's, so encoded text cannot be shared between the two classes.
 */
package renvelia.command.actions;

import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.util.AppUtils;
import renvelia.util.MultiFilterChooser;
import renvelia.util.StyledFileChooser;

import qarbon.common.resources.Crypto;

public class ImportImageAltCommand extends ImportImageCommand {

	public static final String PLACEHOLDER_TEXT = "";
	private static final String UNUSED_TEXT = "";
	/**
	 * Static fields initialise in declaration order, so this must come before instance2, whose
	 * constructor reads it.
	 */
	private static final String baseText = Crypto.getInstance().decrypt(decode(UNUSED_TEXT));
	private static final String UNUSED_SUFFIX = "";

	private ImportImageAltCommand(String name, String description) {
		super(name, description);
		setTitle(baseText + decode(PLACEHOLDER_TEXT)
				+ AppUtils.keyStrokeText(getAccelerator()));
		setIconResource(decode(UNUSED_SUFFIX));
		setSmallIconResource(decode(UNUSED_SUFFIX));
		setLargeIconResource(decode(UNUSED_SUFFIX));
	}

	public static ImportImageAltCommand instance2 = new ImportImageAltCommand(
			decode(PLACEHOLDER_TEXT), decode(PLACEHOLDER_TEXT));

	/**
	 * Overriding this makes the inherited actionPerformed open this chooser instead of the
	 * parent's.
	 */
	public StyledFileChooser createFileChooser() {
		String title = Crypto.getInstance().decrypt(decode(UNUSED_TEXT));
		return MultiFilterChooser.create(title);
	}

	public Property getEditTarget() {
		return ProfileManager.getOption(decode(UNUSED_SUFFIX),
				decode(UNUSED_SUFFIX));
	}

	/**
	 * Same XOR scheme as the parent's decode but with a different five-entry mask.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int vector = 5;
		int mask[] = { 0x28, 0x6a, 0x75, 0x46, 0x7c };
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int index = i % vector;
			int delta = mask[index];
			chars[i] = (char) (c ^ delta);
		}
		return new String(chars);
	}

}
