/*
 * Lays out a screen made of a title item (body), a scrollable content list (scrollBar), a side
 * scroll indicator (contentPanel) and a command bar (commandMenu), then paints them and routes key
 * input and commands to them. applySize measures the command bar and title for the canvas size and
 * calls layoutBody, which places every part and computes the inner rectangle the background and
 * border fill. Until laidOut is set, renderFrame does nothing, and paintContent runs applySize
 * itself. Key handlers set inKeyEvent under lock so that repaint calls made during the event are
 * folded into one flushDisplay at its end. Added commands go into the menu and, by type and
 * priority, into the left, right or secondary slot used by the softkey paths.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public abstract class Screen extends Display implements Animatable {
    /**
     * Command bar drawn below the content area; its measured height becomes menuOffset and its
     * posY is set to availableHeight.
     */
    private final CommandBar commandMenu;

    /**
     * Fallback target for handleCommand when there is no scroll list; removeItem clears it when
     * that item is removed.
     */
    private Item defaultItem;

    /**
     * Title item placed at the top of the layout; setTitle creates a TextItem here, and getTitle
     * only reads it back when it is one.
     */
    private Item body;

    /**
     * Style read from the theme in setStyle and applied to the title item, including one created
     * later by setTitle.
     */
    private Attributes bodyStyle;

    /**
     * Commands added through setCommands, kept so that the next setCommands or removeItem removes
     * exactly those from the menu.
     */
    private ObjectList pendingCommands;

    /**
     * Vertical gap between the title and the content.
     */
    private int gap;

    /**
     * Receives a command in handleCommand when the target item does not consume it.
     */
    CommandHandler commandListener;

    /**
     * Receives every command sent through dispatchCommand.
     */
    private ScreenCommandHandler commandHandler;

    /**
     * Last measured title height; layoutBody starts the content list bodyHeight + gap below the
     * title.
     */
    private int bodyHeight;

    /**
     * Screen height minus the command bar height, i.e. the height handed to layoutBody.
     */
    protected int availableHeight;

    /**
     * Used by applySize to carry any difference between it and availableHeight across the command
     * bar measurement.
     */
    private int contentHeight;

    protected int width;

    private int height;

    private Attributes style;

    private Border border;

    private Element background;

    /**
     * Main scrollable list; its height compared with viewHeight decides whether the scroll
     * indicator is shown.
     */
    protected ScrollList scrollBar;

    /**
     * Scroll indicator drawn at the right edge while the list is taller than the viewport.
     */
    private ScrollIndicator contentPanel = new ScrollIndicator(App.scrollbarStyle);

    /**
     * viewX..viewHeight hold the viewport below the title; paintContent clips the list to it.
     */
    protected int viewX;

    protected int viewY;

    protected int viewWidth;

    protected int viewHeight;

    /**
     * The alignment and fill flags below are decoded from the theme flags in setStyle and read by
     * layoutBody.
     */
    private boolean valignCenter;

    private boolean valignBottom;

    private boolean halignCenter;

    private boolean halignRight;

    private boolean fillWidth;

    private boolean fitHeight;

    /**
     * Set by applySize; updateHeight clears it so the next paintContent redoes the whole layout.
     */
    private boolean laidOut;

    /**
     * Measured command bar height, subtracted from height to get availableHeight.
     */
    private int menuOffset;

    /**
     * Insets come from the style, computed against width (left/right) and availableHeight
     * (top/bottom).
     */
    private int leftInset;

    private int rightInset;

    private int topInset;

    private int bottomInset;

    /**
     * innerX..innerHeight form the rectangle filled by the background and framed by the border.
     */
    private int innerX;

    private int innerY;

    private int innerWidth;

    private int innerHeight;

    private boolean showBodyBorder = true;

    /**
     * Taken from the theme; when set, the parent display is painted beneath this one and resized
     * with it.
     */
    private boolean nested;

    private Display parent;

    private boolean keyHandled;

    /**
     * True while a key handler runs; repaint then only sets repaintPending, which the handler
     * flushes at its end.
     */
    private boolean inKeyEvent;

    private boolean repaintPending;

    /**
     * Set by requestRepaint; the next paintContent reruns layoutBody and clears it.
     */
    private boolean repaintRequested;

    protected long lastInputTime;

    /**
     * One bit per game action (1 << action); a press sets its bit here and clears it in heldKeys.
     */
    private int pressedKeys;

    /**
     * Bits set by key repeats, so a set bit marks an action repeating since its last press.
     */
    private int heldKeys;

    /**
     * Slot for the OK command with the lowest priority value; handleKeyRepeat runs it on a fire
     * key.
     */
    private LabeledCommand leftCommand;

    /**
     * Slot for the CANCEL command with the lowest priority value; handleKeyRepeat runs it on key
     * code -8.
     */
    private LabeledCommand rightCommand;

    /**
     * Slot for the BACK or EXIT command with the lowest priority value; handleKeyPress runs it on
     * key code -11.
     */
    private LabeledCommand secondaryCommand;

    private boolean needsLayout;

    /**
     * The list and command bar exist before setTitle runs; lock is assigned last, and sizeChanged
     * ignores calls while it is still null.
     */
    public Screen(String title, Attributes theme, boolean fullscreen) {
        contentPanel.owner = this;
        scrollBar = new ScrollList(true);
        scrollBar.owner = this;
        scrollBar.autoScroll = true;
        style = theme;
        commandHandler = new ScreenCommandHandler(this);
        commandMenu = new CommandBar(this, App.menuStyle);
        setTitle(title);
        lock = new Object();
    }

    private final Object lock;

    /**
     * A zero width or height returns early and leaves laidOut false, so the next paintContent
     * tries again.
     */
    private void applySize(int w, int h) {
        if (h == 0 || w == 0)
            return;
        height = h;
        contentHeight = height;
        availableHeight = h;
        width = w;
        if (style != null) {
            // Reapplying the same theme refreshes the alignment flags, background and border
            // without releasing it.
            setStyle(style);
        }
        if (style != null) {
            Attributes a = style;
            int w2 = width, h2 = availableHeight;
            leftInset = a.getLeftInset(w2);
            rightInset = a.getRightInset(w2);
            topInset = a.getTopInset(h2);
            bottomInset = a.getBottomInset(h2);
        }
        // Example: height 320 and a command bar measuring 40 give contentHeight 280 and, since
        // offsetH is 0 here, availableHeight 280.
        menuOffset = commandMenu.measure(width, width, height);
        int offsetH = contentHeight - availableHeight;
        contentHeight = height - menuOffset;
        availableHeight = contentHeight - offsetH;

        if (scrollBar != null) {
            scrollBar.owner = this;
        }

        int w2 = width - leftInset + rightInset;
        if (border != null) {
            w2 -= (border.left + border.right);
        }
        if (body != null) {
            bodyHeight = body.measure(w2, w2, availableHeight);
        }
        commandMenu.posY = availableHeight;
        layoutBody(0, 0, width, availableHeight);

        // The bar is measured again after layout; if it now measures 48 instead of 40,
        // availableHeight becomes 272 and the layout is redone.
        int newOffset = commandMenu.measure(width, width, height);
        if (newOffset != menuOffset) {
            menuOffset = newOffset;
            availableHeight = height - menuOffset;
            layoutBody(0, 0, width, availableHeight);
        }
        laidOut = true;
    }

    protected final void requestRepaint() {
        repaintRequested = true;
    }

    public final void repaint() {
        if (inKeyEvent) {
            repaintPending = true;
            return;
        }
        if (ScreenCanvas.instance != null)
            ScreenCanvas.instance.repaint();
        flushDisplay();
    }


    public final void repaintRegion(int x, int y, int w, int h) {
        if (inKeyEvent) {
            return;
        }
        if (ScreenCanvas.instance != null)
            ScreenCanvas.instance.repaint(x, y, w, h);
    }

    /**
     * Non-positive sizes leave the previous layout untouched; otherwise the area is shrunk by
     * border and insets before anything is placed.
     */
    private void layoutBody(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0)
            return;

        if (border != null) {
            x += border.left;
            y += border.top;
            width -= (border.left + border.right);
            height -= (border.top + border.bottom);
        }

        x += leftInset;
        width -= (leftInset + rightInset);
        y += topInset;
        height -= (topInset + bottomInset);

        ScrollList scroll = scrollBar;
        int w = width;
        // With fillWidth the list may report a narrower fitting width, which then bounds the title
        // and the indicator's x.
        if (scroll != null && fillWidth) {
            width = scroll.fit(width, width, height);
        }

        if (body != null) {
            bodyHeight = body.measure(width, width, height);
            body.posX = x;
            body.posY = y;

            // A title narrower than the area is aligned: by its own flags without fillWidth, by
            // the screen's flags with it. Example: w 200, title 120 and centered gives posX x +
            // 40.
            int w2 = body.width;
            if (w2 < w) {
                if ((body.rightAligned && !fillWidth) || (fillWidth && halignRight)) {
                    body.posX = x + (w - w2);
                } else if ((body.centered && !fillWidth) || (fillWidth && halignCenter)) {
                    body.posX = x + ((w - w2) / 2);
                }
            }
        }

        // The content viewport starts below the title plus gap and keeps the full width w.
        y += bodyHeight + gap;
        height -= bodyHeight + gap;

        viewX = x;
        viewY = y;
        viewWidth = w;
        viewHeight = height;

        // The list is measured with and without room for the indicator, and the value measure
        // returns is compared with the view height. Example: view 200, indicator 6, w 240; a list
        // measuring 260 at 240 wide is measured again at 234.
        if (scroll != null) {
            contentPanel.allocatedHeight = height;
            int contentWidth = contentPanel.fit(width, width, height);
            // Leave room for the content panel only when the content overflows
            if (scroll.height > height) {
                int w2 = scroll.measure(w - contentWidth, w - contentWidth, height);
                if (w2 <= height && contentWidth != 0) {
                    scroll.measure(w, w, height);
                }
            } else {
                int w2 = scroll.measure(w, w, height);
                if (w2 > height && contentWidth != 0) {
                    scroll.measure(w - contentWidth, w - contentWidth, height);
                }
             }
            // A list that fits unpins the indicator.
            if (scroll.height <= height) {
                contentPanel.pinned = false;
            }
        }
        contentPanel.posX = x + width;
        // With fitHeight, a list shorter than the view moves the title down by the whole slack
        // (bottom) or half of it (center).
        if (scroll != null && scroll.height < height && fitHeight && body != null) {
            if (valignBottom) {
                body.posY += height - scroll.height;
            } else if (valignCenter) {
                body.posY += (height - scroll.height) / 2;
            }
        }

        // The inner rectangle spans the screen minus insets and border. Example: height 320, top
        // inset 4, border 2 and 2, bottom inset 4 gives innerY 6 and innerHeight 308; with
        // fitHeight and a 40 high menu, 269.
        int lb = 0;
        int rb = 0;
        int tb = 0;
        int bb = 0;
        if (border != null) {
            lb = border.left;
            rb = border.right;
            tb = border.top;
            bb = border.bottom;
        }
        innerX = leftInset + lb;
        innerY = topInset + tb;
        innerWidth = this.width - innerX - rb - rightInset;
        innerHeight = this.height - innerY - bb - bottomInset;
        if (fitHeight) {
            innerHeight -= menuOffset - 1;
        }
        int fHeight = viewHeight;
        int fWidth = viewWidth;

        // A shorter list is aligned vertically in the viewport, and with fitHeight the inner
        // rectangle shrinks to it. Example: view 200, list 120, center gives posY y + 40, innerY +
        // 40, innerHeight − 80.
        if (scroll != null) {
            scroll.posX = x;
            scroll.posY = y;
            scroll.setViewHeight(fHeight);
            int h2 = scroll.height;
            int w2 = scroll.width;
            if (h2 < fHeight) {
                if (valignCenter) {
                    scroll.posY = y + ((fHeight - h2) / 2);
                    if (fitHeight) {
                        innerY += ((fHeight - h2) / 2);
                    }
                } else if (valignBottom) {
                    scroll.posY = y + (fHeight - h2);
                    if (fitHeight) {
                        innerY += (fHeight - h2);
                    }
                }
                if (fitHeight) {
                    innerHeight -= (fHeight - h2);
                }
            } else {
                scroll.posY = y;
            }
            // An overflowing list loses the indicator width before horizontal alignment.
            if (h2 > fHeight) fWidth -= getContentWidth();
            if (w2 < fWidth) {
                // y is reused here to hold the style's start plus end margins, which with
                // fillWidth stay out of the inner rectangle's shift. Example: fWidth 240, list
                // 180, margins 10, right aligned gives posX x + 60, innerX + 50, innerWidth − 50.
                y = 0;
                Attributes a;
                if (fillWidth && (a = style) != null) y = a.getMarginStart(fWidth) + a.getMarginEnd(fWidth);
                if (halignCenter) {
                    scroll.posX = x + ((fWidth - w2) / 2);
                    if (fillWidth) {
                        innerX += ((fWidth - w2 - y) / 2);
                    }
                } else if (halignRight) {
                    scroll.posX = x + (fWidth - w2);
                    if (fillWidth) {
                        innerX += (fWidth - w2 - y);
                    }
                }
                if (fillWidth) {
                    innerWidth -= (fWidth - w2 - y);
                }
            } else {
                scroll.posX = x;
            }
        }
    }

    /** Prepares the screen for being shown */
    public void refresh() {
        // Exceptions from layout, parent lookup or showing children are swallowed, so the screen
        // still becomes App.currentScreen below.
        try {
            if (!laidOut) {
                applySize(ScreenCanvas.getScreenWidth(), ScreenCanvas.getScreenHeight());
            }

            // A nested screen picks the display to paint beneath it from the currently shown one.
            if (nested) {
                Showable c = App.currentScreen;
                if (c == null || c == this) c = ScreenCanvas.instance.getCurrent();
                if (c != this && c instanceof Display) {
                    Screen active;
                    // If this screen is in the parent chain of the active one, take this screen's parent instead
                    l1:
                    {
                        // If this screen is an ancestor of the active screen, active becomes this
                        // screen's own parent; a chain that ends in a non-Screen leaves active as
                        // it was.
                        if ((active = c instanceof Screen ? (Screen) c : null) != null) {
                            Screen child = active;
                            do {
                                if (child == null || !(child.parent instanceof Screen)) {
                                    break l1;
                                }
                            } while ((child = (Screen) child.parent) != this);
                            active = (c = child.parent) instanceof Screen ? (Screen) c : null;
                        }
                    }
                    // When the active screen already points back to this one, its parent link is
                    // cleared so the two do not paint each other; otherwise it becomes the parent.
                    if (parent != null && active != null) {
                        if (active.parent != this) {
                            parent = active;
                        } else {
                            active.parent = null;
                        }
                    } else {
                        parent = (Display) c;
                    }
                }
            }

            Item[] items = new Item[0];
            for (int i = 0; i < items.length; i++) {
                Item item = items[i];
                item.owner = this;
                item.show();
            }
            if (scrollBar != null) scrollBar.show();
            if (body != null) body.show();
            commandMenu.show();
        } catch (Exception e) {
        }
        // Marks this screen current and resets the input timer; needsLayout is cleared.
        App.currentScreen = this;
        if (background != null) {
            background.dispose();
        }
        lastInputTime = System.currentTimeMillis();
        needsLayout = false;
    }

    /**
     * Hides the list, title and command bar, the counterpart of the show calls in refresh.
     */
    public final void pause() {
        Item[] items = new Item[0];
        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            item.hide();
        }
        if (scrollBar != null) scrollBar.hide();
        if (body != null) body.hide();
        commandMenu.hide();
    }

    /**
     * The previous style is released only when a different theme replaces it.
     */
    public void setStyle(Attributes theme) {
        if (theme != style && style != null) {
            style.release();
        }
        style = theme;

        background = theme.background;
        border = theme.border;

        if (scrollBar != null) {
            scrollBar.setStyle(theme, true);
        }

        // Bits 0x30 both set mean vertical center, only 0x20 means bottom; bits 3 both set mean
        // horizontal center, only 2 means right. Example: flags 0x1422 give bottom, right,
        // fillWidth and fitHeight.
        valignCenter = ((theme.flags & 0x30) == 48);
        valignBottom = !valignCenter && ((theme.flags & 0x20) == 32);

        halignCenter = ((theme.flags & 3) == 3);
        halignRight = !halignCenter && ((theme.flags & 2) == 2);

        fillWidth = ((theme.flags & 0x400) == 1024);
        fitHeight = ((theme.flags & 0x1000) == 4096);

        // The title style is reapplied, and the title measured again only once laidOut gives a
        // real width.
        bodyStyle = (Attributes) theme.getObject(2);
        if (bodyStyle != null && body != null) {
            body.setStyle(bodyStyle);
            if (laidOut) {
                int w = width - (leftInset + rightInset);
                bodyHeight = body.measure(w, w, availableHeight);
            }
        } else {
            if (body != null && body.styleChanged) {
                body.styleChanged = false;
                if (laidOut) {
                    int w = width - (leftInset + rightInset);
                    bodyHeight = body.measure(w, w, availableHeight);
                }
            }
        }

        Attributes t;

        // If a menu theme is specified, set it
        t = (Attributes) theme.getObject(117);
        if (t != null) commandMenu.setStyle(t);
        // nested changes only when the theme carries that boolean.
        Boolean b = theme.getBoolean(116);
        if (b != null) nested = b;
    }

    /** Renders a single frame */
    public void renderFrame(long currentTime, DirtyRegion dirty) {
        // Nothing animates before the first layout; the work runs under lock so it never overlaps
        // painting or key handling.
        if (!laidOut)
            return;

        synchronized (lock) {
            try {
                int oldState = 0;
                if (scrollBar != null) oldState = scrollBar.state;

                if (background != null) {
                    background.update(this, null, currentTime, dirty);
                }

                boolean menuActive = hasActiveMenu();
                commandMenu.update(currentTime, dirty);
                // The list is not updated while the command menu is open.
                if (scrollBar != null && !menuActive) scrollBar.update(currentTime, dirty);
                if (body != null) {
                    body.update(currentTime, dirty);
                }

                contentPanel.update(currentTime, dirty);
                // A change in the list's scroll state marks the indicator area dirty so it is
                // redrawn.
                if (scrollBar != null && scrollBar.state != oldState) dirty.include(contentPanel.posX, contentPanel.posY, contentPanel.width, contentPanel.height);
            } catch (Exception e) {
            }
        }
    }

    /** Paints the screen content */
    public final void paintContent(Graphics g) {
        // Layout happens lazily here: a full applySize the first time, otherwise a relayout only
        // after requestRepaint.
        if (!laidOut) {
            applySize(ScreenCanvas.getScreenWidth(), ScreenCanvas.getScreenHeight());
        } else {
            if (repaintRequested) {
                layoutBody(0, 0, width, availableHeight);
                repaintRequested = false;
            }
        }

        // Parts are painted back to front: parent (when nested), background or white fill, border,
        // title, clipped list, indicator, command bar.
        synchronized (lock) {
            if (nested && parent != null) {
                parent.paintContent(g);
            }
            if (background != null) {
                background.paint(innerX, innerY, innerWidth, innerHeight, g);
            } else if (!nested) {
                g.setColor(0xffffff);
                g.fillRect(innerX, innerY, innerWidth, innerHeight);
            }

            Border b = border;
            // The border is drawn just outside the inner rectangle, widened by its own edge sizes.
            if (b != null)
                b.paint(innerX - b.left, innerY - b.top, innerWidth + b.left + b.right, innerHeight + b.top + b.bottom, g);

            Item item = body;
            if (item != null && showBodyBorder) {
                item.paint(item.posX, item.posY, item.posX, item.posX + item.width, g);
            }

            // Clip to the main scrollbar viewport
            ScrollList scroll;
            if ((scroll = scrollBar) != null && scroll.getCount() != 0) {
                // A list that is not visible is laid out again before it is painted.
                if (!scroll.isVisible()) {
                    layoutBody(0, 0, width, availableHeight);
                }
                // The caller's clip is saved, narrowed to the viewport for the list, then restored
                // so later parts draw unclipped.
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();
                g.clipRect(viewX, viewY, viewWidth, viewHeight);
                if (g.getClipHeight() > 0)
                    scroll.paint(scroll.posX, scroll.posY, scroll.posX, scroll.posX + scroll.width, g);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            }

            // Place the content panel at the right edge when the content overflows
            if (scrollBar != null && scrollBar.height > viewHeight) {
                // The indicator is drawn flush against the right inset, starting at the list's
                // top.
                int w = contentPanel.computeWidth(width, viewHeight, scrollBar.height, scrollBar.state);
                int x = width - rightInset - w;
                contentPanel.posX = x;
                contentPanel.posY = scrollBar.posY;
                contentPanel.paint(x, contentPanel.posY, x, width - rightInset, g);
            }

            item = commandMenu;
            item.paint(item.posX, item.posY, item.posX, item.posX + item.width, g);
        }
    }

    public final String getTitle() {
        // Returns null unless the title item is a TextItem.
        if (body == null) {
            return null;
        }
        if (!(body instanceof TextItem)) {
            return null;
        }
        TextItem item = (TextItem) body;
        return item.getText();
    }

    public final void setTitle(String title) {
        // A null title keeps the current title item but still relayouts a shown screen.
        if (title != null) {
            TextItem item;
            if (body != null && body instanceof TextItem) {
                item = (TextItem) body;
                item.setText(title);
            } else {
                body = item = new TextItem((String) null, title, App.titleStyle);
                item.owner = this;
                if (bodyStyle != null)
                    item.setStyle(bodyStyle);
            }
        }
        // After layout, a shown screen measures the title within the border and insets, lays out
        // again and repaints.
        if (laidOut && shown) {
            if (body != null) {
                int w = width - leftInset - rightInset;
                if (border != null) {
                    w -= (border.left + border.right);
                }
                bodyHeight = body.measure(w, w, availableHeight);
            }
            layoutBody(0, 0, width, availableHeight);
            repaint();
        }
    }

    public final void handleKeyPress(int keyCode) {
        // The input time is taken before waiting for the lock.
        lastInputTime = System.currentTimeMillis();
        synchronized (lock) {
            try {
                inKeyEvent = true;
                // Stays 0 if the canvas cannot map the key. A mapped key sets its bit in
                // pressedKeys and clears the same bit in heldKeys.
                int gameCode = 0;
                try {
                    gameCode = ScreenCanvas.instance.getGameAction(keyCode);
                } catch (Exception e) {
                }
                if (gameCode != 0) {
                    int gameCode2 = 1 << gameCode; // One bit per game action
                    pressedKeys |= gameCode2;
                    heldKeys &= ~gameCode2;
                }

                // The list gets the key first unless the menu is open; then the menu. A key the
                // menu consumes is flushed at once, and one it only marks handled ends the event.
                boolean result = false;
                boolean menuActive;
                if (!(menuActive = commandMenu.open)) {
                    if (scrollBar == null) result = false;
                    else result = scrollBar.keyPressed(keyCode, gameCode);
                }
                if (!result && commandMenu.keyPressed(keyCode, gameCode)) {
                    flushDisplay();
                    return;
                } else if (!result && commandMenu.handled) {
                    return;
                }

                // A direct softkey action
                if (!result && keyCode == -11) {
                    LabeledCommand lc;
                    if ((lc = secondaryCommand) == null && commandMenu.getCommandCount() == 1 && commandMenu.getCommandAt(0).getCommandType() == Command.OK) {
                        lc = commandMenu.getCommandAt(0);
                    }
                    if (lc != null) {
                        dispatchCommand(lc);
                        result = true;
                    }
                }

                // One flush covers both a handled key and any repaint deferred during the event.
                if (result || repaintPending) {
                    repaintPending = false;
                    flushDisplay();
                }
            } finally {
                // Runs on every path, including the early returns, so repaint works normally
                // again.
                inKeyEvent = false;
                keyHandled = false;
            }
        }
    }

    public final void handleKeyRelease(int keyCode) {
        synchronized (lock) {
            try {
                this.inKeyEvent = true;
                this.lastInputTime = System.currentTimeMillis();
                int gameCode = 0;
                try {
                    gameCode = ScreenCanvas.instance.getGameAction(keyCode);
                } catch (Exception e) {
                }

                // On release the menu has priority; while it stays open the list never sees the
                // key.
                if (commandMenu.keyReleased(keyCode, gameCode)) {
                    flushDisplay();
                    return;
                }

                if (commandMenu.open) {
                    return;
                }

                boolean result = false;
                if (scrollBar == null) result = false;
                else result = scrollBar.keyReleased(keyCode, gameCode);
                if (result || this.repaintPending) {
                    this.repaintPending = false;
                    flushDisplay();
                }
            } finally {
                this.inKeyEvent = false;
            }
        }
    }

    public final void handleKeyRepeat(int keyCode) {
        try {
            synchronized (lock) {
                inKeyEvent = true;
                lastInputTime = System.currentTimeMillis();
                int gameCode = 0;
                try {
                    gameCode = ScreenCanvas.instance.getGameAction(keyCode);
                } catch (Exception e) {
                }

                if (gameCode != 0) {
                    // Only the held bit is set; the pressed bit from handleKeyPress stays.
                    int gameCode2 = 1 << gameCode; // One bit per game action
                    heldKeys |= gameCode2;
                }

                // While the menu is open only the menu handles repeats, and nothing else is tried.
                if (hasActiveMenu()) {
                    if (commandMenu.keyRepeated(keyCode, gameCode)) {
                        flushDisplay();
                    }
                    return;
                }
                // Fallbacks run in order: list, menu, fire key to the left command, key code -8 to
                // the right command.
                boolean result = false;
                if (scrollBar == null) result = false;
                else result = scrollBar.keyRepeated(keyCode, gameCode);

                if (!result && !hasActiveMenu()) result = commandMenu.keyRepeated(keyCode, gameCode);

                if (!result && isFireKey(keyCode, gameCode)) {
                    // The 5 key is excluded here as in isFireKey. The left command runs only
                    // when no menu is open.
                    if ((keyCode != Canvas.KEY_NUM5) && leftCommand != null && !hasActiveMenu()) {
                        dispatchCommand(leftCommand);
                        result = true;
                    }
                }
                if (!result && keyCode == -8) {
                    if (rightCommand != null) {
                        dispatchCommand(rightCommand);
                        result = true;
                    }
                }
                if (result || this.repaintPending) {
                    this.repaintPending = false;
                    flushDisplay();
                }
            }
        } finally {
            inKeyEvent = false;
        }
    }

    public void setCommandListener(CommandHandler l) {
        commandListener = l;
    }

    /**
     * Adds a command to this screen's command menu.
     *
     * @param label the command
     */
    public void addCommand(LabeledCommand label) {
        addCommandInternal(label, App.menuItemStyle);
    }

    /**
     * A command takes its slot only if the slot is empty or the holder has a larger priority
     * value; ties keep the first. Example: OK at priority 2 held, OK at priority 1 replaces it.
     * Types other than OK, CANCEL, BACK and EXIT go only to the menu.
     */
    private void addCommandInternal(LabeledCommand label, Attributes style) {
        int t;
        if ((t = label.getCommandType()) == Command.OK && (leftCommand == null || (leftCommand.getPriority() > label.getPriority()))) {
            leftCommand = label;
        } else if (t == Command.CANCEL && (rightCommand == null || (rightCommand.getPriority() > label.getPriority()))) {
            rightCommand = label;
        } else if ((t == Command.BACK || t == Command.EXIT) && (secondaryCommand == null || (secondaryCommand.getPriority() > label.getPriority()))) {
            secondaryCommand = label;
        }

        commandMenu.addCommandWithStyle(label, style);

        // After layout, a change in command bar height clears laidOut.
        if (laidOut) {
            updateHeight();
        }
        if (shown) {
            repaint();
        }
    }

    /**
     * Replaces a command in the command menu
     */
    public final void addCommandWith(LabeledCommand label, LabeledCommand icon, Attributes style) {
        // Replaces the command in the menu only; slots and heights are left unchanged.
        commandMenu.replaceCommand(label, icon, style);
        if (shown || hasActiveMenu()) {
            repaint();
        }
    }

    public void removeCommand(LabeledCommand label) {
        // The slot that holds the command is cleared.
        if (leftCommand == label) leftCommand = null;
        if (rightCommand == label) rightCommand = null;
        if (secondaryCommand == label) secondaryCommand = null;
        commandMenu.removeCommand(label);
        if (laidOut) {
            updateHeight();
        }
        if (shown) {
            repaint();
        }
    }

    /**
     * When the bar height changes, menuOffset and availableHeight follow and laidOut is cleared.
     * Example: height 320 and the last command removed (40 to 0) give availableHeight 320.
     */
    private void updateHeight() {
        int oldH = commandMenu.height;
        int newH = commandMenu.measure(width, width, height);
        if (newH != oldH) {
            menuOffset = newH;
            availableHeight = height - newH;
            commandMenu.posY = availableHeight;
            laidOut = false;
        }
    }

    protected final void setCommands(ObjectList behaviors, Item defaultItem) {
        this.defaultItem = defaultItem;
        if (behaviors != null) {
            Object[] cmds = behaviors.items;
            // The list starts with capacity for the new commands; later calls first remove the
            // earlier set from the menu, stopping at the first null entry.
            if (pendingCommands == null) {
                pendingCommands = new ObjectList(cmds.length);
            } else if (pendingCommands.size > 0) {
                if (pendingCommands != null) {
                    Object[] old = pendingCommands.items;
                    for (int i = 0; i < old.length; i++) {
                        LabeledCommand cmd;
                        if ((cmd = (LabeledCommand) old[i]) == null) {
                            break;
                        }
                        commandMenu.removeCommand(cmd);
                    }
                }
                if (commandMenu.getCommandCount() == 0) menuOffset = 0;
                if (shown) repaint();
                pendingCommands.clear();
            }

            // Only non-null commands missing from the menu are added and remembered, so commands
            // already there are never removed later.
            for (int i = 0; i < cmds.length; i++) {
                LabeledCommand cmd;
                if ((cmd = (LabeledCommand) cmds[i]) == null)
                    break;

                boolean change = false;
                if (!commandMenu.containsCommand(cmd)) change = true;
                if (change) {
                    addCommand(cmd);
                    pendingCommands.add(cmd);
                }
            }
        } else if (pendingCommands != null) {
            pendingCommands.clear();
        }
        if (shown) {
            repaint();
        }
    }

    protected final void removeItem(Item item) {
        // With nothing remembered it returns early, so defaultItem is kept as well.
        if (pendingCommands != null && pendingCommands.size > 0) {
            Object[] old = pendingCommands.items;
            for (int i = 0; i < old.length; i++) {
                LabeledCommand cmd;
                if ((cmd = (LabeledCommand) old[i]) == null) {
                    break;
                }
                commandMenu.removeCommand(cmd);
            }
            pendingCommands.clear();
        } else {
            return;
        }

        if (commandMenu.getCommandCount() == 0) menuOffset = 0;
        if (defaultItem == item) defaultItem = null;
        if (shown) {
            repaint();
        }
    }

    /**
     * The menu is closed before the command runs; exceptions from the handler are swallowed.
     */
    protected final void dispatchCommand(LabeledCommand control) {
        commandMenu.setOpen(false);
        if (commandHandler != null) {
            try {
                commandHandler.commandAction(control, this);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Example: availableHeight 280 and bodyHeight 24 give 256.
     */
    public final int getRemainingHeight() {
        return availableHeight - bodyHeight;
    }

    protected final boolean handleCommand(LabeledCommand command) {
        // The target is the scroll list when one exists, otherwise defaultItem.
        Item def = scrollBar;
        if (def == null) {
            l1:
            {
                if (scrollBar != null) {
                    if (scrollBar.useItems) {
                        Item[] items;
                        items = scrollBar.getItems();
                        for (int i = 0; i < items.length; i++) {
                            if (i >= scrollBar.firstIndex)
                                if (items[i].interactive != 0) {
                                    def = items[i];
                                    break l1;
                                }
                        }
                    }
                    def = scrollBar.selectedItem;
                } else {
                    def = defaultItem;
                }
            }
        }

        // Let the target item handle the command first, then the listener
        if (def != null && def.handle(command)) {
            return true;
        }
        if (commandListener != null) {
            commandListener.commandAction(command, this);
        } else
            return false;
        return true;
    }

    public void sizeChanged(int w, int h) {
        // Calls that arrive before the constructor finishes are ignored.
        if (lock == null) {
            return;
        }
        boolean sizeChange = !(w == width && h == height);
        if (sizeChange) {
            if (height != 0) {
                int offset;
                offset = h - height;
                // Scroll back by the gained height, never past the top
                if (offset > 0 && scrollBar != null) {
                    int pos;
                    if ((pos = scrollBar.state + offset) > 0) {
                        pos = 0;
                    }
                    scrollBar.scrollTo(pos, false);
                }
            }
            height = h;
            availableHeight = height - menuOffset;
            contentHeight = availableHeight;
            width = w;
        }

        if (sizeChange) {
            // A real size change triggers a full relayout, which also remeasures the command bar.
            applySize(w, h);
        }

        // A nested screen passes the new size to the display painted beneath it.
        if (nested && parent != null) {
            parent.sizeChanged(w, h);
        }
    }

    private boolean hasActiveMenu() {
        return commandMenu.open;
    }

    protected final int getContentWidth() {
        // Width of the scroll indicator as last fitted by layoutBody.
        return contentPanel.width;
    }

    public static boolean isFireKey(int keyCode, int gameKey) {
        // FIRE counts only when it does not come from the numeric 5 key.
        return (gameKey == Canvas.FIRE) && keyCode != Canvas.KEY_NUM5;
    }

    // Directional game actions (UP, LEFT, RIGHT, DOWN) are excluded
    public static boolean isSelectKey(int keyCode, int gameCode) {
        // Directional actions never count; other keys are decided by ScreenCanvas.
        if (gameCode != Canvas.LEFT && gameCode != Canvas.RIGHT && gameCode != Canvas.UP && gameCode != Canvas.DOWN) {
            return ScreenCanvas.isSelectKey(keyCode, gameCode);
        }
        return false;
    }

    public static boolean isMenuKey(int keyCode, int gameCode) {
        // Same rule as isSelectKey, with ScreenCanvas deciding menu keys.
        if (gameCode != Canvas.LEFT && gameCode != Canvas.RIGHT && gameCode != Canvas.UP && gameCode != Canvas.DOWN) {
            return ScreenCanvas.isMenuKey(keyCode, gameCode);
        }
        return false;
    }

    public final int getBodyHeight() {
        return bodyHeight;
    }
}
