/*
 * Holds one AWT Paint as a style attribute, applies it to a Graphics2D when painting, and saves it
 * to or loads it from a Hashtable. A Color is saved as its packed ARGB integer from getRGB, and
 * any other Paint is saved as the object itself. restoreState accepts either a Paint entry or a
 * Number entry, which it rebuilds into a Color. Each key string comes from decode.
 */
package renvelia.style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.util.Hashtable;

/**
 * 填充属性
 *
 */
public class PaintAttribute extends AbstractStyle {
    /**
     * 填充值
     */
    public Paint paint;


    /**
     * Same result as calling the one-argument constructor.
     */
    static public PaintAttribute create(Paint p) {
        return new PaintAttribute(p);
    }

    public PaintAttribute() {
        paint = null;
    }

    public PaintAttribute(Paint paint) {
        this.paint = paint;
    }

    // 绘制
    public void paint(Graphics2D g2d, Object obj) {
        g2d.setPaint(paint);
    }

    public Object getValue() {
        return paint;
    }

    public void setValue(Object obj) {
        // A non-Paint argument throws ClassCastException; null is accepted and clears the fill.
        paint = (Paint) obj;
    }

    // 获取属性
    public Paint getPaint() {
        return paint;
    }

    // 设置属性
    public void setPaint(Paint _paint) {
        paint = _paint;
    }

    // 存储属性
    public void storeState(Hashtable objects) {
        if (paint instanceof Color) {
            // getRGB packs alpha into the top byte, so opaque pure red is stored as 0xFFFF0000,
            // which is -65536.
            objects.put(decode(""), new Integer(
                    ((Color) paint).getRGB()));
        } else {
            objects.put(decode(""), paint);
        }
    }

    // 复原属性
    public void restoreState(Hashtable objects) {
        if (objects.containsKey(decode(""))) {
            paint = (Paint) objects.get(decode(""));
        } else if (objects.containsKey(decode(""))) {
            // The one-int Color constructor reads only the red, green and blue bits and makes the
            // colour fully opaque.
            paint = new Color(((Number) objects.get(
                    decode(""))).intValue());
        }
    }

    // 解码字符串
    private static String decode(String string) {
        // XORs each character with one of five values picked by its index mod 5, so indexes 0, 5
        // and 10 share a value. Empty input gives an empty result.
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
                    toCharArray[i] = (char) (c ^ '\u0012');
                    break;
                case 1:
                    toCharArray[i] = (char) (c ^ 'K');
                    break;
                case 2:
                    toCharArray[i] = (char) (c ^ 6);
                    break;
                case 3:
                    toCharArray[i] = (char) (c ^ '2');
                    break;
                default:
                    toCharArray[i] = (char) (c ^ 1);
                    break;
            }
            i++;
        }
        return new String(toCharArray);
    }
}
