package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one MIDP canvas of the MIDlet, full screen: it draws the current Screen and passes keys and
 * size changes to it; any other Showable (the text editor) is handed to the MIDP display.
 */
public final class ScreenCanvas extends Canvas {
    /**
     * This is set once by of; the static size getters need it.
     */
    static ScreenCanvas instance;

    final javax.microedition.lcdui.Display display;
    private Showable current;
    /** The key whose press the canvas saw, so a release left over from the editor is ignored. */
    private int pressedKey;

    private ScreenCanvas(MIDlet midlet) {
        // In full screen mode the canvas has the whole display area to draw the screen.
        setFullScreenMode(true);
        display = javax.microedition.lcdui.Display.getDisplay(midlet);
    }

    /** Creates the canvas once, and starts the repaint thread with it. */
    public static ScreenCanvas of(MIDlet midlet) {
        if (instance == null) {
            // instance and App.canvas are the same object; later calls ignore midlet and return
            // the first canvas.
            instance = App.canvas = new ScreenCanvas(midlet);
            App.repaintThread = new RepaintThread();
            App.repaintThread.start();
        }
        return instance;
    }

    static int getScreenWidth() {
        return instance.getWidth();
    }

    static int getScreenHeight() {
        return instance.getHeight();
    }

    static boolean isLeftSoftKey(int keyCode, int gameAction) {
        // Only the key code is checked; gameAction is ignored.
        return keyCode == -6;
    }

    static boolean isRightSoftKey(int keyCode, int gameAction) {
        return keyCode == -7;
    }

    /** The key that runs the bar's selected command. */
    static boolean isSelectKey(int keyCode, int gameAction) {
        // FIRE also runs the selected command.
        return isLeftSoftKey(keyCode, gameAction) || gameAction == FIRE;
    }

    /** The key that runs the other command or opens the menu. */
    static boolean isMenuKey(int keyCode, int gameAction) {
        return isRightSoftKey(keyCode, gameAction);
    }

    public Showable getCurrent() {
        return current;
    }

    /**
     * A Screen goes on the canvas: the one before it is paused, the new one refreshed (while
     * getCurrent still gives the one before), then made active.
     */
    public void setCurrent(Showable next) {
        if (next instanceof Screen) {
            Screen screen = (Screen) next;
            // Showing the same screen again does not pause it.
            if (current instanceof Screen && current != screen) {
                Screen old = (Screen) current;
                old.pause();
                // Once cleared, the old screen's flushDisplay no longer repaints the canvas.
                old.active = old.shown = false;
            }
            screen.refresh();
            current = screen;
            screen.active = screen.shown = true;
            // The canvas goes back on the MIDP display, as the editor may have replaced it.
            display.setCurrent(this);
            repaint();
        } else {
            // next must be a Displayable, or the cast fails; the Screen before it keeps its active
            // and shown flags.
            current = next;
            display.setCurrent((Displayable) next);
        }
    }

    /** Shows the alert, which goes back to next when it is dismissed. */
    public void alert(AlertScreen alert, Showable next) {
        alert.returnTo = next;
        setCurrent(alert);
    }

    protected void paint(Graphics g) {
        // Only a Display paints here; any other Showable is drawn by the MIDP display itself.
        if (current instanceof Display) ((Display) current).paintContent(g);
    }

    protected void keyPressed(int keyCode) {
        pressedKey = keyCode;
        if (current instanceof Screen) ((Screen) current).handleKeyPress(keyCode);
    }

    protected void keyReleased(int keyCode) {
        if (keyCode != pressedKey) return;
        // Resetting this makes a second release of the same key be ignored.
        pressedKey = 0;
        if (current instanceof Screen) ((Screen) current).handleKeyRelease(keyCode);
    }

    protected void keyRepeated(int keyCode) {
        // Repeats are not checked against pressedKey.
        if (current instanceof Screen) ((Screen) current).handleKeyRepeat(keyCode);
    }

    protected void sizeChanged(int w, int h) {
        if (current instanceof Display) ((Display) current).sizeChanged(w, h);
    }
}
