package renvelia.editor.widget;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * This filter draws shadows and highlights along the edges of an image.
 */
public class ShadowFilter implements BufferedImageOp {

	int depth;
	double angle;
	Color highlightColor, shadowColor, edgeColor;
	int highlightAlpha, shadowAlpha;
	int imageWidth, imageHeight;
	String[][] mask;
	BufferedImage source;
	boolean inside;

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void setHighlightColor(Color color) {
		this.highlightColor = color;
	}

	public void setHighlightOpacity(double opacity) {
		this.highlightAlpha = (int) (opacity * 255);
	}

	public void setShadowColor(Color color) {
		this.shadowColor = color;
	}

	public void setShadowOpacity(double opacity) {
		this.shadowAlpha = (int) (opacity * 255);
	}

	public void setEdgeColor(Color color) {
		this.edgeColor = color;
	}

	/**
	 * Blends a source and color with respect to an alpha value.
	 */
	public int blend(int source, Color color, int alpha) {
		int sourceRed = (source >> 16) & 0xFF;
		int sourceGreen = (source >> 8) & 0xFF;
		int sourceBlue = source & 0xFF;

		int red = (sourceRed * (255 - alpha) + color.getRed() * alpha) / 255;
		int green = (sourceGreen * (255 - alpha) + color.getGreen() * alpha) / 255;
		int blue = (sourceBlue * (255 - alpha) + color.getBlue() * alpha) / 255;

		if (red > 255)
			red = 255;

		if (green > 255)
			green = 255;

		if (blue > 255)
			blue = 255;

		return 0xFF000000 | (red << 16) | (green << 8) | blue;
	}

	/**
	 * Starts a new ray outside of any shape.
	 */
	public void reset() {
		inside = false;
	}

	/**
	 * Marks the mask cell at the given point by comparing it with the edge
	 * color, one step along the current ray.
	 */
	public void traceRay(int x, int y, double dx, double dy) {
		if (inside) {
			if (source.getRGB(x, y) == edgeColor.getRGB()) {
				inside = false;
				mask[(int) (y - dy)][(int) (x - dx)] = xorDecode("");
				mask[y][x] = "";
			} else {
				mask[y][x] = "";
			}
		} else {
			if (source.getRGB(x, y) != edgeColor.getRGB()) {
				inside = true;
				mask[y][x] = xorDecode("");
			} else {
				mask[y][x] = "";
			}
		}
	}

	/**
	 * Traces rays across the whole image in the given direction.
	 */
	public void sweep(double dx, double dy) {
		int x, y;
		double startX, startY;
		int direction;
		double f1, f2;

		if (Math.abs(dx) >= Math.abs(dy)) {
			// x major
			direction = (dx > 0) ? 1 : -1;
			f1 = direction * dy / dx;

			if (Math.abs(1 - f1) < 0.0001)
				f1 = 1.0;

			// start on top/bottom
			for (x = 0; x < imageWidth; x++) {
				startX = x;
				startY = (dy > 0) ? 0 : imageHeight - 1;
				reset();

				while (startX >= 0 && (int) startX < imageWidth && (int) startY >= 0
						&& (int) startY < imageHeight) {
					traceRay((int) startX, (int) startY, direction, f1);
					startX += direction;
					startY += f1;
				}
			}

			// start on left/right
			for (y = 0; y < imageHeight; y++) {
				startX = (dx > 0) ? 0 : imageWidth - 1;
				startY = y;
				reset();

				while (startX >= 0 && (int) startX < imageWidth && (int) startY >= 0
						&& (int) startY < imageHeight) {
					traceRay((int) startX, (int) startY, direction, f1);
					startX += direction;
					startY += f1;
				}
			}
		} else {
			// y major
			direction = (dy > 0) ? 1 : -1;
			f2 = direction * dx / dy;

			if (Math.abs(1 - f2) < 0.0001)
				f2 = 1.0;

			// start on left/right
			for (y = 0; y < imageHeight; y++) {
				startY = y;
				startX = (dx > 0) ? 0 : imageWidth - 1;
				reset();

				while ((int) startX >= 0 && (int) startX < imageWidth && startY >= 0
						&& (int) startY < imageHeight) {
					traceRay((int) startX, (int) startY, f2, direction);
					startX += f2;
					startY += direction;
				}
			}

			// start on top/bottom
			for (x = 0; x < imageWidth; x++) {
				startY = (dy > 0) ? 0 : imageHeight - 1;
				startX = x;
				reset();

				while ((int) startX >= 0 && (int) startX < imageWidth && startY >= 0
						&& (int) startY < imageHeight) {
					traceRay((int) startX, (int) startY, f2, direction);
					startX += f2;
					startY += direction;
				}
			}
		}
	}

	/**
	 * Copies the first image into the second and blends shadows and
	 * highlights along the marked edges.
	 */
	public void drawShadow(BufferedImage dest, BufferedImage image, double dx,
			double dy) {
		int x, y;
		int i;
		double projectedX, projectedY;
		int ix, iy;

		// copy original
		for (y = 0; y < imageHeight; y++)
			for (x = 0; x < imageWidth; x++)
				image.setRGB(x, y, dest.getRGB(x, y));

		for (x = 0; x < imageHeight; x++) {
			for (y = 0; y < imageWidth; y++) {
				if (mask[x][y].equals(xorDecode(""))) {
					projectedX = 0;
					projectedY = 0;

					// shadow
					for (i = 0; i < depth; i++) {
						ix = (int) (y + projectedX);
						iy = (int) (x + projectedY);

						if (ix >= 0 && ix < imageWidth && iy >= 0
								&& iy < imageHeight) {
							if (mask[iy][ix].equals(xorDecode(""))
									|| mask[iy][ix].equals("")) {
								image.setRGB(
										ix,
										iy,
										blend(dest.getRGB(ix, iy),
												shadowColor, shadowAlpha
														- i * shadowAlpha
														/ depth));
							}
						}

						projectedX += dx;
						projectedY += dy;
					}
				} else if (mask[x][y].equals(xorDecode(""))) {
					projectedX = 0;
					projectedY = 0;

					// highlight
					for (i = 0; i < depth; i++) {
						ix = (int) (y - projectedX);
						iy = (int) (x - projectedY);

						if (ix >= 0 && ix < imageWidth && iy >= 0
								&& iy < imageHeight) {
							if (mask[iy][ix].equals(xorDecode(""))
									|| mask[iy][ix].equals("")) {
								image.setRGB(
										ix,
										iy,
										blend(dest.getRGB(ix, iy),
												highlightColor,
												highlightAlpha - i
														* highlightAlpha
														/ depth));
							}
						}

						projectedX += dx;
						projectedY += dy;
					}
				}
			}
		}
	}

	/**
	 * Draws the shadows along the direction given by the angle.
	 */
	public void drawShadows(BufferedImage dest, BufferedImage image) {
		double dx = Math.cos(angle);
		double dy = Math.sin(angle);
		int direction;
		double f1, f2;

		if (Math.abs(dx) >= Math.abs(dy)) {
			// x major
			direction = (dx > 0) ? 1 : -1;
			f1 = direction * dy / dx; // between -1...+1
			drawShadow(dest, image, direction, f1);
		} else {
			// y major
			direction = (dy > 0) ? 1 : -1;
			f2 = direction * dx / dy;
			drawShadow(dest, image, f2, direction);
		}
	}

	/**
	 * Overridden method from the BufferedImageOp interface.
	 * 
	 * @return a null object(!)
	 */
	public BufferedImage createCompatibleDestImage(BufferedImage src,
			ColorModel dstCM) {
		return null;
	}

	/**
	 * Overridden method from the BufferedImageOp interface.
	 * 
	 * @param source
	 *            the source image to apply the drop shadow to
	 * @param dest
	 *            the destination image, or null to create one of the
	 *            source's size
	 * @return the destination image
	 */
	public BufferedImage filter(BufferedImage source, BufferedImage dest) {

		// prepare source
		imageWidth = source.getWidth();
		imageHeight = source.getHeight();

		mask = new String[imageHeight][imageWidth];
		for (int x = 0; x < imageHeight; x++)
			for (int y = 0; y < imageWidth; y++)
				mask[x][y] = "";

		this.source = source;
		sweep(Math.cos(angle), Math.sin(angle));

		// create dest, if necessary
		if (dest == null)
			dest = new BufferedImage(imageWidth, imageHeight,
					source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType());

		// draw shadow
		drawShadows(source, dest);

		return dest;
	}

	/**
	 * Overridden method from the BufferedImageOp interface.
	 * 
	 * @return a null object(!)
	 */
	public Rectangle2D getBounds2D(BufferedImage src) {
		return null;
	}

	/**
	 * Overridden method from the BufferedImageOp interface.
	 * 
	 * @return the given point
	 */
	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		dstPt.setLocation(srcPt.getX(), srcPt.getY());
		return srcPt;
	}

	/**
	 * Overridden method from the BufferedImageOp interface.
	 * 
	 * @return a null object(!)
	 */
	public RenderingHints getRenderingHints() {
		return null;
	}

	private static String xorDecode(String input) {
		char[] chars = input.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = '\t';
				break;
			case 1:
				key = ',';
				break;
			case 2:
				key = '\u000E';
				break;
			case 3:
				key = 'W';
				break;
			default:
				key = '/';
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
