package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every item: it is measured by its container (measure returns the height), paints its
 * style's background and border around its content, takes the focused style (key 1) while it has
 * focus, and holds its own commands, which join the screen's bar while it has focus.
 */
public class Item implements Animatable {
    /** The container: a Screen or an Item. */
    Object owner;
    Screen screen;
    /** The screen to return to from the text editor. */
    Screen returnScreen;
    Object delegate;

    /** Position inside the owner (command bar labels and the menu). */
    int x, y;
    /** Position on the canvas, set where the item is placed or painted. */
    int posX, posY;
    int width, height;
    /** Size of the content inside the insets, set by layout. */
    int contentWidth, contentHeight;
    /** Padding plus border widths. */
    int leftInset, topInset, rightInset, bottomInset;
    int hGap, vGap, spacing;
    /** Content alignment (style key 388): 0x30 centres vertically, 3 horizontally, 2 right. */
    int alignFlags;
    int alignment;
    /** Layout flags of the style. */
    int layout;
    /** Non-zero when the item can take focus. */
    int interactive;
    int color;
    Font font;
    LayoutSpacing viewWidthHint, viewHeightHint;
    ItemCommandListener commandHandler;

    /** True while the layout is valid; a change that needs a new one clears it. */
    boolean changed;
    boolean styleChanged;
    boolean shown;
    /** In a container. */
    boolean attached;
    /** Measured at least once. */
    boolean laidOut;
    boolean readOnly;
    boolean fullWidth;
    boolean centered;
    boolean rightAligned;
    boolean mirrored;

    /** The item's own style; key 1 holds the focused variant. */
    Attributes style;
    private Attributes applied;
    private Element background;
    private Border border;
    private ObjectList commands;
    private boolean focused;
    private int lastFirstWidth, lastAvailableWidth, lastHeight;

    Item(Attributes style) {
        this(null, 0, 0, style);
    }

    /** The label is not shown; the style is applied on the first measure. */
    Item(String label, int interactive, int unused, Attributes style) {
        this.interactive = interactive;
        this.style = style;
    }

    /** Per-class layout: sets contentWidth and contentHeight, or width and height. */
    protected void layout(int firstWidth, int width, int maxHeight) {
    }

    /**
     * Lays the item out in the given widths and height and returns its height: insets from the
     * style, the content from layout, then full width and the height limits of keys 144 and 145.
     */
    protected int measure(int firstWidth, int availableWidth, int availableHeight) {
        // The first measure applies the style, so the insets, border and font below are known.
        if (!laidOut) restyle();
        lastFirstWidth = firstWidth;
        lastAvailableWidth = availableWidth;
        lastHeight = availableHeight;
        Attributes a = applied;
        // The insets are reset on each pass so that a style without padding or border leaves no
        // old values.
        leftInset = topInset = rightInset = bottomInset = 0;
        if (a != null) {
            leftInset = a.getLeftInset(availableWidth);
            rightInset = a.getRightInset(availableWidth);
            topInset = a.getTopInset(availableHeight);
            bottomInset = a.getBottomInset(availableHeight);
        }
        if (border != null) {
            leftInset += border.left;
            rightInset += border.right;
            topInset += border.top;
            bottomInset += border.bottom;
        }
        // These start at zero; a layout that sets width or height directly wins over the content
        // size through the max below.
        width = height = contentWidth = contentHeight = 0;
        // h is the horizontal insets; for example, a 100-wide row with insets 4 and 6 gives layout
        // a width of 90.
        int h = leftInset + rightInset;
        layout(firstWidth - h, availableWidth - h, availableHeight - topInset - bottomInset);
        width = Math.max(width, contentWidth + leftInset + rightInset);
        height = Math.max(height, contentHeight + topInset + bottomInset);
        if (a != null) {
            LayoutSpacing s = (LayoutSpacing) a.getObject(58);
            // When key 58 is set, its length replaces the full available width.
            if (fullWidth) width = s != null ? s.measure(availableWidth) : availableWidth;
            // Key 144 is a minimum height and 145 a maximum; the maximum is applied last, so it
            // wins when they conflict.
            if ((s = (LayoutSpacing) a.getObject(144)) != null) height = Math.max(height, s.measure(availableHeight));
            if ((s = (LayoutSpacing) a.getObject(145)) != null) height = Math.min(height, s.measure(availableHeight));
        }
        // changed is set true here, because in this class true means the layout is valid.
        laidOut = changed = true;
        return height;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        // The item is measured again in its last size only when the layout went stale after a
        // first measure.
        if (laidOut && !changed) measure(lastFirstWidth, lastAvailableWidth, lastHeight);
        // The background spans from left to right and the measured height, not the content width.
        paintParent(x, y, right - left, height, g);
    }

    /** Paints the background and the border. */
    protected void paintParent(int x, int y, int width, int height, Graphics g) {
        if (background != null) background.paint(x, y, width, height, g);
        if (border != null) border.paint(x, y, width, height, g);
    }

    public void setStyle(Attributes style) {
        styleChanged = true;
        applyStyle(style);
    }

    void setTheme(Attributes style) {
        setStyle(style);
    }

    void applyStyle(Attributes style) {
        applyStyle(style, true);
    }

    /** An own style replaces the item's style; otherwise only its look is shown (focus). */
    void applyStyle(Attributes style, boolean own) {
        if (own) {
            this.style = style;
            setAttributes(style);
        } else {
            // Only the look changes; style keeps the own style, so key 1 can still be read when
            // focus leaves.
            setAttributes(style, false);
        }
    }

    void setAttributes(Attributes style) {
        setAttributes(style, true);
    }

    /**
     * a must not be null. Clearing changed makes the next paint measure again.
     */
    void setAttributes(Attributes a, boolean own) {
        applied = a;
        background = a.background;
        border = a.border;
        font = a.getFont();
        color = a.getColor();
        layout = a.flags;
        // Layout bits 3 together centre the item, and bit 2 alone aligns it right; for example,
        // flags 3 are centred, 2 right and 1 neither.
        centered = (layout & 3) == 3;
        rightAligned = !centered && (layout & 2) != 0;
        // Either bit 0x800 or a width at key 58 makes the item fill the width.
        fullWidth = (layout & 0x800) != 0 || a.getObject(58) != null;
        Integer align = a.getInteger(388);
        alignFlags = align == null ? 0 : align.intValue();
        viewWidthHint = (LayoutSpacing) a.getObject(336);
        changed = false;
    }

    /** Applies the focused style while focused, the own style otherwise. */
    private void restyle() {
        // When there is no focused variant at key 1, the own style is applied.
        Attributes f = focused && style != null ? (Attributes) style.getObject(1) : null;
        if (f != null) {
            applyStyle(f, false);
        } else if (style != null) {
            applyStyle(style);
        }
    }

    /** Focus from the container: the focused style, and the item's commands on the bar. */
    void setFocused(boolean focused) {
        this.focused = focused;
        // Only items with a focused variant restyle and ask for a new layout on focus.
        if (style != null && style.getObject(1) != null) {
            restyle();
            invalidate(true);
        }
        Screen s = getParent();
        // The item's commands join the bar on focus and leave it on blur; without commands, the
        // bar is untouched.
        if (s != null && commands != null) {
            if (focused) {
                s.setCommands(commands, this);
            } else {
                s.removeItem(this);
            }
        }
    }

    void addCommand(LabeledCommand command) {
        if (commands == null) commands = new ObjectList();
        // Commands are compared by identity, so the same command is held once.
        if (!commands.contains(command)) commands.add(command);
    }

    void removeCommand(LabeledCommand command) {
        if (commands != null) commands.remove(command);
    }

    /** Runs one of the item's own commands through its handler; false for any other command. */
    boolean handle(LabeledCommand command) {
        // A false result leaves the command to the caller.
        if (commands == null || !commands.contains(command) || commandHandler == null) return false;
        commandHandler.commandAction(command, this);
        return true;
    }

    Screen getParent() {
        // A screen set directly wins; otherwise the owner chain is walked up, giving null when the
        // item is detached.
        if (screen != null) return screen;
        if (owner instanceof Screen) return (Screen) owner;
        return owner instanceof Item ? ((Item) owner).getParent() : null;
    }

    int getLineHeight() {
        return (font != null ? font : Font.getDefaultFont()).getHeight();
    }

    protected boolean keyPressed(int keyCode, int gameAction) {
        return handleKey(keyCode, gameAction);
    }

    protected boolean keyReleased(int keyCode, int gameAction) {
        return false;
    }

    boolean keyRepeated(int keyCode, int gameAction) {
        // A repeated key acts as another press.
        return keyPressed(keyCode, gameAction);
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        return false;
    }

    protected void show() {
        onShow();
    }

    protected void hide() {
        onHide();
    }

    protected void onShow() {
        shown = true;
    }

    protected void onHide() {
        shown = false;
    }

    /** One animation step; true when the item must be repainted. */
    boolean update() {
        return false;
    }

    void renderFrame(long time, DirtyRegion dirty) {
        if (background != null) background.update(getParent(), this, time, dirty);
        // Only a changed item adds its canvas rectangle, which is set where the item is painted.
        if (update()) dirty.include(posX, posY, width, height);
    }

    void update(long time, DirtyRegion dirty) {
        renderFrame(time, dirty);
    }

    public void animate(long time, DirtyRegion dirty) {
        update(time, dirty);
    }

    /** Marks the layout stale; with relayout the screen lays its content out again. */
    void invalidate(boolean relayout) {
        // Clearing this makes the next paint measure again.
        changed = false;
        Screen s = getParent();
        if (s != null && relayout) s.requestRepaint();
        repaint();
    }

    void invalidate() {
        invalidate(true);
    }

    void invalidateLayout() {
        invalidate(true);
    }

    void refresh(boolean relayout) {
        invalidate(relayout);
    }

    protected void updateHeight() {
        invalidate(true);
    }

    /** Measures again in the last given size. */
    void revalidate() {
        // Before the first measure there is no size to reuse, so only the repaint happens.
        if (laidOut) measure(lastFirstWidth, lastAvailableWidth, lastHeight);
        repaint();
    }

    void repaint() {
        Screen s = getParent();
        // Only a screen that is on the canvas repaints.
        if (s != null && s.shown) s.repaint();
    }

    boolean hasChanged() {
        return changed;
    }

    boolean isSized() {
        return laidOut;
    }
}
