package unnamed;

/**
 * A length in a style: pixels, or a percentage of the size it is measured against.
 */
public class LayoutSpacing {

    private int value;
    private boolean percent;

    LayoutSpacing(int value, boolean percent) {
        this.value = value;
        this.percent = percent;
    }

    public LayoutSpacing(int value) {
        this(value, false);
    }

    public int measure(int size) {
        // Integer division drops the rest; for example, 50 percent of 15 gives 7.
        return percent ? size * value / 100 : value;
    }
}
