/*
 * Returns whatever main frame QMainApp reports, looked up anew on each call, as the parent for
 * dialogs.
 */
package renvelia.util;

import java.awt.Component;

import renvelia.QMainApp;

/**
 * The component message boxes are centred on: the main window.
 */
public class DialogParent {
    public static Component getComponent() {
        return QMainApp.getMainFrame();
    }
}
