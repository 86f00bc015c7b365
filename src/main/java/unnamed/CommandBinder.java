package unnamed;

/**
 * Builds sub-menus: a command added under another one opens from the parent's menu entry.
 */
public final class CommandBinder {
    /**
     * Static helpers only; never instantiated.
     */
    private CommandBinder() {
    }

    public static void addSubCommand(LabeledCommand child, LabeledCommand parent, Screen screen) {
        screen.addCommandWith(child, parent, App.menuItemStyle);
    }
}
