package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll indicator at the right edge of a screen whose list is taller than the view: a bar with a
 * thumb (style key 120) for the part in view.
 */
final class ScrollIndicator extends Item {
    int allocatedHeight;
    boolean pinned;
    private int thumbTop, thumbHeight;

    ScrollIndicator(Attributes style) {
        super(style);
    }

    protected void layout(int firstWidth, int width, int maxHeight) {
        // The content is three pixels wide; the insets come from the style.
        contentWidth = 3;
        contentHeight = allocatedHeight;
    }

    /** The indicator's width. */
    int fit(int firstWidth, int width, int height) {
        measure(firstWidth, width, height);
        return this.width;
    }

    /** Places the thumb for a view of viewHeight over content of contentHeight moved by offset. */
    int computeWidth(int screenWidth, int viewHeight, int contentHeight, int offset) {
        height = viewHeight;
        // For example, a view of 100 over content of 400 gives a 25-pixel thumb, never less than
        // 4; contentHeight must not be zero.
        thumbHeight = Math.max(viewHeight * viewHeight / contentHeight, 4);
        // offset is zero or negative, so the thumb moves down; an offset of -200 here gives a
        // thumbTop of 50.
        thumbTop = -offset * viewHeight / contentHeight;
        return width;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        paintParent(x, y, right - left, height, g);
        Integer thumb = style == null ? null : style.getInteger(120);
        // The thumb is white when key 120 is unset.
        g.setColor(thumb == null ? 0xffffff : thumb.intValue());
        g.fillRect(x, y + thumbTop, right - left, thumbHeight);
    }
}
