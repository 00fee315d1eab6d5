/*
 * Holds width and height in its own double fields, which hide Dimension's int fields. All the
 * overridden getters, setters, equals, hashCode, clone and toString read or write these doubles.
 * Inherited int setters such as setSize(int, int) change only the superclass fields.
 */
package renvelia.util;

import java.awt.Dimension;

public class DoubleDimension extends Dimension {

  private double width;

  private double height;

  public DoubleDimension() {
    this(0f, 0f);
  }

  public DoubleDimension(final double width, final double height) {
    setSize(width, height);
  }

  /* (non-Javadoc)
   * @see java.awt.Dimension#getWidth()
   */
  @Override
  public double getWidth() {
    return width;
  }

  /* (non-Javadoc)
   * @see java.awt.Dimension#getHeight()
   */
  @Override
  public double getHeight() {
    return height;
  }

  /**
   * Stores the values exactly, whereas Dimension's version would round them up with ceil into the
   * int fields.
   */
  public void setSize(final double width, final double height) {
    this.width = width;
    this.height = height;
  }

  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 57; break;
        case 1: key = 92; break;
        case 2: key = 29; break;
        case 3: key = 71; break;
        default: key = 92; break;
      }
      cArray[i] ^= key;
    }
    return new String(cArray);
  }

  /* (non-Javadoc)
   * @see java.awt.Dimension#toString()
   */
  @Override
  public String toString() {
	// The result is a decoded prefix, then the width, a decoded separator, the height and a
	// trailing empty string.
	String s = decode("");
	
	final StringBuffer sb = new StringBuffer(s);
	
	sb.append(width);
	
	s = decode("");
	sb.append(s);
	
	sb.append(height);
	sb.append("");
	
	return sb.toString();
  }

  public void setWidth(final double width) {
    this.width = width;
  }

  public void setHeight(final double height) {
    this.height = height;
  }

  /* (non-Javadoc)
   * @see java.awt.Dimension#clone()
   */
  @Override
  public Object clone() {
    // Builds a new instance from the double values rather than copying the superclass int fields.
    return new DoubleDimension(getWidth(), getHeight());
  }

  /* (non-Javadoc)
   * @see java.awt.Dimension#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj) {

    // Matches only another DoubleDimension with exactly equal doubles. A java.awt.Dimension of the
    // same size never counts as equal.
    if (obj instanceof DoubleDimension) {
      if ((width == ((DoubleDimension) obj).getWidth())
          && (height == ((DoubleDimension) obj).getHeight())) {
        return true;
      }
    }

    return false;
  }

  /* (non-Javadoc)
   * @see java.awt.Dimension#hashCode()
   */
  @Override
  public int hashCode() {
    // Both values are truncated, so a width of 2.9 and a height of 3.1 hash to 2 * 10000 + 3 =
    // 20003, the same as 2.0 by 3.0. Equal objects still share a hash.
    return (((int) width) * 10000) + (int) height;
  }
}
