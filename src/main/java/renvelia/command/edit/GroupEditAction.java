/*
 * Shared command that moves each selected node to the end of its container through moveToEnd.
 * SelectionEditAction supplies the selection loop and the undo recording.
 */
package renvelia.command.edit;

import renvelia.document.ContainerNode;

public class GroupEditAction extends SelectionEditAction {

	private final static String EMPTY_TEXT = "";

	private GroupEditAction(String na, String ti) {
		super(na, ti);
	}

	public static GroupEditAction INSTANCE = new GroupEditAction(decodeString(EMPTY_TEXT), null);

	@Override
	public void applyEdit(ContainerNode parent, ContainerNode child) {
		parent.moveToEnd(child);
	}

	/**
	 * XORs each character with one of five keys chosen by index mod 5, so index 7 uses the case 2
	 * key.
	 */
	private static String decodeString(String str) {

		char[] chars = str.toCharArray();
		int k = chars.length;

		for (int i = 0; i < k; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= '_';
				break;
			case 1:
				chars[i] ^= '<';
				break;
			case 2:
				chars[i] ^= '?';
				break;
			case 3:
				chars[i] ^= 'Q';
				break;

			default:
				chars[i] ^= 78;
			}

		}

		return new String(chars);
	}

}
