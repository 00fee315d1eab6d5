/*
 * Callback interface; implementers receive each ProfileEvent through onChange.
 */
package renvelia.model;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener
{
   public void onChange(ProfileEvent ev);
}
