package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A command's label on the bar or in the menu. FIRE runs the command through its screen or, when
 * the command has sub-commands, opens them as a sub-menu beside it, which then takes the keys
 * (digits 1-9 pick its entries);
 * Left closes the sub-menu.
 */
final class CommandItem extends TextItem {
    final LabeledCommand command;
    /**
     * When set, picking this entry by digit leaves the menu selection where it was.
     */
    boolean keepFocus;
    boolean dismissed;
    private int anchor;
    private Image icon;
    private boolean pressed;
    private ScrollList subMenu;
    private boolean subOpen;

    CommandItem(LabeledCommand command, Item parent, Attributes style) {
        super(null, command.getLabel(), 1, style);
        this.command = command;
        owner = parent;
    }

    void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    boolean isCentered() {
        return (anchor & Graphics.HCENTER) != 0;
    }

    boolean isRightAligned() {
        return (anchor & Graphics.RIGHT) != 0;
    }

    void setIcon(Image icon) {
        this.icon = icon;
    }

    /** 0 while there is no label to press, 2 while pressed, else 1. */
    int getState() {
        return content == null || content.length() == 0 ? 0 : pressed ? 2 : 1;
    }

    void press() {
        pressed = true;
        repaint();
    }

    void release() {
        pressed = false;
        repaint();
    }

    /** Adds a sub-command's item to this item's sub-menu. */
    void replaceWith(CommandItem child) {
        if (subMenu == null) {
            subMenu = new ScrollList(true, App.menuStyle);
            subMenu.owner = this;
            subMenu.flags |= 0x400;
        }
        subMenu.add(child);
    }

    protected boolean keyPressed(int keyCode, int gameAction) {
        // While the sub-menu is open, LEFT is consumed on press and closes it on release. Every
        // other key goes to the sub-menu first.
        if (subOpen) return gameAction == Canvas.LEFT || subMenu.keyPressed(keyCode, gameAction) || pickInSubMenu(keyCode, true);
        if (gameAction != Canvas.FIRE) return false;
        press();
        return true;
    }

    protected boolean keyReleased(int keyCode, int gameAction) {
        if (subOpen && gameAction != Canvas.LEFT) return subMenu.keyReleased(keyCode, gameAction) || pickInSubMenu(keyCode, false);
        if (subOpen) {
            subOpen = false;
            return true;
        }
        if (gameAction != Canvas.FIRE) return false;
        release();
        if (subMenu != null) {
            subOpen = true;
            // Measured against the full screen each time it opens, before the first entry is
            // selected.
            subMenu.measure(ScreenCanvas.getScreenWidth(), ScreenCanvas.getScreenWidth(), ScreenCanvas.getScreenHeight());
            subMenu.setSelected(0);
            subMenu.show();
        } else {
            // Without sub-commands the command goes to the owning screen, and only on release.
            getParent().dispatchCommand(command);
        }
        return true;
    }

    /** While the sub-menu is open, no digit reaches the bar's menu: 1-9 fire its entry there. */
    private boolean pickInSubMenu(int keyCode, boolean down) {
        CommandItem item = pick(subMenu, keyCode);
        if (item != null) return down ? item.keyPressed(0, Canvas.FIRE) : item.keyReleased(0, Canvas.FIRE);
        // Digits 1-9 are consumed even when no entry answers them.
        return keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9;
    }

    /** The entry a digit 1-9 picks by its position in the menu, selected unless it keeps focus; else null. */
    static CommandItem pick(ScrollList menu, int keyCode) {
        // For example, KEY_NUM3 gives index 2, the third entry. KEY_NUM0 gives -1 and is rejected.
        int i = keyCode - Canvas.KEY_NUM1;
        if (i < 0 || i > 8 || i >= menu.getCount()) return null;
        CommandItem item = (CommandItem) menu.getItem(i);
        // An entry with an empty label cannot be picked.
        if (item.getState() == 0) return null;
        if (!item.keepFocus) menu.setSelected(i);
        return item;
    }

    protected void hide() {
        super.hide();
        // Hiding closes the sub-menu, so it does not reappear on the next show.
        subOpen = false;
    }

    /** Pressed, the label moves by a pixel; an open sub-menu opens to the left, above the bar. */
    public void paint(int x, int y, int left, int right, Graphics g) {
        int d = pressed ? 1 : 0;
        super.paint(x + d, y + d, left + d, right + d, g);
        // The icon is drawn at the unshifted position, even while pressed.
        if (icon != null) g.drawImage(icon, x, y, Graphics.TOP | Graphics.LEFT);
        if (subOpen) {
            // Example: y 300, availableHeight 320 and sub-menu height 80 give top 240.
            int top = Math.min(y, getParent().availableHeight - subMenu.height);
            subMenu.paint(x - subMenu.width, top, x - subMenu.width, x, g);
        }
    }
}
