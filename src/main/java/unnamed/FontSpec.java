package unnamed;

/**
 * Placeholder value marking a style's font entry.
 */
public class FontSpec {

    /**
     * It carries no data; only its presence in a style matters.
     */
    public FontSpec() {
    }
}
