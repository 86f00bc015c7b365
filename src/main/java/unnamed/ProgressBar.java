/*
 * Draws a progress bar with an optional numeric label, in one of two modes. In the plain mode the
 * value is clamped to 0..maxValue. There the bar is either drawn directly as a solid line or
 * prebuilt as a segmented image sized to the value. In the buffered mode the value picks an
 * animation state, and the bar image is redrawn from animationPos. layout fixes the size and
 * builds the image, and setValue rebuilds it once the bar is sized. While the bar is in state 2
 * and shown, it is registered with RepaintThread, and update advances the moving stripes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends Item{
  
  private Image barImage;
  private String text;
  private int maxValue;
  private int animationPos;
  private int value;
  private boolean keyEnabled;
  private boolean buffered;
  private int fillColor=0xFF;
  private boolean hasBorder;
  private int borderColor=0xFFFFFF;
  /**
   * 1 draws segmented stripes into barImage; 0 draws a solid line straight in paint.
   */
  private int barStyle=1;
  /**
   * Gap in pixels before the first stripe and between stripes.
   */
  private int startOffset=6;
  private int segmentWidth=3;
  private int segmentColor=0xFFFFFF;
  private Font font;
  private int textColor;
  private boolean showLabel=true;
  private boolean showPercent;
  /**
   * Room reserved for the label, set by layout; it is 0 when the label is hidden.
   */
  private int labelWidth;
  private int imageOffsetY;
  private int textOffset = 0;
  
  public ProgressBar(String label,boolean interactive,int maxValue,int initialValue
    ,Attributes properties) {
    super(label, 0, 0, properties);
    keyEnabled = interactive;
    this.maxValue = maxValue;
    buffered = false;
    this.setValue(initialValue);
  }

  // in buffered mode the value selects an animation state (0..3)
  public final void setValue(int newValue){
    // Leaving state 2 stops the animation ticks; entering it while shown starts them.
    if(buffered){
      if(value==2 && newValue!=2){
        RepaintThread.removeRepaintTask(this);
      }
      if(newValue==0){
        animationPos=0;
      }else if(newValue==2){
        if(shown && value!=2){
          RepaintThread.addRepaintTask(this);
        }
      }else if(newValue==1){
        animationPos=0;
      }else if(newValue==3){
        // State 3 advances the fill one step per call, wrapping to 0 after maxValue.
        animationPos++;
        if(animationPos>maxValue)animationPos = 0;
      }else throw new IllegalArgumentException();
    }else{
      // e.g. with a maxValue of 10, 15 becomes 10 and -3 becomes 0.
      if(newValue<0) newValue=0;
      else if(newValue>maxValue) newValue=maxValue;
    }
    this.value = newValue;
    this.text = Integer.toString(newValue);
    if(showPercent)text = new StringBuffer().append(text).append('%').toString();
    // Before layout there is no size to build an image for, so building waits for layout.
    if(delegate==null && isSized()){
      if(buffered) buildAnimatedBar();
      else if(barStyle!=0) buildFullBar();
    }
    if(shown){repaint();}
  }
  
  private void buildFullBar(){
    // maxValue must be non-zero. e.g. a value of 3 out of 10, with a width of 120 and a labelWidth
    // of 20, gives 30 percent and a 30-pixel image.
    int percent = (this.value * 100/this.maxValue);
    int barWidth = (percent * (this.width - this.labelWidth)) / 100;
    // Image.createImage rejects a zero width, so an empty bar is one pixel wide.
    if (barWidth == 0) barWidth = 1;
    this.barImage = Image.createImage(barWidth, this.height);
    Graphics graphics = this.barImage.getGraphics();
    if(barStyle==1){
      graphics.setColor(this.fillColor);
      graphics.fillRect(0, 0, barWidth, this.height);//paint background
      graphics.setColor(this.segmentColor);
      // With a startOffset of 6 and a segmentWidth of 3, stripes sit at 6, 15, 24 and so on.
      int segmentCount = this.startOffset;
      while (segmentCount < barWidth) {
        graphics.fillRect(segmentCount, 0, this.segmentWidth, this.height);
        segmentCount += this.segmentWidth + this.startOffset;
      }
    }else{//solid status bar
      graphics.setColor(this.fillColor);
      graphics.fillRect(0, 0, barWidth, this.height);
    }
  }
  
  private void buildAnimatedBar(){
    // Draws into the image made by layout, which is the full width because the label is off in
    // this mode.
    final Graphics graphics = this.barImage.getGraphics();
    if(value==0 || value==1){
      graphics.setColor(this.segmentColor);//paint background
      graphics.fillRect(0, 0, width, height);
    }else if(value==2){
      graphics.setColor(this.fillColor);
      graphics.fillRect(0, 0, width, height);
      graphics.setColor(this.segmentColor);
      // Starting one period left of 0 lets a stripe slide in from the left edge as animationPos
      // grows.
      for (int segmentCount = (animationPos - (startOffset + segmentWidth)); segmentCount < width; 
      segmentCount += (this.startOffset + this.segmentWidth)) {
        graphics.fillRect(segmentCount, 0, this.segmentWidth, this.height);
      }
    } else{//progress fills the status bar
      // e.g. an animationPos of 5 out of 20 on a 100-pixel bar fills 25 pixels, in blocks
      // startOffset wide.
      int percent = (animationPos * 100) / this.maxValue;
      final int progress = (percent * width) / 100;
      graphics.setColor(this.segmentColor);
      graphics.fillRect(0, 0, width, height);
      graphics.setColor(this.fillColor);
      int segmentCount = 0;
      while (segmentCount < progress) {
        graphics.fillRect(segmentCount, 0, this.startOffset, this.height);
        segmentCount += this.startOffset + this.segmentWidth;
      }
    }
  }
  
  public final void paint(int x,int y,final int w,final int h,final Graphics g){
    if(this.showLabel){
      g.setFont(this.font);
      g.setColor(this.textColor);
      g.drawString(this.text, x, y, Graphics.LEFT | Graphics.TOP);
      // The bar starts after the space reserved for the label.
      x += this.labelWidth;
    }
    if(buffered){
      if(this.barImage != null){
        g.drawImage(this.barImage, x, y + imageOffsetY, Graphics.LEFT | Graphics.TOP);
      }
    }else{
      if(barStyle==0){//for non-buffered solid status bar
        int lineWidth = this.width;//paint background line
        if (this.hasBorder) {
          g.setColor(this.borderColor);
          // The border covers the full width plus one pixel and is drawn under the progress fill.
          g.fillRect(x, y, lineWidth + 1, this.height + 1);
        }
        if (this.showLabel) {
          lineWidth -= this.labelWidth;
        }
        // e.g. a lineWidth of 100 with value 5 and maxValue 20 gives 25, filled as 26 pixels with
        // the extra one.
        int progress = (lineWidth * this.value) / this.maxValue;//draw progress
        g.setColor(this.fillColor);
        g.fillRect(x, y, progress + 1, this.height + 1);
      }else{
        g.drawImage(this.barImage, x, y, Graphics.LEFT | Graphics.TOP);
      }
    }
  }

  protected final void layout(final int w,final int fw,final int fh){
    int labelHeight = 0;
    this.labelWidth = 0;
    // Buffered bars never show the label, so they get the whole width.
    if(buffered)showLabel = false;
    if(showLabel){
      if (this.font == null) {
        this.font = Font.getDefaultFont();
      }
      labelHeight = this.font.getHeight();
      // Sized for the digits of maxValue, plus spacing.
      labelWidth = this.font.stringWidth("" + maxValue) + spacing;
    }
    // At least 10 pixels tall, or the font height if that is greater.
    this.height = 10;
    if (this.height < labelHeight) {
      this.height = labelHeight;
    }
    if (fullWidth) {
      this.width = fw;
    }else{
      // With layout bit 0x400 set, the width is a third of fw but at least 10 pixels.
      if ((this.layout & 0x400) == 0x400) {
        this.width = Math.max(fw / 3, 10);
      }else{
        this.width = w;
      }
    }
    if(buffered){
      // The animation runs over 20 steps, whatever maximum was given.
      maxValue = 20;
      int barWidth = this.width - this.labelWidth;
      final int barHeight = this.height;
      // Image.createImage needs positive dimensions.
      if (barWidth <= 0 || barHeight <= 0){
        throw new IllegalArgumentException();
      }
      this.barImage = Image.createImage(barWidth, barHeight);
      this.buildAnimatedBar();
    }else{
      if(barStyle!=0)this.buildFullBar();
    }
  }
  
 public final void applyStyle(Attributes style){
   super.applyStyle(style);
   Integer value;
   // Attribute 21 selects the style: 0 gives segmented, anything else gives solid.
   if((value=style.getInteger(21))!=null){
     if(value.intValue()==0){
       barStyle = 1;
     }else barStyle = 0;
   }
   // The label, font and colour are taken only when maxValue isn't -1.
   if(maxValue!=-1){
     Boolean bool;
     if((bool=style.getBoolean(25))!=null){
       showLabel = bool;
     }
     if(style.getFont()!=null){
       font = style.getFont();
     }
     textColor = style.getColor();
   }
   Boolean bool;
   if((bool=style.getBoolean(252))!=null){
     showPercent=bool;
   }
 }

  public final void applyStyle(Attributes attributes,boolean own){
    super.applyStyle(attributes,own);
    Integer barColor;
    // Attribute 18 sets the fill colour; attribute 353 sets a border colour and turns the border
    // on.
    if((barColor=attributes.getInteger(18))!=null){
      fillColor = barColor;}
    Integer shadowColor;
    if((shadowColor=attributes.getInteger(353))!=null){
      borderColor = shadowColor;
      hasBorder = true;
    }
  }

  protected final boolean handleKey(int keyCode,int gameAction){
    // A non-interactive bar passes every key on.
    if(!keyEnabled)return false;
    if(gameAction==Canvas.RIGHT){
      // Right steps up and left steps down, within 0..maxValue.
      if(value < maxValue){
        // ++value changes the field first; setValue then stores the same number and rebuilds the
        // text and image.
        setValue(++value);
      }
      // The key counts as handled even when the value is already at the limit.
      return true;
    }else if(gameAction==Canvas.LEFT){
      if(value > 0){
        setValue(--value);
      }
      return true;
    }else{
      return false;
    }
  }

  public final boolean update(){
    boolean updated = super.update();
    // With a delegate set, only the base result is returned and no animation runs.
    if(delegate!=null) return updated;
    if(buffered && value==2){
      if(isSized()){
        animationPos++;
        // Wraps after one stripe period, e.g. 9 with an offset of 6 and a width of 3, so the
        // stripe pattern repeats seamlessly.
        if(animationPos>startOffset + segmentWidth){
          animationPos=0;
        }
        buildAnimatedBar();
        // Returns true because the image was redrawn.
        return true;
      }
    }
    return updated;
  }

  protected final void onHide(){
    super.onHide();
    // Stops the animation ticks while hidden; onShow registers the bar again.
    if(buffered && value==2)
      RepaintThread.removeRepaintTask(this);
    shown=false;
  }
  
  protected final void onShow(){
    super.onShow();
    if(buffered && value==2)
      RepaintThread.addRepaintTask(this);
    shown=true;
  }
}
