package unnamed;

/**
 * Kind of an alert, with the sound the host plays for it.
 */
public final class AlertType {
    /**
     * The only kind defined; it uses the MIDP INFO alert sound.
     */
    public static final AlertType INFO = new AlertType(javax.microedition.lcdui.AlertType.INFO);

    /**
     * The MIDP type whose playSound makes the sound.
     */
    private final javax.microedition.lcdui.AlertType sound;

    private AlertType(javax.microedition.lcdui.AlertType sound) {
        this.sound = sound;
    }

    /** Plays the sound on the MIDP display of the canvas; false when the host has none. */
    public boolean playSound(ScreenCanvas canvas) {
        return sound.playSound(canvas.display);
    }
}
