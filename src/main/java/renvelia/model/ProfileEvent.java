/*
 * Event whose source is the changed Settings profile; ProfileManager.setCurrentProfile sends one
 * to its listeners.
 */
package renvelia.model;

import java.util.EventObject;

/**
 * 配置发生改变时通知监听器的事件。
 */
public class ProfileEvent extends EventObject
{
    public ProfileEvent(Settings profile)
    {
        super(profile);
    }

    /**
     * 返回事件的发起者。
     *
     * @return 配置文件。
     */
    public Settings getProfile()
    {
        return (Settings)getSource();
    }
}
