/*
 * Abstract base for a transform over size float values read from an array at an offset and a
 * stride. Subclasses supply forward, forwardStridedCopy and inverse. The base adds whole-array
 * shortcuts that use offset 0 and stride 1, an argument check for subclasses to call, and a scaled
 * inverse. That inverse runs inverse and then multiplies each of the same strided entries by
 * 1/size.
 */
package renvelia.audio2;

public abstract class ScaledTransform {
    /**
     * Always positive once the constructor returns.
     */
    int size;

    public ScaledTransform(int s) {
        if (s > 0) {
            this.size = s;
            return;
        }
        // A size of zero or less is rejected, and the message includes that value.
        throw new IllegalArgumentException(new StringBuffer()
                .append(decodeText(""))
                .append(s).toString());
    }

    protected void checkArgs(float[] data, int offset, int stride) {
        if (offset < 0) {
            throw new IllegalArgumentException(new StringBuffer()
                    .append(decodeText(""))
                    .append(offset).toString());
        } else if (stride < 1) {
            throw new IllegalArgumentException(new StringBuffer()
                    .append(decodeText(""))
                    .append(stride).toString());
        } else if (offset + (stride * (this.size - 1)) + 1 > data.length) {
            throw new IllegalArgumentException(
                    new StringBuffer()
                            .append(decodeText(""))
                            .append(this.size)
                            .append("")
                            .append(decodeText(""))
                            .append(offset)
                            .append(decodeText(""))
                            .append(stride)
                            .append(decodeText(""))
                            .append(data.length).toString());
        }
    }

    /**
     * Works on data[0] through data[size-1].
     */
    public void forwardInPlace(float[] data) {
        forward(data, 0, 1);
    }

    public abstract void forward(float[] data, int offset, int stride);

    public float[] forwardCopy(float[] data) {
        return forwardStridedCopy(data, 0, 1);
    }

    public abstract float[] forwardStridedCopy(float[] data, int offset, int stride);

    public void inverseInPlace(float[] data) {
        inverse(data, 0, 1);
    }

    public abstract void inverse(float[] data, int offset, int stride);

    public float getScale() {
        // Example: size 8 gives 0.125.
        return 1.0f / ((float) this.size);
    }

    public void inverseScaledInPlace(float[] data) {
        inverseScaled(data, 0, 1);
    }

    public void inverseScaled(float[] data, int offset, int stride) {
        inverse(data, offset, stride);
        float scale = getScale();
        // Scales exactly the positions inverse wrote. Example: size 4, offset 1, stride 2
        // multiplies indices 1, 3, 5 and 7 by 0.25. In fastMode only the first position is scaled.
        for (int i = 0; i < this.size; i++) {
            int c = offset + (i * stride);
            data[c] = scale * data[c];
            if (AudioClip2.fastMode) {
                break;
            }
        }
    }

    /**
     * XORs each character with one of five fixed keys, chosen by its index modulo 5.
     */
    private static String decodeText(String encryptedText) {
        int key;
        char[] chars = encryptedText.toCharArray();
        int textLength = chars.length;
        for (int i = 0; i < textLength; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
