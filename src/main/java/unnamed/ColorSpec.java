package unnamed;

/**
 * A colour value in a style, as 0xRRGGBB; the flag is accepted and unused.
 */
public class ColorSpec {

    /**
     * Packed as 0xRRGGBB; for example, 0xFF0000 is red.
     */
    public final int rgb;

    ColorSpec(int rgb, boolean flag) {
        this.rgb = rgb;
    }
}
