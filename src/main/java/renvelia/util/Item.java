/*
 * Reads and writes three user settings through the EventBus singleton under fixed keys. Each
 * getter returns the stored value or a default: 0 items, flag false and a 640x480 size. Nothing is
 * cached here, so every call goes to the store, and a value set through one setter is seen by the
 * next read.
 */
package renvelia.util;

import java.awt.Dimension;

import qarbon.common.event.EventBus;

/**
 * The user's item settings: how many items to keep, the view flag and the current
 * item size, kept in the user-settings store.
 */
public class Item {
    private static final String COUNT_KEY = "item.count";
    private static final String FLAG_KEY = "item.flag";
    private static final String SIZE_KEY = "item.size";
    /**
     * The fallback passed to getDimension when no size is stored.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(640, 480);

    private static final Item INSTANCE = new Item();

    public static Item getInstance() {
        return INSTANCE;
    }

    public int getItemCount() {
        return EventBus.getInstance().getInt(COUNT_KEY, 0);
    }

    public void setItemCount(int count) {
        EventBus.getInstance().setInt(COUNT_KEY, count);
    }

    public boolean isFlag() {
        return EventBus.getInstance().getBoolean(FLAG_KEY, false);
    }

    public void setFlag(boolean flag) {
        EventBus.getInstance().setBoolean(FLAG_KEY, flag);
    }

    /** The size items are fitted into. **/
    public Dimension getCurrent() {
        return EventBus.getInstance().getDimension(SIZE_KEY, DEFAULT_SIZE);
    }
}
