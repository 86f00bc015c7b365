/*
 * Base for paintable parts carrying an index: subclasses must implement paint, while update,
 * reset, init and dispose do nothing by default.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Element {

    public int index = 0;

    public Element() {
    }

    public void update(Screen screen, Item item, final long time, DirtyRegion invalid) {
    }

    public abstract void paint(int x, int y, int w, int h, Graphics g);

    public void reset() {
    }

    public void init() {
    }

    public void dispose() {
    }
    
}
