/*
 * Draws a block of ARGB pixels through Graphics.drawRGB after trimming it to the current clip,
 * moving the array offset so the visible part still lines up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClipRender
{
	private static final byte[][] KERNEL_3 = {
		{ 1, 2, 1 },
		{ 2, 4, 2 },
		{ 1, 2, 1 }
	};
	private static final byte[][] KERNEL_5 = {
		{ 0, 1, 2, 1, 0 },
		{ 1, 3, 5, 3, 1 },
		{ 2, 5, 9, 5, 2 },
		{ 1, 3, 5, 3, 1 },
		{ 0, 1, 2, 1, 0 }
	};

	// Draws only the part of the pixel block that lies inside the clip; alpha is always processed.
	public static void drawRgbClipped(int[] rgb, int x, int y, int width, int height,
	                                  boolean processAlpha, Graphics g)
	{
        Graphics target = g;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int drawY = y;
        int drawX = x;
        // Blocks wholly outside the clip draw nothing; blocks touching the clip edge pass but end
        // with zero width or height.
        if (drawX + width >= clipX && drawX <= clipX + clipWidth && drawY + height >= clipY && drawY <= clipY + clipHeight) {
            int offset = 0;
            if (drawX < clipX) {
                // Rows are read with stride width, so cutting 3 columns on the left starts each
                // row 3 pixels in.
                offset = clipX - drawX;
                drawX = clipX;
            }
            int drawWidth = width - offset;
            if (drawX + drawWidth > clipX + clipWidth) {
                drawWidth = clipX + clipWidth - drawX;
            }
            if (drawWidth > 0) {
                if (drawY < clipY) {
                    // Each cut top row advances the offset by a whole row: cutting 2 rows of a
                    // 10-wide block adds 20.
                    offset += (clipY - drawY) * width;
                    height -= clipY - drawY;
                    drawY = clipY;
                }

                if (drawY + height > clipY + clipHeight) {
                    height = clipY + clipHeight - drawY;
                }

                if (height > 0) {
                    target.drawRGB(rgb, offset, width, drawX, drawY, drawWidth, height,
                                 true);
                }
            }
        }
    }
}
