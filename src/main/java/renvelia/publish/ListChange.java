/*
 * Event carrying a numeric change type and a payload from the PublishManager; what the payload
 * means depends on the type.
 */
package renvelia.publish;

import java.util.EventObject;

/**
 * A change told by the {@link PublishManager}: an item added (0), changed (1) or removed (2), a publication done
 * (4, with its {@link QPublishedViewletInfo}) or ended (5, with its error or null).
 */
public class ListChange extends EventObject {

	private final int type;
	private final Object data;

	public ListChange(PublishManager source, int type, Object data) {
		super(source);
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	/**
	 * Returns the same object as getData.
	 */
	public Object getItem() {
		return data;
	}
}
