/*
 * Container node that stores an index, read back by getDepth, plus a class-wide counter,
 * toggleCount.
 */
package renvelia.render;

import renvelia.document.ContainerNode;

public class BaseItem extends ContainerNode {
	private int index;

	public static int toggleCount;

	public void setIndex(int index) {
		this.index = index;
	}
	public int getDepth() {
		return index;
	}
}
