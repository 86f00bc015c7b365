package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Background of an optional colour fill (-1 for none) with an image tiled over the whole
 * rectangle; the image loads on first paint. The constructor's other parameters are accepted
 * and unused.
 */
public class TiledSkin extends ImageSkin {

    public TiledSkin(int color, String path, int a, int b, int c, int d, boolean e, int f, int g) {
        super(color, path, 0, 0, 0);
    }

    public void paint(int x, int y, int w, int h, Graphics g) {
        Image image = prepare(x, y, w, h, g);
        if (image == null) return;
        // The caller's clip is saved so it can be restored after clipRect narrows it.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        int iw = image.getWidth(), ih = image.getHeight();
        g.clipRect(x, y, w, h);
        // The last row and column may overhang and are cut by the clip. For example, w 50 with a
        // 16-wide image draws at 0, 16, 32 and 48.
        for (int ty = y; ty < y + h; ty += ih) {
            for (int tx = x; tx < x + w; tx += iw) {
                g.drawImage(image, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        // This puts back the caller's clip, so later painting is not confined to this rectangle.
        g.setClip(cx, cy, cw, ch);
    }
}
