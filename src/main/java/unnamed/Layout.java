package unnamed;

/**
 * Placeholder value marking a style's layout entry.
 */
public class Layout {

    /**
     * It carries no data; only its presence in a style matters.
     */
    public Layout() {
    }
}
