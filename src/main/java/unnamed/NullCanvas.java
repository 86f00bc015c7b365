/*
 * A Canvas with an empty paint method, so it draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class NullCanvas extends Canvas{
  protected final void paint(Graphics g){}
}
