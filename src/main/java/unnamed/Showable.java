package unnamed;

/**
 * Anything ScreenCanvas can show: a Screen drawn on the canvas, or a native displayable such as the
 * text editor.
 */
public interface Showable {
}
