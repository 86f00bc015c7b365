package unnamed;

/**
 * Something the repaint thread advances one frame at a time.
 */
public interface Animatable {
    /**
     * Called once per frame with the frame time and the region that collects repaint areas.
     */
    void animate(long time, DirtyRegion dirty);
}
