/*
 * Integer level constants; STATE_FIRST and STATE_SECOND share the value 1.
 */
package renvelia.panel;

public interface Levels {
	int STATE_NONE = 0;
	int STATE_FIRST = 1;
	int STATE_SECOND = 1;
	int STATE_THIRD = 2;
	int STATE_FOURTH = 3;
	int STATE_FIFTH = 4;
}
