/*
 * Shared command that passes each selected node to its container's movePrevious.
 * SelectionEditAction supplies the selection loop and the undo recording.
 */
package renvelia.command.edit;

import renvelia.document.ContainerNode;

public class SplitEditAction extends SelectionEditAction {

	private final static String EMPTY_TEXT = "";

	private SplitEditAction(String na, String ti) {
		super(na, ti);
	}

	public static SplitEditAction INSTANCE = new SplitEditAction(decodeString(EMPTY_TEXT), null);

	@Override
	public void applyEdit(ContainerNode parent, ContainerNode child) {
		parent.movePrevious(child);
	}

	/**
	 * Each character is XORed with the key selected by its index mod 5; for example, index 3 uses
	 * the case 3 key.
	 */
	private static String decodeString(String str) {

		char[] chars = str.toCharArray();
		int k = chars.length;

		for (int i = 0; i < k; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 16;
				break;
			case 1:
				chars[i] ^= 2;
				break;
			case 2:
				chars[i] ^= 30;
				break;
			case 3:
				chars[i] ^= 103;
				break;

			default:
				chars[i] ^= 114;
			}

		}

		return new String(chars);
	}

}
