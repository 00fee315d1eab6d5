package renvelia.transform;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import renvelia.command.BaseCommand;

import qarbon.common.xml.XmlShapes;
import qarbon.common.exception.QExceptionManager;

public class ViewTransform implements Cloneable {
    /**
     * Translation in X and Y
     */
    Point2D translation;
    /**
     * Shear in X and Y
     */
    Point2D skew;
    /**
     * Scale in X and Y
     */
    Point2D scale;
    AffineTransform savedTransform;

    /**
     * Constructor of ViewTransform
     * view translated by 0, no scaling, no shear
     */
    public ViewTransform() {
        translation = new Point2D.Double();
        skew = new Point2D.Double();
        scale = new Point2D.Double();
        scale.setLocation(1.0, 1.0);
        savedTransform = null;
    }

    /**
     * Constructor of ViewTransform
     * view translated and sheared like the given ViewTransform, no scaling
     *
     * @param x transform whose translation and shear are copied
     */
    public ViewTransform(ViewTransform x) {
        super();
        int mode = TransformOptions.mode;
        translation = new Point2D.Double(x.translation.getX(), x.translation.getY());
        skew = new Point2D.Double(x.skew.getX(), x.skew.getY());
        scale = new Point2D.Double(x.scale.getX(), x.scale.getY());
        scale.setLocation(1.0, 1.0);
        savedTransform = null;
        if (mode != 0)
            BaseCommand.stateFlag = !BaseCommand.stateFlag;
    }

    /**
     * Clone this ViewTransform
     *
     * @return A copy of this ViewTransform without a saved graphics transform
     */
    public Object clone() {
        ViewTransform x = null;
        try {
            x = (ViewTransform) super.clone();
        } catch (CloneNotSupportedException e) {
            QExceptionManager.getInstance().handle(e);
        }

        x.translation = (Point2D) this.translation.clone();
        x.skew = (Point2D) this.skew.clone();
        x.scale = (Point2D) this.scale.clone();
        x.savedTransform = null;
        return x;
    }

    /**
     * If this view does not have a zero translation, save the graphics transform
     * and translate the graphics by this view's translation.
     *
     * @param g graphics to translate
     */
    public void saveAndTranslate(Graphics2D g) {
        if (!isTranslationZero()) {
            savedTransform = g.getTransform();
            g.translate(translation.getX(), translation.getY());
        }
    }

    /**
     * If this view does not have a zero translation, replace the graphics transform
     * by the saved transform.
     *
     * @param g graphics to restore
     */
    public void restoreTransform(Graphics2D g) {
        if (!isTranslationZero())
            g.setTransform(savedTransform);
    }

    /**
     * Copy the translation from x to this view
     *
     * @param x transform to copy the translation from
     */
    public void copyTranslationFrom(ViewTransform x) {
        setTranslation(x.getTranslation());
    }

    /**
     * @return if translation in X and Y is 0.0
     */
    public boolean isTranslationZero() {
        if (translation.getX() == 0.0 && translation.getY() == 0.0)
            return true;
        return false;
    }

    /**
     * @return True if this view is translated in X or Y, false otherwise
     */
    public boolean hasTranslation() {
        return ((translation.getX() != 0.0) || (translation.getY() != 0.0));
    }

    /**
     * @return True if this view has a skew
     */
    public boolean hasSkew() {
        return ((skew.getX() != 0.0) || (skew.getY() != 0.0));
    }

    /**
     * @return True if this view has a scale
     */
    public boolean hasScale() {
        return ((scale.getX() != 1.0) || (scale.getY() != 1.0));
    }

    /**
     * Translate this view by (deltaX, deltaY)
     *
     * @param deltaX Delta in X
     * @param deltaY Delta in Y
     */
    public void translateBy(double deltaX, double deltaY) {
        translation.setLocation(translation.getX() + deltaX, translation.getY() + deltaY);
    }

    /**
     * Translate this view by delta
     *
     * @param delta Delta moves
     */
    public void translateBy(Point2D delta) {
        translateBy(delta.getX(), delta.getY());
    }

    /**
     * Set the translation of this view to x
     *
     * @param x Point to set the translation
     */
    public void setTranslation(Point2D x) {
        this.setTranslation(x.getX(), x.getY());
    }

    /**
     * Set the translation of this view to the coordinates x, y
     *
     * @param x Coordinate x
     * @param y Coordinate y
     */
    public void setTranslation(double x, double y) {
        translation.setLocation(x, y);
    }

    /**
     * @return the translation point for this view
     */
    public Point2D getOffset() { return getTranslation(); }

    public Point2D getTranslation() {
        return translation;
    }

    /**
     * @return An Affine Transform representing this ViewTransform
     */
    public AffineTransform toAffineTransform() {
        AffineTransform a = new AffineTransform();
        a.translate(translation.getX(), translation.getY() );
        return a;
    }

    /**
     * Inverse transform a point
     *
     * @param x    Point to inverse transform
     * @param dest Dest holder for transformed point
     * @return dest point
     * @throws NoninvertibleTransformException If this viewTransform cannot be inversed
     */
    public Point2D inverseTransformPoint(Point2D x, Point2D dest) throws NoninvertibleTransformException {
        return toAffineTransform().inverseTransform(x, dest);
    }

    /**
     * Transform a point
     *
     * @param x    Point to transform
     * @param dest Dest holder for transformed point
     * @return dest point
     * @throws NoninvertibleTransformException If this viewTransform cannot be transformed
     */
    public Point2D transformPoint(Point2D x, Point2D dest) throws NoninvertibleTransformException {
        return toAffineTransform().transform(x, dest);
    }

    /**
     * Reset the translation to (0.0, 0.0)
     */
    public void resetTranslation() {
        translation.setLocation(0.0, 0.0);
    }

    public String toString() {
        return formatState();
    }

    /**
     * Sets the translation from the numbers between '(' and ',' and between ',' and ')'
     * of a string starting with the encoded prefix.
     */
    public void parse(String from) {
        int i, j;
        try {
            if (from.startsWith(decode(""))) {
                i = from.indexOf('(') + 1;
                j = from.indexOf(',', i);
                double x = Double.parseDouble(from.substring(i, j));
                i = j + 1;
                j = from.indexOf(')', i);
                double y = Double.parseDouble(from.substring(i, j));

                this.setTranslation(x, y);
            }
        } catch (NumberFormatException eFormat) {
        }
    }

    public String formatState() {
        StringBuffer sb = new StringBuffer();

        if (translation.getX() != 0.0 || translation.getY() != 0.0)
            sb.append(decode("") + XmlShapes.format(translation.getX()) + "" + XmlShapes.format(translation.getY()) + "");

        if (scale.getX() != 1.0 || scale.getY() != 1.0) {
            sb.append(decode("") + XmlShapes.format(scale.getX()));
            if (scale.getX() != scale.getY())
                sb.append("" + XmlShapes.format(scale.getY()));
            sb.append("");
        }

        return sb.toString();
    }

    /**
     * XOR-decodes an obfuscated string literal.
     */
    private static String decode(String s) {
        char ac[] = s.toCharArray();
        int i = ac.length;
        for (int k = 0; k < i; k++) {
            char c1 = ac[k];
            char c2;
            switch (k % 5) {
                case 0: // '\0'
                    c2 = 'o';
                    break;

                case 1: // '\001'
                    c2 = 'p';
                    break;

                case 2: // '\002'
                    c2 = '@';
                    break;

                case 3: // '\003'
                    c2 = '@';
                    break;

                default:
                    c2 = '\f';
                    break;
            }
            ac[k] = (char) (c1 ^ c2);
        }

        return new String(ac);
    }

}
