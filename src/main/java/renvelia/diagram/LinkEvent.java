/*
 * Extends a point event with a link's size, visible flag, text, title or URL. Each constructor
 * fills a different subset of these, and the rest keep Java defaults of 0, false or null.
 */
package renvelia.diagram;

import java.net.URL;

public class LinkEvent extends PointEvent {
	public LinkEvent(Object source, int x, int y, int width, int height, boolean isVisible) {
		super(source, x, y);

		this.width = width;
		this.height = height;
		enabled = isVisible;
	}

	public LinkEvent(Object source, int x, int y, int width, int height, String title, String url) {
		super(source, x, y);

		this.width = width;
		this.height = height;
		this.text = title;
		this.title = url;
	}

	/**
	 * Only the URL is set here, so width and height read 0 and isEnabled reads false.
	 */
	public LinkEvent(Object source, int x, int y, URL url) {
		super(source, x, y);
		this.url = url;
	}

	/**
	 * The index is the x value passed to the constructor; it has no field of its own.
	 */
	public int getIndex() {
		return getX();
	}

	public int getWidth() {
		return (width);
	}

	public int getHeight() {
		return (height);
	}

	public boolean isEnabled() {
		return (enabled);
	}

	public String getText() {
		return (text);
	}

	public String getTitle() {
		return (title);
	}

	public URL getUrl() {
		return (url);
	}

	boolean enabled;
	String text, title;
	URL url;

	int width, height;
}
