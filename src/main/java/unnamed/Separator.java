package unnamed;

/**
 * Placeholder value marking a menu's separator entry.
 */
public class Separator {

    /**
     * Has no fields; an instance marks its entry by its type alone.
     */
    public Separator() {
    }
}
