/*
 * A single public, mutable static int, read and written by any class without synchronization.
 */
package renvelia.editor.widget;

/**
 * A counter the frame metrics read to choose between their drawing variants.
 */
public class AppSettings {

	public static int toggleCount;
}
