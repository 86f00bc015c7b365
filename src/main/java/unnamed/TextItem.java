/*
 * Lays out styled, word-wrapped text and paints it. layout parses the content once into parallel
 * arrays of runs (word, font, colour, x, line) and records each line's width. paint then only
 * walks those runs, placing lines by the item's alignment flags. layout must therefore run before
 * paint, and after any change to the content.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text with <span class="NAME">...</span> parts, each drawn in the font and colour of the style
 * of that name (a style without a colour keeps the colour of the span before it); text outside
 * spans takes the item's own style. Words wrap to the width, and a span boundary separates words.
 */
public class TextItem extends Item {
    String content;
    private String[] runText;
    /**
     * Parallel arrays indexed by run; only the first runCount entries are filled by the last
     * layout.
     */
    private Font[] runFont;
    /**
     * lineWidths is indexed by line number and feeds the horizontal alignment in paint.
     */
    private int[] runColor, runX, runLine, lineWidths;
    private int runCount;

    public TextItem(String label, String text) {
        this(label, text, 0, null);
    }

    TextItem(String label, String text, Attributes style) {
        this(label, text, 0, style);
    }

    TextItem(String label, String text, int interactive, Attributes style) {
        super(label, interactive, 0, style);
        content = text;
    }

    public String getText() {
        return content;
    }

    public void setText(String text) {
        setContent(text);
    }

    void setContent(String text) {
        // A new layout is asked for only while changed is set; otherwise the new text waits for
        // the next layout.
        content = text;
        if (changed) invalidate(true);
    }

    /** Splits the text into runs of one word in one style, and wraps them into lines. */
    protected void layout(int firstWidth, int lineWidth, int maxHeight) {
        String s = content == null ? "" : content;
        int n = s.length();
        // Every run is a word of at least one character, so n slots always suffice; lineWidths
        // gets n + 1 so that even empty text has slot 0 for the final width.
        runText = new String[n];
        runFont = new Font[n];
        runColor = new int[n];
        runX = new int[n];
        runLine = new int[n];
        lineWidths = new int[n + 1];
        runCount = 0;
        Font f = font != null ? font : Font.getDefaultFont();
        // The first line wraps at firstWidth and later lines at lineWidth; spanColor keeps the
        // last span colour for spans whose style sets none.
        int c = color, spanColor = color, line = 0, x = 0, limit = firstWidth;
        boolean gap = false;
        for (int i = 0; i < n;) {
            char ch = s.charAt(i);
            if (s.startsWith("<span class=\"", i) || s.startsWith("</span", i)) {
                f = font != null ? font : Font.getDefaultFont();
                c = color;
                // Both tags reset to the item's font and colour; only an opening tag then looks up
                // its style. The class name starts 13 characters in, right after the opening
                // quote, and ends at the next quote.
                if (s.charAt(i + 1) != '/') {
                    Attributes a = App.findStyle(s.substring(i + 13, s.indexOf('"', i + 13)));
                    c = spanColor;
                    if (a != null) {
                        f = a.getFont();
                        // A style gives a colour only when key -17 is set, and that colour becomes
                        // the new carried span colour.
                        if (a.getObject(-17) != null) c = spanColor = a.getColor();
                    }
                }
                int end = s.indexOf('>', i);
                // A tag with no closing '>' ends the parse, and any text after it is dropped.
                i = end < 0 ? n : end + 1;
                // Marks a gap so that the next word on the same line gets a space, even with no
                // blank in the text.
                gap = true;
            } else if (ch == ' ') {
                gap = true;
                i++;
            } else {
                int j = i + 1;
                while (j < n && s.charAt(j) != ' ' && s.charAt(j) != '<') j++;
                String word = s.substring(i, j);
                // No space is added at the start of a line. With limit 100, x 80, a space of 4 and
                // a word of 20, 104 exceeds 100, so the word wraps.
                int space = gap && x > 0 ? f.charWidth(' ') : 0;
                int w = f.stringWidth(word);
                // Wrapping needs x > 0, so a word wider than the line stays alone on its own line
                // and is not split.
                if (x > 0 && x + space + w > limit) {
                    lineWidths[line++] = x;
                    x = space = 0;
                    limit = lineWidth;
                }
                runText[runCount] = word;
                runFont[runCount] = f;
                runColor[runCount] = c;
                runX[runCount] = x + space;
                runLine[runCount++] = line;
                x += space + w;
                contentWidth = Math.max(contentWidth, x);
                gap = false;
                i = j;
            }
        }
        lineWidths[line] = x;
        // Empty text, or text made only of tags and spaces, has no runs and takes no height.
        contentHeight = runCount == 0 ? 0 : (line + 1) * getLineHeight();
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        super.paint(x, y, left, right, g);
        int free = right - left - leftInset - rightInset;
        int top = y + topInset;
        // Bits 0x30 pick the vertical place: both bits centre the block and 0x20 alone puts it at
        // the bottom; any other value leaves it under the top inset.
        if ((alignFlags & 0x30) == 0x30) {
            top = y + (height - contentHeight) / 2;
        } else if ((alignFlags & 0x30) == 0x20) {
            top = y + height - bottomInset - contentHeight;
        }
        int lineHeight = getLineHeight();
        for (int i = 0; i < runCount; i++) {
            int rest = free - lineWidths[runLine[i]];
            int offset = (alignFlags & 3) == 3 ? rest / 2 : (alignFlags & 3) == 2 ? rest : 0;
            g.setFont(runFont[i]);
            g.setColor(runColor[i]);
            g.drawString(runText[i], x + leftInset + offset + runX[i], top + runLine[i] * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
