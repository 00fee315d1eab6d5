/*
 * Static helpers for judging window sizes: the screen size comes from the bounds of the default
 * screen device. A size counts as supported only when it fits that screen and exactly equals one
 * of five presets. Other checks compare against Document3's wideSize and minSize. getCurrentSize
 * chooses between wideSize and a 1x1 size by license edition.
 */
package renvelia.util;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;

import renvelia.document.Document3;
import renvelia.license.LicenseManager2;
import qarbon.common.util.AppDataDirs;

public class ScreenSizes {
    /**
     * Matching uses Dimension.equals, so 1024x768 is a preset and 1024x700 is not.
     */
    private final static Dimension[] presetSizes = {
        new Dimension(640, 480),
        new Dimension(800, 600),
        new Dimension(1024, 768),
        new Dimension(1280, 1024),
        new Dimension(1600, 1200)
    };

    private static Dimension defaultSize = new Dimension(640, 480);
    private static Dimension minimumSize = new Dimension(1, 1);

    /**
     * Only the default device is read, so on a system with several monitors the others are
     * ignored. In a headless environment this throws HeadlessException.
     */
    public static Dimension getScreenSize() {
        GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
                                                      .getDefaultScreenDevice()
                                                      .getDefaultConfiguration();
        int width = (int)gc.getBounds().getWidth();
        int height = (int)gc.getBounds().getHeight();
        return new Dimension(width, height);
    }

    /**
     * Returns the shared instance itself; a caller that changes its fields changes it for
     * everyone.
     */
    public static Dimension getDefaultSize() {
        return defaultSize;
    }

    public static Dimension getCurrentSize() {
    	if (LicenseManager2.currentEdition() == 2) {
    		return Document3.wideSize;
    	} else {
    		return minimumSize;
    	}
    }

    public static boolean isNormalDisplay() {
      return !AppDataDirs.isAlternateMode() && !AppDataDirs.isRestrictedMode();
    }

    /**
     * For example, 1600x1200 on a 1280x1024 screen fails the fit test before the preset search
     * runs.
     */
    public static boolean isSupportedSize(Dimension size) {
        Dimension screenSize = getScreenSize();
        return size.width <= screenSize.width && size.height <= screenSize.height &&
            isPresetSize(size);
    }

    public static boolean isPresetSize(Dimension size) {
        boolean aborted = AppUtils.aborted;
        for (int i = 0; i < presetSizes.length; i++) {
            boolean same = presetSizes[i].equals(size);
            if (aborted) {
                return same;
            }
            if (same) {
                return true;
            }
            if (aborted) {
                break;
            }
        }
        return false;
    }

    public static boolean fitsInScreen(Dimension size) {
      Dimension screenSize = getScreenSize();
      return size.width <= screenSize.width && size.height <= screenSize.height;   
    }

    /**
     * Only width is compared; height is ignored.
     */
    public static boolean isWideEnough(Dimension size) {
    	return size.width >= Document3.wideSize.width;
    }

    public static boolean isAtLeastMinimum(Dimension size) {
    	return size.width >= Document3.minSize.width &&
    			size.height >= Document3.minSize.height;
    }
}
