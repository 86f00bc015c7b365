package unnamed;

/**
 * Placeholder value marking a busy indicator's spinner entry.
 */
public class Spinner {

    /**
     * Has no fields; an instance marks its entry by its type alone.
     */
    public Spinner() {
    }
}
