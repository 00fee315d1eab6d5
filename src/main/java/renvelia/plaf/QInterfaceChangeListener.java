/*
 * A listener contract with a single argument-free callback, onInterfaceChanged.
 */
package renvelia.plaf;

import java.util.EventListener;

public abstract interface QInterfaceChangeListener extends EventListener
{
	public abstract void onInterfaceChanged();
}
