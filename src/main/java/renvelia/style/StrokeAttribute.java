/*
 * Wraps a Stroke, which setStroke requires to be a BasicStroke, as a named style attribute that
 * sets the Graphics2D stroke when painting. When no stroke is supplied, the default is width 1,
 * CAP_SQUARE (2), JOIN_MITER (0), miter limit 3, dash {1} and phase 0. storeState writes the
 * stroke's settings into a nested Hashtable, with cap and join saved as names and the dash array
 * saved as a ValueCodec string. restoreState reads the table stored under getName() and rebuilds
 * the BasicStroke, using a fixed default for each missing entry.
 */
package renvelia.style;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Hashtable;

import renvelia.document.ValueCodec;

/**
 * 轮廓属性
 *
 */
public class StrokeAttribute extends AbstractStyle {
    /**
     * 图形轮廓
     */
    private Stroke stroke;
    /**
     * 线粗
     */
    private float width = 1.0f;


    public StrokeAttribute() {
        this(null, null);
    }

    public StrokeAttribute(Stroke stroke) {
        this(null, stroke);
    }

    public StrokeAttribute(String name, Stroke stroke) {
        // A null name is replaced by a decoded default before it reaches AbstractStyle.
        super(name == null ? decode("") : name);
        if (stroke == null) {
            setValue(new BasicStroke(1.0f, 2, 0, 3.0f, new float[]{1.0f}, 0.0f));
        } else {
            setValue(stroke);
        }
    }

    // 复制
    @Override
    public Object clone() {
        StrokeAttribute strokeAttribute = (StrokeAttribute) super.clone();
        if (getStroke() == null) {
            return strokeAttribute;
        }
        // Assumes a BasicStroke; any other Stroke type throws ClassCastException here.
        BasicStroke basicStroke = (BasicStroke) getStroke();
        float[] copyOf = null;
        // A null dash array means a solid line and is passed on as null.
        if (basicStroke.getDashArray() != null) {
            copyOf = new float[basicStroke.getDashArray().length];
            System.arraycopy(basicStroke.getDashArray(), 0, copyOf, 0, copyOf.length);
        }
        // The clone gets its own BasicStroke built from the same width, cap, join, miter limit,
        // dash copy and phase.
        strokeAttribute.setStroke(new BasicStroke(basicStroke.getLineWidth(),
                basicStroke.getEndCap(), basicStroke.getLineJoin(), basicStroke.getMiterLimit(), copyOf,
                basicStroke.getDashPhase()));
        return strokeAttribute;
    }

    // 绘制
    public void paint(Graphics2D g2d, Object obj) {
        g2d.setStroke(getStroke());
    }

    @Override
    public Object getValue() {
        return getStroke();
    }

    @Override
    public void setValue(Object object) {
        setStroke((Stroke) object);
    }

    public Stroke getStroke() {
        return stroke;
    }

    public float getWidth() {
        return width;
    }

    // 保留线宽，其余恢复为默认样式
    public void resetDashPattern() {
        if (stroke != null) {
            // Keeps only the width. For example, a dashed stroke of width 2.5 becomes width 2.5
            // with a square cap, a miter join, miter limit 3 and dash {1}.
            stroke = new BasicStroke(((BasicStroke) stroke).getLineWidth(), 2, 0, 3.0f, new float[]{1.0f}, 0.0f);
        }
    }

    public void setStroke(Stroke _stroke) {
        // A non-BasicStroke throws ClassCastException; null passes and leaves no stroke, so
        // storeState then writes nothing.
        stroke = (BasicStroke) _stroke;
    }

    // 存储属性
    public void storeState(Hashtable objects) {
        String endCap;
        String lineJoin;

        if (getValue() != null) {
            Hashtable hashtable = new Hashtable();
            BasicStroke basicStroke = (BasicStroke) getValue();
            // The nested table is put into objects first and filled afterwards through the same
            // reference.
            objects.put(decode(""), hashtable);
            // BasicStroke cap constants are 0 for butt, 1 for round and 2 for square; any other
            // value falls to the default name.
            switch (basicStroke.getEndCap()) {
                case 0:
                    endCap = decode("");
                    break;
                case 1:
                    endCap = decode("");
                    break;
                case 2:
                    endCap = decode("");
                    break;
                default:
                    endCap = decode("");
                    break;
            }
            // BasicStroke join constants are 0 for miter, 1 for round and 2 for bevel.
            switch (basicStroke.getLineJoin()) {
                case 0:
                    lineJoin = decode("");
                    break;
                case 1:
                    lineJoin = decode("");
                    break;
                case 2:
                    lineJoin = decode("");
                    break;
                default:
                    lineJoin = decode("");
                    break;
            }
            hashtable.put(decode(""), new Float(basicStroke.getLineWidth()));
            hashtable.put(decode(""), endCap);
            hashtable.put(decode(""), lineJoin);
            hashtable.put(decode(""), new Float(basicStroke.getMiterLimit()));
            if (basicStroke.getDashArray() != null) {
                // The whole dash array is serialised; with no dash array, the entry is left out
                // and restore falls back to a solid line.
                hashtable.put(decode(""), ValueCodec.formatFloatArray(basicStroke.getDashArray(), basicStroke.getDashArray().length));
            }
            hashtable.put(decode(""), new Float(basicStroke.getDashPhase()));
        }
    }

    // 复原属性
    public void restoreState(Hashtable objects) {
        if (objects.containsKey(getName())) {
            Hashtable hashtable = (Hashtable) objects.get(getName());
            // These defaults match the constructor's default stroke except for the dash, which
            // stays null, so a table with no dash entry restores a solid line.
            float width = 1.0f;
            float miterLimit = 3.0f;
            float[] dashArray = null;
            int endCap = 2;
            int lineJoin = 0;
            float dashPhase = 0.0f;
            if (hashtable.containsKey(decode(""))) {
                width = ((Number) hashtable.get(decode(""))).floatValue();
            }
            if (hashtable.containsKey(decode(""))) {
                // A name that matches none of the three cases leaves the cap at square (2).
                String str4 = (String) hashtable.get(decode(""));
                if (str4.equals(decode(""))) {
                    endCap = 0;
                } else if (str4.equals(decode(""))) {
                    endCap = 1;
                } else if (str4.equals(decode(""))) {
                    endCap = 2;
                }
            }
            if (hashtable.containsKey(decode(""))) {
                String str5 = (String) hashtable.get(decode(""));
                // The names are checked in join order 2, 0, 1; an unknown name keeps the miter
                // default (0).
                if (str5.equals(decode(""))) {
                    lineJoin = 2;
                } else if (str5.equals(decode(""))) {
                    lineJoin = 0;
                } else if (str5.equals(decode(""))) {
                    lineJoin = 1;
                }
            }
            if (hashtable.containsKey(decode(""))) {
                miterLimit = ((Number) hashtable.get(decode(""))).floatValue();
            }
            if (hashtable.containsKey(decode(""))) {
                dashArray = ValueCodec.parseFloatArray((String) hashtable.get(decode("")));
            }
            if (hashtable.containsKey(decode(""))) {
                dashPhase = ((Number) hashtable.get(decode(""))).floatValue();
            }
            // BasicStroke throws IllegalArgumentException for a negative width, a miter limit
            // below 1 with a miter join, a negative dash phase, or a dash array that is empty, has
            // a negative entry or is all zeros.
            setStroke(new BasicStroke(width, endCap, lineJoin, miterLimit, dashArray, dashPhase));
        }
    }

    // 解码字符串
    private static String decode(String string) {
        // Uses the same index-mod-5 XOR scheme as PaintAttribute, but with its own five values.
        char[] toCharArray = string.toCharArray();
        int length = toCharArray.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            char c = toCharArray[i];
            switch (i % 5) {
                case 0:
                    toCharArray[i] = (char) (c ^ 1);
                    break;
                case 1:
                    toCharArray[i] = (char) (c ^ 'V');
                    break;
                case 2:
                    toCharArray[i] = (char) (c ^ 'H');
                    break;
                case 3:
                    toCharArray[i] = (char) (c ^ '8');
                    break;
                default:
                    toCharArray[i] = (char) (c ^ 'q');
                    break;
            }
            i++;
        }
        return new String(toCharArray);
    }
}
