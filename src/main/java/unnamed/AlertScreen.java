/*
 * Shows a message screen that, once dismissed by any of its commands or by the timeout check, sets
 * the display back to the screen that was current when it was last refreshed. Until other commands
 * are added it carries App.okCommand. addCommand and removeCommand keep a count so that the OK
 * command comes back when the last added command is removed. refresh turns a plain title into a
 * caption in the body. setStyle can supply a separate caption style, which is also stored for
 * captions created later.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AlertScreen extends Screen implements CommandHandler{
  
  private static LabeledCommand DEFAULT_COMMAND = App.okCommand;
  
  private Caption caption;
  private AlertType type;
  /**
   * Screen to show again on dismissal; it is cleared when used, so the return happens only once.
   */
  protected Showable returnTo;
  /**
   * -2 turns off the automatic dismissal check in renderFrame.
   */
  private int timeoutMillis=-2;
  private long lastActivityMillis;
  private int commandDepth;
  private Attributes captionStyle;

  public AlertScreen(final String title){this(title, null, null, App.alertStyle);}

  public AlertScreen(final String title,final String text,final Image img,final AlertType type){
    this(title, text, img, App.alertStyle);}

  private AlertScreen(final String title, final String text, final Image image, final Attributes attribs){
    super(title, attribs, true);
    if(text!=null || image!=null){
      createCaption(text, image, null);
    }
    super.addCommand(DEFAULT_COMMAND);
    super.setCommandListener(this);
  }

  /**
   * Replaces OK with the given command; e.g. adding A then B gives a count of 2, and removing both
   * restores OK. A second added command turns the timeout off.
   */
  public final void addCommand(final LabeledCommand menuCmd){
    super.removeCommand(DEFAULT_COMMAND);
    super.addCommand(menuCmd);
    commandDepth++;
    if(commandDepth>1){
      timeoutMillis = -2;
    }
  }

  public final void removeCommand(final LabeledCommand menuCmd){
    super.removeCommand(menuCmd);
    commandDepth--;
    if(commandDepth==0)
      super.addCommand(DEFAULT_COMMAND);
  }

  public final void setCommandListener(final CommandHandler commandHandler)
  {if(commandHandler==null)super.setCommandListener(this);else
   super.setCommandListener(commandHandler);}

  private void createCaption(final String text, final Image image, final Attributes attribs)
  {if(attribs == null){
     caption = new Caption(text, image);
   }else{
     caption = new Caption(text, image, attribs);
   }
   // A caption style set earlier by setStyle is applied on top of any attribs passed in.
   if(captionStyle!=null)caption.applyStyle(captionStyle);
   caption.alignment = 0;
   scrollBar.add(caption);
 }

  public final AlertType getType() {return type;}

  public final void setType(final AlertType type){
    this.type = type;}

  public final void renderFrame(final long currentTime,final DirtyRegion dirtyRegion){
    super.renderFrame(currentTime, dirtyRegion);
    if(caption != null){caption.animate(currentTime, dirtyRegion);}
    // Elapsed time is measured from the last refresh, which stamps lastActivityMillis.
    if(timeoutMillis!=-2 && currentTime-lastActivityMillis>timeoutMillis)
      commandAction(DEFAULT_COMMAND, this);
  }

  public final void commandAction(final LabeledCommand cmd,final Showable source){
    if(returnTo==null)return;
    // Cleared before switching, so a later timeout or command finds null and does nothing.
    final Showable previous = returnTo; returnTo=null;
    App.canvas.setCurrent(previous);
  }

  public final void refresh(){
    this.lastActivityMillis = System.currentTimeMillis();
    // On the first refresh with no caption, the title moves into a caption in the body and the
    // title bar is emptied.
    if(caption == null && getTitle() != null){
      final String title = getTitle();
      if(caption == null){
        this.createCaption(title, null, captionStyle);
      }else{
        if(captionStyle != null){
          this.caption.applyStyle(captionStyle);
        }
      }
      this.caption.setText(title);
      this.setTitle(null);
    }
    // update returnTo
    if(returnTo==null){
      // Only when nothing is stored yet does the screen showing now become the return target, and
      // only if it is a different screen.
      final Showable current = App.canvas.getCurrent();
      if(current != this && current != null){
        returnTo = current;
      }
    }
    super.refresh();
  }

  public final void setStyle(final Attributes style){
    super.setStyle(style);
    final Attributes swap;
    // Attribute 297 carries a nested style for the caption; it is applied now and kept for
    // captions made later.
    if((swap=(Attributes)style.getObject(297))!=null){
      if(caption!=null)caption.applyStyle(swap);
      this.captionStyle = swap;
    }
  }
}
