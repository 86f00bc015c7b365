/*
 * Holds a named style as parallel arrays of short keys and values that are searched linearly, so
 * the first match for a key wins. Typed getters read values by cast or conversion, and getFont
 * maps the style's font entries onto a MIDP system font. Inset and margin getters each try one key
 * for their side, then a shared fallback key, and measure the result against a size.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A named style: flags, background, border and a table of values by key. The .bmf bitmap fonts
 * are not part of the project, so getFont gives the MIDP system font instead.
 */
public class Attributes {

    public static final Boolean browserBase = Boolean.FALSE;
    public static final Boolean plainBase = Boolean.TRUE;

    String name;
    public int flags;
    public Element background;
    public Border border;
    short[] keys;
    Object[] values;

    Attributes(String name, int flags, Element background, Border border, short[] keys, Object[] values) {
        this.name = name;
        this.flags = flags;
        this.background = background;
        this.border = border;
        // Null arrays become empty, so lookups and set never meet null and keys and values always
        // stay the same length.
        this.keys = keys == null ? new short[0] : keys;
        this.values = values == null ? new Object[0] : values;
    }

    public Attributes() {
        this("", 0, null, null, null, null);
    }

    /**
     * Replaces the value of an existing key in place; otherwise both arrays are copied into arrays
     * one slot longer, so every new key costs a full copy.
     */
    public void set(int key, Object value) {
        int n = keys.length;
        for (int i = 0; i < n; i++) {
            if (keys[i] == key) {
                values[i] = value;
                return;
            }
        }
        short[] k = new short[n + 1];
        Object[] v = new Object[n + 1];
        System.arraycopy(keys, 0, k, 0, n);
        System.arraycopy(values, 0, v, 0, n);
        k[n] = (short) key;
        v[n] = value;
        keys = k;
        values = v;
    }

    public Object getObject(int key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == key) {
                return values[i];
            }
        }
        // Null both when the key is absent and when it holds null.
        return null;
    }

    public Boolean getBoolean(int key) {
        Object o = getObject(key);
        return o instanceof Boolean ? (Boolean) o : null;
    }

    public Integer getInteger(int key) {
        Object o = getObject(key);
        // A ColorSpec reads as its rgb, so a colour entry also works as an integer.
        if (o instanceof ColorSpec) {
            return new Integer(((ColorSpec) o).rgb);
        }
        return o instanceof Integer ? (Integer) o : null;
    }

    public int getColor() {
        Object o = getObject(-17);
        return o instanceof ColorSpec ? ((ColorSpec) o).rgb : 0;
    }

    public Font getFont() {
        Object s = getObject(-14), f = getObject(-16), file = getObject(38);
        // With no style, face or file entry, the host's default font is used; any one of them
        // switches to Font.getFont with a small size.
        if (s == null && f == null && file == null) {
            return Font.getDefaultFont();
        }
        int style = s instanceof Integer ? ((Integer) s).intValue() : 0;
        // Example: file "menub.bmf" with no style entry gives STYLE_BOLD on FACE_SYSTEM.
        if (file instanceof String && ((String) file).indexOf("b.bmf") >= 0) {
            style |= Font.STYLE_BOLD;
        }
        return Font.getFont(f instanceof Integer ? ((Integer) f).intValue() : Font.FACE_SYSTEM,
                style, Font.SIZE_SMALL);
    }

    public int getLeftInset(int size) {
        // Every side falls back to key -6, so one entry there sets all four insets.
        return spacing(-7, -6, size);
    }

    public int getRightInset(int size) {
        return spacing(-8, -6, size);
    }

    public int getTopInset(int size) {
        return spacing(-9, -6, size);
    }

    public int getBottomInset(int size) {
        return spacing(-10, -6, size);
    }

    public int getMarginStart(int size) {
        return spacing(-2, 32712, size);
    }

    public int getMarginEnd(int size) {
        return spacing(-3, 32712, size);
    }

    /** The LayoutSpacing under key a, else under key b, measured against size; 0 when neither. */
    private int spacing(int a, int b, int size) {
        Object o = getObject(a);
        if (o == null) {
            o = getObject(b);
        }
        // A 10 percent spacing measured against 240 gives 24.
        return o instanceof LayoutSpacing ? ((LayoutSpacing) o).measure(size) : 0;
    }

    public void release() {
        // Only the background is disposed; the border is left as it is.
        if (background != null) {
            background.dispose();
        }
    }
}
