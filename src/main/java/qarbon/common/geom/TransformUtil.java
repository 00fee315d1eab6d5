/*
 * Thin static wrapper over AffineTransform.isIdentity; a null argument throws
 * NullPointerException.
 */
package qarbon.common.geom;

import java.awt.geom.AffineTransform;

/**
 * Transform helpers.
 */
public class TransformUtil {

    public static boolean isIdentity(AffineTransform t) {
        return t.isIdentity();
    }
}
