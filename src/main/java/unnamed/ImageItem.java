/*
 * Shows an image, or a line of text when there is no image. When the image is wider than the room
 * layout is given, the item shrinks to that width and records the excess as overflow. Left and
 * right keys then slide the image in 10-pixel steps through a scroll offset kept between -overflow
 * and 0. paint clips to the item width and draws the image shifted by that offset.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Item {

  private Image image;
  private String text;
  private Font font;
  private int textColor;
  /**
   * Kept within -overflow..0; negative values shift the image left.
   */
  private int scrollOffset;
  private int fixedHeight=-1;
  /**
   * Pixels by which the image exceeds the available width; 0 means it fits, so no scrolling or
   * clipping happens.
   */
  private int overflow;

  public ImageItem(final String s, final Image image, final int n,
  final String s2, final Attributes attribs) {
      this(null, image, 0, null, 0, attribs);
  }

  private ImageItem(final String s, final Image image, final int n,
  final String text, final int n2, final Attributes attribs) {
    super(s, n, 0, attribs);
    this.image = image;
    this.text = text;
  }

  public final void paint(int x,int y,int w,int h,Graphics g) {
    if (this.image != null){
      int savedX = 0, savedY = 0, savedW = 0, savedH = 0;
      // Saves the clip so it can be restored after being narrowed to the item width.
      if (overflow != 0) {
        savedX = g.getClipX();
        savedY = g.getClipY();
        savedW = g.getClipWidth ();
        savedH = g.getClipHeight();
        g.clipRect(x,savedY,width,savedH);
      }
      int x2 = x + scrollOffset;
      if (fullWidth){
        if ((centered)){
          g.drawImage(this.image, x2 + (h - x2)/2, y, Graphics.HCENTER | Graphics.TOP);
        }else if(rightAligned){
          g.drawImage(this.image, h, y, Graphics.RIGHT | Graphics.TOP);
        }else{
          g.drawImage(this.image, x2, y, Graphics.LEFT | Graphics.TOP);
        }
      }else{
        g.drawImage(this.image, x2, y, Graphics.LEFT | Graphics.TOP);
      }
      if (overflow != 0){
        g.setClip(savedX,savedY,savedW,savedH);
      }
    }else if (this.text != null) {
      g.setColor(this.textColor);
      g.setFont(this.font);
      g.drawString(this.text, x, y, Graphics.LEFT | Graphics.TOP);
    }
  }

  protected final void layout(final int firstWidth,final int w,final int h){
    // Reset on each pass, so an image that now fits stops scrolling.
    overflow=0; 
    if (image != null) {
      image.getWidth();
      image.getHeight();
      height = image.getHeight();
      width = image.getWidth();
      // e.g. a 250-pixel image given 200 pixels gets an overflow of 50 and a width of 200.
      if(width > w) {
        overflow = width - w;
        width = w;
        alignment = 3;
      }
      // A wider view keeps the scroll offset within the new overflow.
      if(scrollOffset < -overflow) scrollOffset = -overflow;
    }else if (text != null){
      if (this.font == null) this.font = Font.getDefaultFont();
      height = this.font.getHeight();
      width = this.font.stringWidth(text);
    }else{ height = 0; width = 0; }
    // -1 means the height follows the content.
    if (fixedHeight != -1) {
      height = fixedHeight; 
    }
  }
  
  public final void applyStyle(Attributes attribs,boolean own){
    super.applyStyle(attribs, own);
    if(own){
      textColor = attribs.getColor();
      font = attribs.getFont();
    }
  }

  // scrolls an image wider than the item horizontally
  protected final boolean handleKey(int keyCode, int gameAction) {
    if(overflow!=0){
      // The 6 and 4 keys are excluded so they fall through to the parent even while scrolling.
      if(gameAction == Canvas.RIGHT && keyCode != Canvas.KEY_NUM6
      && (scrollOffset + overflow) > 0){
        // e.g. with an overflow of 50 the offset goes 0, -10 … -50; a step past -50 is clamped to
        // it.
        int temp = (scrollOffset) - 10;
        if((temp + overflow) < 0) temp = -overflow;
        scrollOffset = temp;
        return true;
      }else if(gameAction == Canvas.LEFT && keyCode != Canvas.KEY_NUM4
        && scrollOffset < 0){
        int temp = (scrollOffset) + 10;
        if(temp > 0) temp = 0;
        scrollOffset = temp;
        return true;
      }
    }
    // Keys not used for scrolling go to Item's own handling.
    return super.handleKey(keyCode, gameAction);
  }
}
