package unnamed;

import javax.microedition.lcdui.Image;

public final class AlertScreen extends Screen implements CommandHandler{
  
  /**
   * Default command shown only while no other command has been added.
   */
  private static LabeledCommand COMMAND_mS = App.okCommand;
  
  private Caption caption;
  private AlertType listener;
  protected Showable callback;
  /**
   * -2 means no timeout; any other value fires the default command after that many idle
   * milliseconds.
   */
  private int timeoutMillis=-2;
  private long lastActivityMillis;
  private int commandDepth;
  private Attributes style2;

  public AlertScreen(final String t_2){this(t_2, null, null, App.alertStyle);}

  public AlertScreen(final String t_2,final String t_3,final Image img,final AlertType b_){
    this(t_2, t_3, img, App.alertStyle);}

  private AlertScreen(final String t_2, final String t_3, final Image img2, final Attributes attribs){
    super(t_2, attribs, true);
    if(t_3!=null || img2!=null){
      createCaption(t_3, img2, null);
    }
    super.addCommand(COMMAND_mS);
    super.setCommandListener(this);
  }

  public final void addCommand(final LabeledCommand menuCmd){
    super.removeCommand(COMMAND_mS);
    super.addCommand(menuCmd);
    commandDepth++;
    // With more than one command added the timeout is switched off.
    if(commandDepth>1){
      timeoutMillis = -2;
    }
  }

  public final void removeCommand(final LabeledCommand menuCmd){
    super.removeCommand(menuCmd);
    commandDepth--;
    // Restores the default command once every added command is removed.
    if(commandDepth==0)
      super.addCommand(COMMAND_mS);
  }

  public final void setCommandListener(final CommandHandler commandHandler)
  {if(commandHandler==null)super.setCommandListener(this);else
   super.setCommandListener(commandHandler);}

  private void createCaption(final String t_2, final Image img2, final Attributes attribs)
  {if(attribs == null){
     caption = new Caption(t_2, img2);
   }else{
     caption = new Caption(t_2, img2, attribs);
   }
   if(style2!=null)caption.applyStyle(style2);
   caption.alignment = 0;
   scrollBar.add(caption);
 }

  public final AlertType hasActiveMenu() {return listener;}

  public final void setListener(final AlertType listener){
    this.listener = listener;}

  public final void renderFrame(final long currentTime,final DirtyRegion dirtyRegion){
    super.renderFrame(currentTime, dirtyRegion);
    if(caption != null){caption.animate(currentTime, dirtyRegion);}
    // Simulates pressing the default command after the idle timeout.
    if(timeoutMillis!=-2 && currentTime-lastActivityMillis>timeoutMillis)
      commandAction(this.COMMAND_mS, this);
  }

  public final void commandAction(final LabeledCommand cmd_2,final Showable callback_2){
    if(callback==null)return;
    // Cleared before showing so a second command cannot navigate back twice.
    final Showable cc_ = callback; callback=null;
    App.mainLayout.setCurrent(cc_);
  }

  public final void refresh(){
    this.lastActivityMillis = System.currentTimeMillis();
    // Moves the plain title into a styled caption once, then clears the title so it is not drawn
    // twice.
    if(caption == null && getTitle() != null){
      final String t_2 = getTitle();
      if(caption == null){
        this.createCaption(t_2, null, style2);
      }else{
        if(style2 != null){
          this.caption.applyStyle(style2);
        }
      }
      this.caption.setText(t_2);
      this.setTitle((String)null);
    }
    // update callback
    if(callback==null){
      final Showable ctmp = App.mainLayout.getCallback();
      // Remembers the screen shown before this one as the place to return to.
      if(ctmp != this && ctmp != null){
        callback = ctmp;
      }
    }
    super.refresh();
  }

  public final void setStyle(final Attributes style){
    super.setStyle(style);
    final Attributes swap;
    // Attribute 297 carries the style used for the caption.
    if((swap=(Attributes)style.getObject(297))!=null){
      if(caption!=null)caption.applyStyle(swap);
      this.style2 = swap;
    }
  }
}
