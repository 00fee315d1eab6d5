/*
 * Static facade over the EventBus singleton's typed settings store: each getter forwards its key
 * to the matching EventBus method, and each put forwards a key and a value. Nothing is cached
 * here; every call fetches EventBus.getInstance() again. Element can be read but has no put
 * overload.
 */
package renvelia.preferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Date;

import org.jdom.Element;

import qarbon.common.event.EventBus;

public class QPreferences {
    /**
     * In each getter pair, the one-argument form passes only the key, and the two-argument form
     * also passes one value of the returned type to the same-named EventBus overload.
     */
    public static String getString(String str) {
        return EventBus.getInstance().getString(str);
    }

    public static String getString(String str, String str2) {
        return EventBus.getInstance().getString(str, str2);
    }

    public static boolean getBoolean(String str) {
        return EventBus.getInstance().getBoolean(str);
    }

    public static boolean getBoolean(String str, boolean z) {
        return EventBus.getInstance().getBoolean(str, z);
    }

    public static int getInt(String str) {
        return EventBus.getInstance().getInt(str);
    }

    public static int getInt(String str, int i) {
        return EventBus.getInstance().getInt(str, i);
    }

    public static Color getColor(String str) {
        return EventBus.getInstance().getColor(str);
    }

    public static Color getColor(String str, Color color) {
        return EventBus.getInstance().getColor(str, color);
    }

    public static Date getDate(String str) {
        return EventBus.getInstance().getDate(str);
    }

    public static Date getDate(String str, Date date) {
        return EventBus.getInstance().getDate(str, date);
    }

    public static Point getPoint(String str) {
        return EventBus.getInstance().getPoint(str);
    }

    public static Point getPoint(String str, Point point) {
        return EventBus.getInstance().getPoint(str, point);
    }

    public static Dimension getDimension(String str) {
        return EventBus.getInstance().getDimension(str);
    }

    public static Dimension getDimension(String str, Dimension dimension) {
        return EventBus.getInstance().getDimension(str, dimension);
    }

    public static Element getElement(String str) {
        return EventBus.getInstance().getElement(str);
    }

    /**
     * Unlike the other two-argument getters, the second argument here is a boolean rather than an
     * Element, and it is passed on unchanged.
     */
    public static Element getElement(String str, boolean z) {
        return EventBus.getInstance().getElement(str, z);
    }

    /**
     * Java picks the put overload from the value's static type, so an int literal reaches the int
     * overload and not the String one.
     */
    public static void put(String str, boolean z) {
        EventBus.getInstance().put(str, z);
    }

    public static void put(String str, int i) {
        EventBus.getInstance().put(str, i);
    }

    public static void put(String str, String str2) {
        EventBus.getInstance().put(str, str2);
    }

    public static void put(String str, Color color) {
        EventBus.getInstance().put(str, color);
    }

    public static void put(String str, Date date) {
        EventBus.getInstance().put(str, date);
    }

    public static void put(String str, Point point) {
        EventBus.getInstance().put(str, point);
    }

    public static void put(String str, Dimension rectangle) {
        EventBus.getInstance().put(str, rectangle);
    }
}
