package unnamed;

/**
 * Anything Canvas2 can show: a Screen drawn on the canvas, or a native displayable such as the
 * text editor.
 */
public interface Callback {
}
