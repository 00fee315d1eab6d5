/*
 * Shared command that passes each selected node to its container's moveNext. SelectionEditAction
 * supplies the selection loop and the undo recording.
 */
package renvelia.command.edit;

import renvelia.document.ContainerNode;

public class LockEditAction extends SelectionEditAction {

	private final static String EMPTY_TEXT = "";

	private LockEditAction(String na, String ti) {
		super(na, ti);
	}

	public static LockEditAction INSTANCE = new LockEditAction(decodeString(EMPTY_TEXT), null);

	@Override
	public void applyEdit(ContainerNode parent, ContainerNode child) {
		parent.moveNext(child);
	}

	/**
	 * XORs character i with the key for i % 5, so a six-character input uses the case 0 key at
	 * index 0 and again at index 5.
	 */
	private static String decodeString(String str) {

		char[] chars = str.toCharArray();
		int k = chars.length;

		for (int i = 0; i < k; i++) {

			switch (i % 5) {
			case 0:
				chars[i] ^= '2';
				break;
			case 1:
				chars[i] ^= 'w';
				break;
			case 2:
				chars[i] ^= 'k';
				break;
			case 3:
				chars[i] ^= ')';
				break;

			default:
				chars[i] ^= 'U';
			}

		}

		return new String(chars);
	}

}
