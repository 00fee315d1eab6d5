/*
 * Finds the rectangle where two same-sized images differ by sampling a grid of pixels, then crops
 * that region out of the full image with a transparent border. AnimationClip matches the
 * edgePadding border by shifting each placed delta by the builder's padding.
 */
package renvelia.swf;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class ImageDiff {
	private static final boolean DEBUG = false;
	public static final int IMAGE_TYPE = BufferedImage.TYPE_INT_ARGB;
	/**
	 * Mutable: planSpriteGroups copies its value into builder.padding, so changing it alters both
	 * the crop size and the placement offset.
	 */
	public static int edgePadding = 3;
	public static final int SEARCH_RANGE = 10;
	public static final int MIN_BLOCK = 3;
	public static final int MIN_STEP = 1;
	
	/**
	 * Returns null when no difference is found.
	 */
	public static BufferedImage cropDiffRegion(BufferedImage subImg, BufferedImage fullImg, int colStep, int rowStep, Rectangle bounds){
		Rectangle diffBounds = findDiffBounds(subImg, fullImg, colStep, rowStep, bounds);
		return cropImage(fullImg, diffBounds);
	}
	
	public static BufferedImage cropImage(BufferedImage image, Rectangle bounds){
		if(bounds == null) return null;
		// getSubimage shares pixel storage with the source image.
		BufferedImage dest = image.getSubimage(bounds.x, bounds.y, bounds.width, bounds.height);
		image.flush();
		return edgePadding == 0 ? dest : addPadding(dest);
	}
	
	public static BufferedImage addPadding(BufferedImage image){
		if(edgePadding == 0 || image == null)
			return image;
		// For example, a 40 by 30 image with padding 3 becomes 46 by 36, drawn at (3,3) on a
		// transparent ARGB canvas.
		int destWidth = image.getWidth() + (2 * edgePadding);
		int destHeight = image.getHeight() + (2 * edgePadding);
		BufferedImage dest = new BufferedImage(destWidth, destHeight, IMAGE_TYPE);
		dest.getGraphics().drawImage(image, edgePadding, edgePadding, null);
		image.flush();
		return dest;
	}
	
	/**
	 * Returns null when both arguments are the same image or no sampled pixel inside bounds
	 * differs, and the whole image when the sizes differ; bounds is required for same-sized
	 * images.
	 */
	public static Rectangle findDiffBounds(BufferedImage subImg, BufferedImage fullImg, int colStep, int rowStep, Rectangle bounds){
		BufferedImage imgA = null;
		BufferedImage imgB = null;

		if(subImg == fullImg) return null;
		int subWidth = subImg.getWidth();
		int subHeight = subImg.getHeight();
		int fullWidth = fullImg.getWidth();
		int fullHeight = fullImg.getHeight();

        if(subWidth != fullWidth || subHeight != fullHeight)
			return new Rectangle(0,0, fullImg.getWidth(), fullImg.getHeight());

		int endx = bounds.x + bounds.width - 1;
		int endy = bounds.y + bounds.height - 1;

		int dx1 = fullWidth, dy1 = fullHeight;
		int dx2 = -1, dy2 = -1;

        // Rows are sampled every rowStep and columns every colStep, with the column start shifted
        // by y % colStep so that different rows cover different columns.
        for(int y=bounds.y; y<=endy; y+=rowStep){
			boolean hitFirstDif = false;
			for(int x=bounds.x + (y % colStep); x<=endx; x+=colStep){
				if(hitFirstDif)
					break;
				// In each row only the first differing sample from the left and the first from the
				// right are used, which is enough to widen the bounding box.
				if(subImg.getRGB(x, y) != fullImg.getRGB(x, y)){
					hitFirstDif = true;
					if(dx1 > x) dx1 = x;
                    if(dx2 < x) dx2 = x;
					if(dy1 > y) dy1 = y;
					if(dy2 < y) dy2 = y;
					// scan back from the right edge for the last differing pixel
					int tx = endx - (y % colStep);
					while(tx > x){
						if(subImg.getRGB(tx, y) != fullImg.getRGB(tx, y)){
							if(dx2 < tx)
                        		dx2 = tx;
                        	break;
                    	}
						tx-=colStep;
					}
					break;
				}
			}
		}
		subImg.flush();
		fullImg.flush();
		// The box grows by colStep + 1 and rowStep + 1 pixels on each side, clamped to the image,
		// to cover unsampled pixels; for example, steps of 2 turn a 5 by 5 box at (10,20) into an
		// 11 by 11 box at (7,17).
		Rectangle boundsRect = dx2 > -1 && dy2 > -1 ? new Rectangle(dx1, dy1, dx2 - dx1 + 1, dy2 - dy1 + 1) : null;
		if (boundsRect != null) {
			int addX = (2 + colStep - 1);
			int addY = (2 + rowStep - 1);
			int x1 = boundsRect.x >= addX ? boundsRect.x - addX : 0;
			int y1 = boundsRect.y >= addY ? boundsRect.y - addY : 0;
			int x2 = (boundsRect.x + boundsRect.width + addX - 1) < fullWidth ? (boundsRect.x + boundsRect.width + addX - 1) : (fullWidth - 1);
			int y2 = (boundsRect.y + boundsRect.height + addY - 1) < fullHeight ? (boundsRect.y + boundsRect.height + addY - 1) : (fullHeight - 1);
			boundsRect = new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		}
		return boundsRect;
	}

}
