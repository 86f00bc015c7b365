package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Vertical container of items, scrolled inside a view height: a screen's list, an alert's
 * caption, the command menu. Up and Down move focus to the next interactive item in view, or
 * scroll; other keys go to the focused item first.
 */
final class ScrollList extends Item {
    boolean autoScroll;
    boolean useItems;
    /** Scroll offset: how far the content is moved up, as a negative number. */
    int state;
    int firstIndex;
    int selectedIndex = -1;
    /** 0x400 shrinks the list to its widest item. */
    int flags;
    Item selectedItem;
    Item[] initialItems;
    private final ObjectList list = new ObjectList();
    private int viewHeight;

    /** Lists here are always vertical. */
    ScrollList(boolean vertical) {
        this(vertical, null);
    }

    ScrollList(boolean vertical, Attributes style) {
        super(style);
    }

    /**
     * A screen's theme gives the list only its layout flags and its width (key 59), since the
     * screen paints its own background.
     */
    void setStyle(Attributes theme, boolean fromScreen) {
        // Clearing changed makes the next paint lay the list out again.
        flags = theme.flags;
        viewWidthHint = (LayoutSpacing) theme.getObject(59);
        changed = false;
    }

    /** The width the list takes of the given one. */
    int fit(int firstWidth, int width, int height) {
        // For example, a 50 percent hint on 240 gives 120; without a hint, the list takes the
        // whole width.
        return viewWidthHint != null ? viewWidthHint.measure(width) : width;
    }

    protected void layout(int firstWidth, int width, int maxHeight) {
        // Each item gets the same width for its first and other lines, and the items stack from
        // the top.
        int w = fit(firstWidth, width, maxHeight), top = 0;
        for (int i = 0; i < list.size; i++) {
            Item item = getItem(i);
            item.measure(w, w, maxHeight);
            item.y = top;
            top += item.height;
            contentWidth = Math.max(contentWidth, item.width);
        }
        // Without flag 0x400, the list keeps the full width even when its items are narrower.
        if ((flags & 0x400) == 0) contentWidth = w;
        for (int i = 0; i < list.size; i++) {
            Item item = getItem(i);
            int rest = contentWidth - item.width;
            // A centred item takes half the spare width; for example, 20 spare pixels give x of
            // 10.
            item.x = item.centered ? rest / 2 : item.rightAligned ? rest : 0;
        }
        contentHeight = top;
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        super.paint(x, y, left, right, g);
        // The clip bounds select which items are worth painting.
        int clipTop = g.getClipY(), clipBottom = clipTop + g.getClipHeight();
        // A search fills a list on its own thread while the gauge paints that list under it.
        for (int i = 0; i < list.size; i++) {
            Item item = getItem(i);
            // Slots past size are null, so a list that shrank during the loop ends it here.
            if (item == null) break;
            item.posX = x + leftInset + item.x;
            // state is zero or negative, so scrolling moves every item up by the same amount.
            item.posY = y + topInset + state + item.y;
            // Items wholly outside the clip are placed but not painted, so posX and posY stay
            // current for dirty rectangles.
            if (item.posY < clipBottom && item.posY + item.height > clipTop) {
                item.paint(item.posX, item.posY, item.posX, item.posX + item.width, g);
            }
        }
    }

    /** False while the list has changed since it was laid out. */
    boolean isVisible() {
        return changed;
    }

    void setViewHeight(int height) {
        viewHeight = height;
        scrollTo(state, false);
    }

    /** Moves the content to the offset, kept between the end of the content and 0. */
    void scrollTo(int offset, boolean animate) {
        // For example, a view of 100 and a height of 300 keep the offset within -200..0; a list
        // shorter than the view stays at 0. animate is ignored.
        state = Math.min(0, Math.max(offset, Math.min(0, viewHeight - height)));
    }

    private void scrollIntoView(Item item) {
        // Without a view height there is nothing to scroll.
        if (viewHeight <= 0) return;
        // It scrolls the least distance: up to the item's top, or until its bottom meets the
        // view's bottom.
        if (item.y + state < 0) {
            scrollTo(-item.y, false);
        } else if (item.y + item.height + state > viewHeight) {
            scrollTo(viewHeight - item.y - item.height, false);
        }
    }

    /** Focus goes to the next interactive item once it is in view; until then the list scrolls. */
    private boolean move(int step) {
        for (int i = selectedIndex + step; i >= 0 && i < list.size; i += step) {
            Item item = getItem(i);
            if (item.interactive != 0) {
                int top = item.y + state;
                // A partly visible item counts as in view; without a view height, any interactive
                // item can take focus.
                if (top < viewHeight && top + item.height > 0 || viewHeight <= 0) {
                    setSelected(i);
                    return true;
                }
                // Only the nearest interactive item is tried; when it is out of view, the list
                // scrolls toward it instead.
                break;
            }
        }
        int old = state;
        // The list scrolls a third of the view per key, at least one pixel, and only with
        // autoScroll; the result is false when the offset is already at its end.
        if (autoScroll) scrollTo(state - step * Math.max(viewHeight / 3, 1), false);
        return state != old;
    }

    protected boolean keyPressed(int keyCode, int gameAction) {
        Item item = selectedItem;
        // The focused item gets the key first, so it can keep Up and Down for itself.
        if (item != null && item.keyPressed(keyCode, gameAction)) return true;
        return (gameAction == Canvas.UP || gameAction == Canvas.DOWN) && move(gameAction == Canvas.DOWN ? 1 : -1);
    }

    protected boolean keyReleased(int keyCode, int gameAction) {
        return selectedItem != null && selectedItem.keyReleased(keyCode, gameAction);
    }

    boolean handle(LabeledCommand command) {
        return selectedItem != null && selectedItem.handle(command);
    }

    Item getSelected() {
        return selectedItem;
    }

    void setSelected(int index) {
        Item old = selectedItem;
        // An index out of range clears the focus.
        selectedItem = index >= 0 && index < list.size ? getItem(index) : null;
        selectedIndex = selectedItem == null ? -1 : index;
        // Focus moves only on a change, so reselecting the same item leaves its commands on the
        // bar.
        if (old != selectedItem) {
            if (old != null) old.setFocused(false);
            if (selectedItem != null) selectedItem.setFocused(true);
        }
        if (selectedItem != null) scrollIntoView(selectedItem);
    }

    /** Shows the items; the first interactive one takes focus when none has it. */
    protected void show() {
        super.show();
        for (int i = 0; i < list.size; i++) {
            Item item = getItem(i);
            item.show();
            // This runs only while nothing is selected; after the first pick, later items just
            // show.
            if (selectedIndex == -1 && item.interactive != 0) setSelected(i);
        }
    }

    protected void hide() {
        super.hide();
        for (int i = 0; i < list.size; i++) getItem(i).hide();
    }

    void update(long time, DirtyRegion dirty) {
        super.update(time, dirty);
        for (int i = 0; i < list.size; i++) getItem(i).update(time, dirty);
    }

    void add(Item item) {
        insert(list.size, item);
    }

    void addAll(Item[] items) {
        for (int i = 0; i < items.length; i++) add(items[i]);
    }

    void insert(int index, Item item) {
        list.insert(index, item);
        item.owner = this;
        item.attached = true;
        // selectedIndex stays on the same item when one is inserted at or before it; -1 is never
        // moved.
        if (selectedIndex >= index) selectedIndex++;
        // Clearing changed makes the next paint lay the list out again.
        changed = false;
    }

    void removeAt(int index) {
        Item item = (Item) list.removeAt(index);
        item.attached = false;
        if (index == selectedIndex) {
            // Removing the focused item clears the focus, which also takes its commands off the
            // bar.
            setSelected(-1);
        } else if (index < selectedIndex) {
            selectedIndex--;
        }
        changed = false;
    }

    /** Empties the list. */
    void recalculate() {
        setSelected(-1);
        list.clear();
        // An empty list starts again at the top.
        state = 0;
        changed = false;
    }

    Item getItem(int index) {
        // The index is not checked against size; a slot past size gives null.
        return (Item) list.items[index];
    }

    Item[] getItems() {
        Item[] items = new Item[list.size];
        list.toArray(items);
        return items;
    }

    int getCount() {
        return list.size;
    }
}
