/*
 * Draws text from a strip-image font: each character code maps to an x offset and a width in one
 * image. paint clips to each glyph's box and draws the whole image shifted, so only that glyph
 * shows. The constructor precomputes per-character offsets and widths, plus line widths from
 * explicit break codes. layout then wraps lines at the marker code when a line grows past its
 * limit, rewriting width entries into wrap points. split cuts a string at the same break and wrap
 * positions, so the string must match the codes index for index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageTextBlock {

    /**
     * Replaces the alpha of every pixel that is not fully transparent, keeping its RGB; fully
     * transparent pixels stay untouched. Example: alpha 0x80 turns 0xff336699 into 0x80336699.
     */
    public static void setAlpha(int alpha, int[] argb) {
        int a = alpha << 24;
        for (int i = 0, pel = 0; i < argb.length; ++i) {
            pel = argb[i];
            if ((pel & 0xff000000) != 0) {
                int rgb = pel & 0x00ffffff;
                argb[i] = a | rgb;
            }
        }
    }

    Image image;
    /**
     * Per character, the x position of its glyph within image.
     */
    short[] offsets;
    // glyph width per code; -2 marks a line break, -3 a wrap point
    byte[] lengths;

    int lineHeight;

    int spacing;

    /**
     * Character code at which layout may wrap a line.
     */
    int markerIndex;

    int lineCount;
    /**
     * Pixel width of each line, grown by 10 entries whenever a new line index reaches its length.
     */
    short[] lineWidths;

    /**
     * Character codes of the text: -1 is skipped, -2 is a line break, and any other value indexes
     * codeOffsets and codeWidths.
     */
    int[] codes;

    byte[] codeWidths;

    // horizontal alignment, set by layout()
    int alignment;

    private ImageTextBlock() {
    }

    public ImageTextBlock(Image f, int[] codes, short[] codeOffsets, byte[] codeWidths, int lineHeight, int markerIndex, int spacing) {

        this.image = f;
        this.codes = codes;
        this.codeWidths = codeWidths;
        this.markerIndex = markerIndex;

        lineWidths = new short[20];
        this.spacing = spacing;

        offsets = new short[codes.length];
        lengths = new byte[codes.length];

        int width = 0;
        int lineCount = 0;
        // precompute stuff
        for (int i = 0; i < codes.length; ++i) {

            int code = codes[i];
            // A skipped code keeps width 0, which paint and layout pass over as an ordinary
            // zero-width character.
            if (code == -1) {
                continue;
            }

            if (code == -2) {
                lineWidths[lineCount] = (short) width;

                width = 0;
                lengths[i] = (byte) -2;

                // Grows before the next line index is written.
                if (++lineCount >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
            } else {
                offsets[i] = codeOffsets[code];
                byte length = codeWidths[code];
                lengths[i] = length;
                width += length;
            }

        }

        // The last line has no closing break code, so its width is stored here.
        lineWidths[lineCount] = (short) width;
        this.lineCount = lineCount + 1;

        this.lineHeight = lineHeight;
    }

    public ImageTextBlock(Image f, int rgb, int[] codes, short[] codeOffsets, byte[] codeWidths, int lineHeight, int markerIndex, int spacing) {
        this(f, codes, codeOffsets, codeWidths, lineHeight, markerIndex, 1);
        // Pure white and 0 leave the image unchanged; otherwise black glyph pixels are recolored
        // to rgb.
        if (rgb != 0xffffffff && rgb != 0x0) {
            this.image = (Image) tint(f, 0xff000000, rgb);
        }
    }

    /**
     * Recolors every pixel whose RGB equals the RGB of originalRGB to newRGB, keeping each pixel's
     * alpha, and returns a new image built with alpha processing.
     */
    protected Image tint(Image base, int originalRGB, int newRGB) {
        int height = base.getHeight();
        int width = base.getWidth();
        int[] buffer = new int[width * height];
        base.getRGB(buffer, 0, width, 0, 0, width, height);
        for (int i = 0; i < buffer.length; i++) {
            int pixel = buffer[i];
            if ((pixel & 0xffffff) == (originalRGB & 0xffffff)) {
                buffer[i] = (pixel & 0xff000000) | (newRGB & 0x00ffffff);
            }
        }
        return Image.createRGBImage(buffer, width, height, true);
    }

    /**
     * x is the anchor: the first line starts at x when left-aligned, at x minus half its width
     * when centered, and at x minus its width when right-aligned. Each break re-anchors from
     * nextX. Glyphs starting at or past the clip's right edge are skipped, but breaks are still
     * followed.
     */
    public void paint(int x, int y, Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int limitX = clipX + clipWidth;
        int nextX = x;

        boolean rightToLeft = alignment == Graphics.RIGHT;
        boolean centered = alignment == Graphics.HCENTER;

        if (centered) {
            x -= lineWidths[0] / 2;
        } else if (rightToLeft) {
            x -= lineWidths[0];
        }
        int currentLine = 0;
        for (int i = 0; i < offsets.length; i++) {
            byte w = lengths[i];
            if (w == 0) {
                continue;
            }

            if (w < 0) {
                ++currentLine;
                if (centered) {
                    x = nextX - lineWidths[currentLine] / 2;
                } else if (rightToLeft) {
                    x = nextX - lineWidths[currentLine];
                } else {
                    x = nextX;
                }
                y += lineHeight + spacing;
                continue;
            }

            if (x >= limitX) {
                continue;
            }

            // clipRect intersects with the current clip, so the glyph is drawn only inside both;
            // the original clip is restored after each glyph.
            g.clipRect(x, y, w, lineHeight);

            // Shifting the image left by the glyph offset puts that glyph at x. Example: offset 30
            // and x 100 draw the image at 70, so the clip shows image columns 30 to 30 + w.
            int sx = x - offsets[i];
            g.drawImage(image, sx, y, 20);

            x += w;
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    /**
     * firstLine and nextLines are the width limits for the first line and for later lines. Old
     * wrap points are first turned back into widths, so layout can be rerun with new limits. When
     * a line exceeds its limit, the last marker after the line start becomes a wrap point, and the
     * text after it carries over to the next line.
     */
    public void layout(final int firstLine, final int nextLines, int spacing, int alignment) {
        this.alignment = alignment;
        this.spacing = spacing;

        short width = 0;
        int line = 0;
        int markerPos = -1;
        int lineStart = 0;
        int markerWidth = 0;

        for (int i = 0, maxWidth = firstLine; i < lengths.length; i++) {
            byte w = lengths[i];

            if (w == (byte) -3) {
                w = codeWidths[codes[i]];
                lengths[i] = w;
            } else if (w == (byte) -2) {
                lineWidths[line] = (short) width;
                lineStart = i + 1;
                ++line;
                if (line >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
                width = 0;
                maxWidth = nextLines;
                continue;
            }

            int id = codes[i];
            if (id == markerIndex) {
                markerPos = i;
                markerWidth = width;
            }

            width += w;
            // Wraps only at a marker found after the current line's first position; without one,
            // the line is allowed to overflow.
            if (width > maxWidth && markerPos > lineStart) {
                lengths[markerPos] = (byte) -3;
                lineStart = markerPos + 1;

                lineWidths[line] = (short) markerWidth;

                // Example: limit 50, a marker 4 wide starting at width 40, and a running width
                // that reaches 52; the line is stored as 40 and the next line starts at 52 - 44 =
                // 8.
                width -= (short) (markerWidth + codeWidths[markerIndex]);
                ++line;
                if (line >= lineWidths.length) {
                    lineWidths = growArray(lineWidths, (byte) 10);
                }
                // Lines after the first take the later-line limit.
                maxWidth = nextLines;
            }
        }

        lineWidths[line] = (short) width;
        this.lineCount = line + 1;
    }

    static short[] growArray(short[] array, byte amount) {
        // Copies into an array 10 entries longer.
        short[] grown = new short[array.length + 10];
        System.arraycopy(array, 0, grown, 0, array.length);
        return grown;
    }

    /**
     * Cuts text at every negative width entry (a break or a wrap), dropping the character at the
     * cut. Example: "ab cd" with a wrap at index 2 gives "ab" and "cd". Throws
     * IllegalStateException when no line widths exist.
     */
    public String[] split(String text) {
        if (lineWidths == null) {
            throw new IllegalStateException();
        }

        String[] lines = new String[lineCount];
        int lineStart = 0;
        int lineNum = 0;

        for (int i = 0; i < lengths.length; i++) {
            byte wth = lengths[i];
            if (wth < 0) {
                lines[lineNum] = text.substring(lineStart, i);
                lineStart = i + 1;
                ++lineNum;
            }
        }
        // The last line has no trailing break, so the remainder is added here.
        if (lineNum < lineCount) {
            lines[lineNum] = text.substring(lineStart);
        }

        return lines;
    }
}
