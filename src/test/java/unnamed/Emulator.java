/*
 * Runs the program on an emulated device with no window, so tests can press keys, read screens and
 * inspect private state. init builds the shared device and record store once for the JVM. start
 * then creates a fresh SearchMidlet and starts it. The remaining helpers send input through the
 * display access and call flush, so that queued work has run before a test looks at the result.
 * Private fields are read by reflection.
 */
package unnamed;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

import bradaRo.SearchMidlet;

/** Test helper: the emulator's device without a window, and the program driven through it. */
public class Emulator {
    /**
     * Shared by all tests: the windowless display, the emulator core, and the MIDlet most recently
     * started.
     */
    static NoUiDisplayComponent displayComponent;
    static Common common;
    static SearchMidlet midlet;

    /**
     * Synchronized and guarded by common, so the device is set up only once, however many tests
     * call start.
     */
    static synchronized void init() throws Exception {
        if (common != null) return;
        displayComponent = new NoUiDisplayComponent();
        EmulatorContext ctx = new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();
            public org.microemu.DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            // Resources come from the test classpath, which is where the wine list and device
            // files are found.
            public InputStream getResourceAsStream(String n) { return Emulator.class.getResourceAsStream(n); }
            // Platform requests always report failure, so nothing outside the test process is
            // opened.
            public boolean platformRequest(String url) { return false; }
        };
        common = new Common(ctx);
        // Record stores live in memory, so saved data does not outlast the JVM.
        common.setRecordStoreManager(new MemoryRecordStoreManager());
        common.setDevice(DeviceImpl.create(ctx, Emulator.class.getClassLoader(), DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }

    /** Starts a new SearchMidlet, as the host does, on a new canvas. */
    static SearchMidlet start() throws Exception {
        init();
        // Clearing the canvas singleton makes the new MIDlet build its own canvas rather than
        // reuse the previous test's.
        ScreenCanvas.instance = null;
        MIDletContext c = new MIDletContext();
        // The MIDlet is constructed with a context bound to this thread; finally unbinds it again
        // even if the constructor throws.
        MIDletBridge.setThreadMIDletContext(c);
        try {
            midlet = new SearchMidlet();
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
        MIDletBridge.setCurrentMIDlet(midlet);
        // startApp is run through the bridge, and flush then lets the first screen be shown before
        // start returns.
        MIDletBridge.getMIDletAccess(midlet).startApp();
        flush();
        return midlet;
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Lets queued screen changes, keys and repaints run. */
    static void flush() throws InterruptedException {
        javax.microedition.lcdui.Display d = javax.microedition.lcdui.Display.getDisplay(midlet);
        // Each callSerially runnable runs only after the events queued before it. The three rounds
        // also give work queued by those events its turn, and an event thread blocked for 5
        // seconds fails the test.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch l = new CountDownLatch(1);
            d.callSerially(new Runnable() { public void run() { l.countDown(); } });
            if (!l.await(5, TimeUnit.SECONDS)) throw new IllegalStateException("event thread stuck");
        }
    }

    static void key(int code) throws InterruptedException {
        // Sends both press and release, because some items act on release.
        access().keyPressed(code);
        access().keyReleased(code);
        flush();
    }

    static Screen current() {
        // Valid only while a canvas Screen is current; the cast fails when the native editor is
        // shown.
        return (Screen) ScreenCanvas.instance.getCurrent();
    }

    static Displayable shown() {
        return access().getCurrent();
    }

    /** Opens the editor with a letter, types the text there and leaves with the command. */
    static void edit(String text, LabeledCommand command) throws InterruptedException {
        // The letter key opens the native editor, which the cast below needs.
        key('q');
        EditorField editor = (EditorField) shown();
        editor.setString(text);
        // Passes the command straight to the editor, as its soft key would, with no key press.
        access().commandAction(command, editor);
        flush();
    }

    /** Searches as a user does: types the text, presses the left soft key, waits for the end. */
    static void search(String text) throws Exception {
        edit(text, App.okCommand);
        key(-6);
        // Joins the worker that the left soft key starts, so the results are built before the test
        // reads them.
        awaitWorker("searchingThread");
    }

    static void awaitWorker(String name) throws Exception {
        Thread t = (Thread) field(midlet, name);
        // A null thread means no search was started, and then only flush is done; the join waits
        // at most 10 seconds.
        if (t != null) t.join(10000);
        flush();
    }

    static Object field(Object o, String name) throws Exception {
        // Climbs the superclasses because the field may be declared above the object's own class;
        // setAccessible opens private fields.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The label text of the bar's left or right soft key. */
    static String label(Screen s, String which) throws Exception {
        return ((CommandItem) field(field(s, "commandMenu"), which)).getText();
    }

    /** The commands in the open menu (or the open sub-menu of its selected entry). */
    static ScrollList menu(Screen s) throws Exception {
        return (ScrollList) field(field(s, "commandMenu"), "menu");
    }

    /** The screen as the device shows it, 176x220. */
    static java.awt.image.BufferedImage screen() {
        // The windowless display draws into a J2SE image, which is read here pixel by pixel.
        return (java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) displayComponent.getDisplayImage()).getImage();
    }

    /** The shipped wine list, one byte a character. */
    static String wineList() {
        // ISO-8859-1 maps each byte to one char; the \A delimiter makes the Scanner return the
        // whole stream as one token.
        return new java.util.Scanner(Emulator.class.getResourceAsStream("/winelist.txt"), "ISO-8859-1").useDelimiter("\\A").next();
    }

    static String[] texts(ScrollList list) {
        Item[] items = list.getItems();
        String[] texts = new String[items.length];
        // Assumes every item is a TextItem; any other kind throws ClassCastException.
        for (int i = 0; i < items.length; i++) texts[i] = ((TextItem) items[i]).getText();
        return texts;
    }
}
