/*
 * Manages a soft-key command bar that shows two labels and a pop-up menu of commands. Each added
 * command gets a CommandItem stored in a CommandTable. The selectable command (OK, ITEM or SCREEN)
 * with the lowest priority number takes the left "selected" label, and other commands go into a
 * ScrollList menu sorted by priority. A lone menu candidate is held as "pending" and shown on the
 * right label instead of a one-entry menu; when another command arrives, it moves into the menu.
 * The items list and the menu are kept index-aligned, so every insert or removal touches both.
 * Keys go to the open menu or, when closed, to the labels, which dispatch their commands on key
 * release.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CommandBar extends Item {

    /**
     * Commands listed in the menu, in the same order and at the same indices as the menu's
     * entries; the selected and pending commands are not in it.
     */
    private ObjectList items;

    /**
     * True while the menu is showing; it changes only through setOpen.
     */
    protected boolean open;

    /**
     * Set when a key was consumed by a label or the menu; keyPressed resets it at its start.
     */
    protected boolean handled;
    /**
     * Computed in the open layout: whether the menu has height and its selection is past the first
     * entry.
     */
    private boolean showOptions;
    /**
     * Computed in the open layout: whether the menu overflows the space below the body while the
     * selection is not on the last entry.
     */
    private boolean hasMore;

    /**
     * Body height recorded by the open layout; painting clips the menu to start at this y.
     */
    private int topY;

    /**
     * Maps every added command to its CommandItem, including the selected and pending ones;
     * getCommandCount and getCommandAt read it.
     */
    private CommandTable commandTable;

    // currently selected command
    private LabeledCommand selected;

    // label displaying selected command
    private CommandItem selectedLabel;

    // when command is not added to command
    // menu, its stored here until another
    // command is added
    private LabeledCommand pending;

    // used to show pending command
    private CommandItem optionsLabel;

    // menu containing commands
    private ScrollList menu;

    /**
     * Builds the menu owned by this bar on the parent screen, plus two left-anchored labels that
     * both start from one empty placeholder command until commands are added.
     */
    public CommandBar(Screen parent, Attributes style) {
        super(style);

        screen = parent;
        items = new ObjectList();
        commandTable = new CommandTable();

        menu = new ScrollList(true, App.menuStyle);
        menu.owner = this;
        menu.screen = parent;
        if (menu.initialItems != null) {
            menu.addAll(menu.initialItems);
        }
        menu.flags |= 0x400;
        // The placeholder only gives the labels a command to be built with; addCommandWithStyle
        // later replaces their text.
        LabeledCommand dummy = new LabeledCommand("", Command.ITEM, 10000);
        optionsLabel = new CommandItem(dummy, this, App.rightCommandStyle);
        optionsLabel.setAnchor(Graphics.LEFT);
        selectedLabel = new CommandItem(dummy, this, App.leftCommandStyle);
        selectedLabel.setAnchor(Graphics.LEFT);
    }

    /**
     * Uses the default menu item style.
     */
    public final void addCommand(LabeledCommand command) {
        addCommandWithStyle(command, App.menuItemStyle);
    }

    /**
     * Ignores null and any command already held as selected, as pending or in the menu. An OK,
     * ITEM or SCREEN command takes the left label if it is empty, or if its priority number is
     * lower than the current one, and the displaced command is then placed instead. Example:
     * selected has priority 5 and a new OK command has 2; the new one takes the label and the
     * priority-5 command goes on to pending or the menu.
     */
    public final void addCommandWithStyle(LabeledCommand command, Attributes style) {
        if (command == selected || command == pending || command == null || items.contains(command)) {
            return;
        }

        CommandItem item = new CommandItem(command, this, style);
        commandTable.put(command, item);

        int ct = command.getCommandType();
        int priority = command.getPriority();

        // only these command types can take the selection label
        if (ct == Command.OK || ct == Command.ITEM || ct == Command.SCREEN) {
            if (selected == null) {
                selected = command;
                selectedLabel.setIcon((Image) null);
                selectedLabel.setText(command.getLabel());
                // Layout is redone only when the bar is already flagged as changed.
                if (changed) {
                    invalidate(false);
                    revalidate();
                }
                return;
            }
            int oldPrio = selected.getPriority();
            if (oldPrio > priority) {
                LabeledCommand oldCommand = selected;
                selected = command;
                selectedLabel.setText(command.getLabel());
                // From here on, the displaced command is the one routed to pending or the menu,
                // using its own item and priority.
                command = oldCommand;
                item = (CommandItem) commandTable.get(oldCommand);
                priority = oldCommand.getPriority();
            }
        }
        // A pending command cannot stay alone once another arrives, so it is appended to the menu
        // before the new command is inserted.
        if (pending != null) {
            CommandItem pendingItem = (CommandItem) commandTable.get(pending);
            items.add(pending);
            menu.add(pendingItem);
            pending = null;
        } else if (items.size == 0) {
            pending = command;
            optionsLabel.setText(command.getLabel());
            if (changed) {
                invalidate(false);
                revalidate();
            }
            return;
        }
        // insertCommand keeps the menu ordered by priority.
        insertCommand(item);
        if (changed) {
            invalidate(false);
            revalidate();
        }
    }

    /**
     * Removes c from the table, then from whichever role it has. If c was the left label, the best
     * selectable menu command is promoted out of the menu. If exactly one menu entry then remains
     * and it is not dismissed, it is pulled back out to become pending. Throws
     * IllegalArgumentException on null.
     */
    public final void removeCommand(LabeledCommand c) {
        if (c == null) {
            throw new IllegalArgumentException();
        }
        // remove the command's entry from the table
        int bucket;
        // Masking the sign bit keeps a negative hash code in range. With power-of-two sizing the
        // mask equals the modulus; for example, hash 13 with 8 buckets gives 13 & 7 = 5, and 13 %
        // 8 = 5 as well.
        if (commandTable.powerOfTwoSize) {
            bucket = c.hashCode() & 0x7fffffff & commandTable.buckets.length - 1;
        } else {
            bucket = (c.hashCode() & 0x7fffffff) % commandTable.buckets.length;
        }
        TableNode node = commandTable.buckets[bucket];
        if (node != null) {
            TableNode previous = null;
            do {
                // Matches by equals and unlinks only the first matching node in the chain.
                if (node.key.equals(c)) {
                    if (previous == null) {
                        commandTable.buckets[bucket] = node.next;
                    } else {
                        previous.next = node.next;
                    }
                    commandTable.size--;
                    break;
                }
                previous = node;
            } while ((node = node.next) != null);
        }

        if (c == selected) {
            selected = null;
            if (changed) {
                invalidate(false);
                revalidate();
            }
            int top = findTopCommandIndex(false);
            if (top != -1) {
                // The menu selection is reset when the promoted entry is the highlighted one,
                // before that entry is removed.
                if (top == this.menu.selectedIndex) {
                    this.menu.setSelected(-1);
                }
                // The promoted command leaves items and menu at the same index, so the two stay
                // aligned.
                selected = (LabeledCommand) items.removeAt(top);
                selectedLabel.setText(selected.getLabel());
                this.menu.removeAt(top);
            }
        }
        if (c == pending) {
            pending = null;
        }
        // For a command that was a menu entry, removes it at the same index from both lists.
        int i = items.indexOf(c);
        if (i != -1) {
            if (i == menu.selectedIndex) {
                menu.setSelected(-1);
            }
            items.removeAt(i);
            menu.removeAt(i);
        }
        // A one-entry menu is collapsed back to pending, matching the rule in addCommandWithStyle;
        // an entry flagged dismissed stays in the menu.
        if (items.size == 1) {
            CommandItem item = (CommandItem) menu.getItem(0);
            if (!item.dismissed) {
                LabeledCommand remaining = (LabeledCommand) items.removeAt(0);

                menu.setSelected(-1);
                this.menu.removeAt(0);

                pending = remaining;
                optionsLabel.setText(remaining.getLabel());
            }
        }

        if (hasChanged()) {
            invalidate(false);
            revalidate();
        }
    }

    /**
     * Scans the backing array of items and returns the index of the OK, ITEM or SCREEN command
     * with the lowest priority number below 1000, or -1 if there is none. Ties keep the earliest
     * index. Example: types and priorities SCREEN 4, BACK 1, OK 4 give 0, because BACK is skipped
     * and the later 4 does not beat the first.
     */
    private int findTopCommandIndex(boolean change) {
        Object[] array = items.items;

        int index = -1;
        int minPriority = 1000;

        for (int i = 0, priority = 0; i < array.length; i++) {
            LabeledCommand command = (LabeledCommand) array[i];
            // Stops at the first null slot, which is treated as the end of the list.
            if (command == null) {
                break;
            }

            int type = command.getCommandType();
            if (type != Command.OK && type != Command.ITEM && type != Command.SCREEN) {
                continue;
            }

            priority = command.getPriority();
            if (priority < minPriority) {
                minPriority = priority;
                index = i;
            }
        }

        return index;
    }

    /**
     * Open: the menu is measured into the space between the body bottom and the available height,
     * placed above the bar and right-aligned; the left label shows a fixed prompt and the right
     * label is blanked. Closed: the left label shows the selected command's item text, and the
     * right label shows fixed styled options text when the menu has entries; with no commands at
     * all, the bar collapses to zero size. In both cases each label then gets half the width.
     */
    protected final void layout(int x, int availableWidth, int width) {
        if (open) {
            int top = screen.getBodyHeight();
            int height = screen.availableHeight;

            topY = top;
            // limit the menu to the area below the body
            menu.setViewHeight(height - top);
            // find neccessary heigth
            int menuHeight = menu.measure(x, x, width);
            // limit possible height to client height
            int bottomEdge = height - 1;
            // Example: height 300, top 200 and menuHeight 150 give bottomEdge 299 and yOffset 149,
            // which is below top, so menuHeight is cut by 51 to 99.
            int yOffset = bottomEdge - menuHeight;

            if (yOffset < top) {
                menuHeight -= (top - yOffset);
            }

            // Negative y puts the menu above the bar's own origin.
            menu.y = -menuHeight;
            menu.x = 0;
            // Right-aligns the menu within the available width, using its measured width.
            menu.x = availableWidth - menu.width;

            showOptions = menu.height != 0 && menu.selectedIndex != 0;

            hasMore = ((menu.height + menuHeight) > (height
                    - top)) && menu.selectedIndex != (items.size - 1);

            // draw the labels differently
            final CommandItem label = selectedLabel;
            label.changed = false;
            label.setIcon((Image) null);
            label.setText("Wybierz");
            optionsLabel.setText((String) null);
            optionsLabel.setIcon((Image) null);
        } else {
            // A closed bar is visible if any command exists in any role.
            if ((selected != null || pending != null) || items.size > 0) {
                // draw the labels differently
                final CommandItem label = selectedLabel;
                label.changed = false;
                if (selected != null) {
                    // Takes the text from the command's CommandItem in the table rather than from
                    // the command's label.
                    final CommandItem item = (CommandItem) commandTable.get(selected);
                    label.setText(item.getText());
                } else {
                    label.setText((String) null);
                }
                label.setIcon((Image) null);
                // Options text is set only when the menu has entries; with just a pending command,
                // the right label keeps that command's label.
                if (items.size > 0) {
                    final CommandItem options = optionsLabel;
                    options.changed = false;
                    options.setIcon((Image) null);
                    options.setText("<span class=\"whitestd\">OPCJE</span>");
                }
            } else {
                contentHeight = contentWidth = 0;
                return;
            }
        }

        // Example: availableWidth 240 gives each label 120; a centered right label 80 wide is
        // placed at x 120 + 20 = 140.
        int labelWidth = availableWidth >> 1;
        // Content height is the taller of the two labels.
        contentHeight = Math.max(selectedLabel.measure(labelWidth, labelWidth, width), optionsLabel.measure(labelWidth, labelWidth, width));

        final Item right = optionsLabel;
        right.x = labelWidth;
        int w = right.width;
        if (w < labelWidth) {
            if (right.centered) {
                right.x += (labelWidth - w) / 2;
            } else if (right.rightAligned) {
                right.x += (labelWidth - w);
            }
        }
        final Item left = selectedLabel;
        left.x = 0;
        w = left.width;
        // The left label is aligned the same way within the first half.
        if (w < labelWidth) {
            if (left.centered) {
                left.x = (labelWidth - w) / 2;
            } else if (left.rightAligned) {
                left.x = labelWidth - w;
            }
        }
        // Vertical placement reuses the right label's alignment checks: centered means the middle,
        // right-aligned means the bottom, otherwise the top.
        if (optionsLabel.isCentered()) {
            optionsLabel.y = (contentHeight - optionsLabel.height) >> 1;
        } else if (optionsLabel.isRightAligned()) {
            optionsLabel.y = contentHeight - optionsLabel.height;
        } else {
            optionsLabel.y = 0;
        }
        contentWidth = availableWidth;
    }

    protected final void paintParent(int x, int y, int lWidth, int height, Graphics g) {
        super.paintParent(x, y, lWidth, height, g);
        // Commands are painted after the base class, offset by the insets.
        paintCommands(x + leftInset, y + topInset, lWidth, height, g);

    }

    /**
     * Open: paints the menu clipped to a band starting at topY, then both labels. Closed: paints
     * the left label only when a command is selected, and the right label when something is
     * pending or the menu has entries.
     */
    protected final void paintCommands(int x, int y, int w, int h, Graphics g) {
        boolean paintSelected = false;
        boolean paintOptions = false;
        if (open) {
            final int clipX = g.getClipX();
            final int clipY = g.getClipY();
            final int clipWidth = g.getClipWidth();
            final int clipHeight = g.getClipHeight();

            // The clip height is the larger of the bar's distance below topY and the remaining
            // available height.
            int menuClipHeight = Math.max(this.y - topY, screen.availableHeight - topY);
            g.setClip(0, topY, screen.width, menuClipHeight);
            menu.paint(x + menu.x, y + menu.y, x + menu.x, x + menu.x + menu.width, g);
            // The caller's clip is restored so the labels are not clipped to the menu band.
            g.setClip(clipX, clipY, clipWidth, clipHeight);

            paintSelected = true;
            paintOptions = true;
        } else {
            if (selected != null) {
                paintSelected = true;
            }
            if (pending != null || menu.getCount() > 0) {
                paintOptions = true;
            }
        }

        if (paintSelected) {
            final CommandItem label = selectedLabel;
            int labelX = x + label.x;
            label.paint(labelX, y + label.y, labelX, labelX + label.width, g);
        }
        if (paintOptions) {
            final CommandItem label = optionsLabel;
            final int labelX = x + label.x;
            label.paint(labelX, y + label.y, labelX, labelX + label.width, g);
        }
    }

    /**
     * Acts only on a real change of state. Opening is refused while the menu is empty; otherwise
     * the first entry is selected before the menu is shown.
     */
    protected final void setOpen(boolean open) {
        if (!open && this.open) {
            menu.hide();
            changed = open == this.open;
            this.open = open;
        } else if (open && !this.open) {
            if (menu.getCount() == 0) {
                return;
            }
            changed = open == this.open;
            this.open = open;
            menu.setSelected(0);
            menu.show();
        }
    }

    /**
     * Open: the select key forwards a FIRE press to the highlighted item, and the menu key (or key
     * code -11) presses the left label and sends LEFT to the menu. Other keys go to the menu; a
     * key the menu ignores may pick an item by number. Every key is consumed while open. Closed:
     * the select and menu keys press the matching label.
     */
    protected final boolean keyPressed(int keyCode, int gameAction) {
        handled = false;

        if (open) {
            if (Screen.isSelectKey(keyCode, gameAction)) {
                handled = true;
                ((CommandItem) menu.getSelected())
                        .keyPressed(0, Canvas.FIRE);
                return true;
            }
            if (Screen.isMenuKey(keyCode, gameAction)
                    || keyCode == -11) {
                if (selectedLabel != null) {
                    selectedLabel.press();
                }
                handled = true;
                menu.keyPressed(0, Canvas.LEFT);
                return true;
            }
            if (menu.keyPressed(keyCode, gameAction)) {
                invalidate(false);
            } else {
                // Number keys 1-9 pick menu items by position.
                CommandItem item = CommandItem.pick(menu, keyCode);
                if (item != null) {
                    return item.keyPressed(0, Canvas.FIRE);
                }
            }
            return true;
        } else {
            // The press counts only when the label reports a nonzero state.
            if (selected != null && Screen.isSelectKey(keyCode, gameAction) && selectedLabel.getState() != 0) {
                handled = true;
                selectedLabel.press();
                return true;
            }

            if (pending != null && Screen.isMenuKey(keyCode, gameAction) && optionsLabel.getState() != 0) {
                handled = true;
                optionsLabel.press();
                return true;
            }

            // The menu key with no pending command still presses the right label; the release
            // decides whether the menu opens.
            if (Screen.isMenuKey(keyCode, gameAction)) {
                handled = true;
                if (optionsLabel != null) {
                    optionsLabel.press();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors keyPressed. Open: the menu key closes the menu unless the menu consumed the LEFT
     * release without moving its selection. Closed: releasing select dispatches the selected
     * command, and releasing the menu key dispatches the pending command or, if the menu has
     * entries, opens it. Keys not consumed here fall through to the base class.
     */
    protected final boolean keyReleased(int keyCode, int gameAction) {
        if (open) {
            if (Screen.isSelectKey(keyCode, gameAction)) {
                handled = true;
                return ((CommandItem) menu.getSelected()).keyReleased(0, Canvas.FIRE);
            }
            if (Screen.isMenuKey(keyCode, gameAction) || keyCode == -11) {
                handled = true;
                int i = menu.selectedIndex;
                // If the menu did not consume the release, or its selection moved, the left label
                // is released and the menu closes.
                if (!menu.keyReleased(0, Canvas.LEFT) || i != menu.selectedIndex) {
                    if (selectedLabel != null) {
                        selectedLabel.release();
                    }
                    setOpen(false);
                }
                return true;
            }

            if (menu.keyReleased(keyCode, gameAction)) {
                invalidate(false);
            } else {
                CommandItem item = CommandItem.pick(menu, keyCode);
                if (item != null) {
                    return item.keyReleased(0, Canvas.FIRE);
                }
            }
            return true;
        } else {
            if (selected != null && Screen.isSelectKey(keyCode, gameAction) && selectedLabel.getState() != 0) {
                handled = true;

                selectedLabel.release();
                // Dispatch happens on release, after the label is drawn as released.
                screen.dispatchCommand(selected);
                return true;
            }
            if (pending != null && Screen.isMenuKey(keyCode, gameAction) && optionsLabel.getState() != 0) {
                handled = true;

                optionsLabel.release();
                screen.dispatchCommand(pending);
                return true;
            }

            if (Screen.isMenuKey(keyCode, gameAction)) {
                handled = true;

                if (optionsLabel != null) {
                    optionsLabel.release();
                }
                if (items.size > 0) {
                    setOpen(true);
                    return true;
                }
            }
        }
        return super.keyReleased(keyCode, gameAction);
    }

    protected final boolean pointerPressed(int x, int y) {
        // Pointer input is never consumed here.
        return false;
    }

    public final void setTheme(Attributes style) {
        super.setTheme(style);
    }

    public final void update(long time, DirtyRegion dirty) {
        super.update(time, dirty);
        // Advances the menu only while it is open; the labels are updated on every call.
        if (open) {
            menu.update(time, dirty);
        }
        if (selectedLabel != null) {
            selectedLabel.update(time, dirty);
        }
        if (optionsLabel != null) {
            optionsLabel.update(time, dirty);
        }
    }

    /**
     * If oldCommand held the left label or the pending slot, its item is first moved into the menu
     * and that slot is cleared. A freed left label lets a pending command be re-added through
     * addCommand, where it may take the label. The new item, built from the old one, is then
     * registered and swapped in through replaceWith. Throws IllegalStateException when no item is
     * registered for oldCommand.
     */
    public final void replaceCommand(LabeledCommand newCommand,
            LabeledCommand oldCommand, Attributes attributes) {
        CommandItem oldItem = (CommandItem) commandTable.get(oldCommand);
        if (oldCommand == selected) {
            insertCommand(oldItem);
            selected = null;
            if (pending != null) {
                LabeledCommand p = pending;
                pending = null;
                addCommand(p);
            }
        } else if (oldCommand == pending) {
            insertCommand(oldItem);
            pending = null;
        }
        if (oldItem == null) {
            throw new IllegalStateException();
        }
        CommandItem newItem = new CommandItem(newCommand, oldItem, attributes);
        commandTable.put(newCommand, newItem);
        oldItem.replaceWith(newItem);
        if (open) {
            invalidate(false);
            revalidate();
        }
    }

    /**
     * Inserts before the first entry with a strictly greater priority number, so equal priorities
     * keep their insertion order, and returns early if the command is met first. Example:
     * priorities [1, 3, 3, 5] and a new 3 go in at index 3, before the 5.
     */
    private void insertCommand(CommandItem item) {
        if (item == null) {
            return;
        }
        LabeledCommand command = item.command;
        int priority = command.getPriority();
        if (items.size == 0) {
            items.add(command);
            menu.add(item);
        } else {
            // Iterates a snapshot array, because items is changed inside the loop.
            LabeledCommand[] temp = (LabeledCommand[]) items.toArray(new LabeledCommand[items.size]);
            boolean inserted = false;
            for (int i = 0; i < temp.length; i++) {
                LabeledCommand other = temp[i];
                if (command == other) {
                    return;
                }

                if (other.getPriority() > priority) {
                    items.insert(i, command);
                    menu.insert(i, item);

                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                items.add(command);
                menu.add(item);
            }
        }
    }

    public final int getCommandCount() {
        // Counts table entries, so the selected and pending commands are included.
        return commandTable.size;
    }

    /**
     * Gathers all table keys and returns the one at n.
     */
    public final LabeledCommand getCommandAt(int n) {
        Object[] keys = new Object[commandTable.size];
        for (int i = 0, count = 0; i < commandTable.buckets.length; i++) {
            TableNode node = commandTable.buckets[i];
            while (node != null) {
                keys[count++] = node.key;
                node = node.next;
            }
        }
        // Index order follows bucket traversal, not insertion or priority; an n outside 0 to size
        // - 1 throws ArrayIndexOutOfBoundsException.
        return (LabeledCommand) keys[n];
    }

    public final boolean containsCommand(LabeledCommand command) {
        // Looks up the table rather than items, so the selected and pending commands also count.
        return commandTable != null && commandTable.get(command) != null;
    }

    protected final void hide() {
        super.hide();
        // An open menu is closed before the labels are hidden.
        if (open) {
            setOpen(false);
        }
        if (selectedLabel != null) {
            selectedLabel.hide();
        }
        if (optionsLabel != null) {
            optionsLabel.hide();
        }
    }

    /**
     * Labels are shown together with the bar; the menu appears only through setOpen.
     */
    protected final void show() {
        super.show();
        if (selectedLabel != null) {
            selectedLabel.show();
        }
        if (optionsLabel != null) {
            optionsLabel.show();
        }
    }

}
