/*
 * Writes the default profile to its file when the event bus delivers a type 0 event;
 * ProfileManager.initialize registers one instance.
 */
package renvelia.model;

import qarbon.common.event.Event;
import qarbon.common.event.EventListener2;

/**
 * 配置文件保存监听器，该类收到通知时，将默认配置保存到设定的文件中。
 */
class ProfileSaveListener implements EventListener2
{
    public void handleEvent(Event e)
    {
        // 只处理类型为 0 的事件。
        if (e.getType() != 0) return;

        try
        {
            if (ProfileManager.getDefaultProfileRef() != null)
            {
                // Saves the default profile, not the current one, so a selected imported profile
                // is never written here.
                ProfileManager.getDefaultProfileRef().saveFile(ProfileManager.getDefaultProfileFile());
            }
        }
        catch (Exception ex)
        {
            // A failed save is only logged, so the event bus carries on.
            ProfileManager.getLogger().error(decodeText(""), ex);
        }
    }

    private static String decodeText(String value)
    {
        // Position-keyed XOR with five keys cycled by index modulo 5, e.g. index 2 uses 87.
        char[] chars = value.toCharArray();
        int key, count = chars.length;
        for (int i = 0; i < count; i++)
        {
            switch (i % 5)
            {
            case 0: key = 60; break;
            case 1: key = 1; break;
            case 2: key = 87; break;
            case 3: key = 21; break;
            default: key = 95; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
