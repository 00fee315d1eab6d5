/*
 * Shared command that moves each selected node to the front of its container through moveToFront.
 * SelectionEditAction supplies the selection loop and the undo recording.
 */
package renvelia.command.edit;

import renvelia.document.ContainerNode;

public class JoinEditAction extends SelectionEditAction {

	private final static String EMPTY_TEXT = "";

	private JoinEditAction(String na, String ti) {
		super(na, ti);
	}

	public static JoinEditAction INSTANCE = new JoinEditAction(decodeString(EMPTY_TEXT), null);

	@Override
	public void applyEdit(ContainerNode parent, ContainerNode child) {
		parent.moveToFront(child);
	}

	/**
	 * Position-dependent XOR: index i takes the key of case i % 5, so indexes 4, 9 and 14 all use
	 * the default key.
	 */
	private static String decodeString(String str) {

		char[] chars = str.toCharArray();
		int k = chars.length;

		for (int i = 0; i < k; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= 'n';
				break;
			case 1:
				chars[i] ^= 4;
				break;
			case 2:
				chars[i] ^= 'j';
				break;
			case 3:
				chars[i] ^= 'p';
				break;

			default:
				chars[i] ^= 15;
			}

		}

		return new String(chars);
	}

}
