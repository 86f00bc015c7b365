package unnamed;

/**
 * Single loop that renders the current screen and animating items roughly every 50 ms.
 */
public final class RepaintThread extends Thread{

  
  private static ObjectList repaintTasks;
  
  public final void run(){
    long v_3 = 50;
    DirtyRegion rgn_ = new DirtyRegion();
    while (true) {
      try {
        Thread.sleep(v_3);
        Screen screen_ = App.commandHandler;
        // Polls more slowly while no active screen is present.
        if(screen_==null || !screen_.active){v_3 = 300; continue;}
        long ctime = System.currentTimeMillis();
        // stop rendering after three minutes without input
        if((ctime - screen_.lastInputTime) < 180*1000){
          screen_.renderFrame(ctime, rgn_);
          if(repaintTasks!=null){
            Object [] objs = repaintTasks.items;
            Animatable task;
            // The list array may be longer than its contents; the first null ends it.
            for(int ii=0;ii<objs.length && (task=(Animatable)objs[ii])!=null; ii++){
              task.animate(ctime, rgn_);
            }
          }
          if(rgn_.dirty){
            // Untouched bounds fall back to 0 so the repaint call gets valid numbers.
            screen_.repaintRegion(
              rgn_.minX==Integer.MAX_VALUE?0:rgn_.minX,
              rgn_.minY==Integer.MAX_VALUE?0:rgn_.minY,
              (rgn_.maxX==Integer.MIN_VALUE ? 0 : rgn_.maxX - rgn_.minX) + 1,
              (rgn_.maxY==Integer.MIN_VALUE ? 0 : rgn_.maxY - rgn_.minY) + 1);
            // Resets the region to empty so the next frame collects fresh bounds.
            rgn_.dirty=false;rgn_.minX=Integer.MAX_VALUE;rgn_.minY=Integer.MAX_VALUE;
            rgn_.maxX=Integer.MIN_VALUE;rgn_.maxY=Integer.MIN_VALUE;
            ScreenCanvas.instance.serviceRepaints();}}
        long at__;
        // When a frame took 40 ms or more, sleep only 10 ms; otherwise sleep the rest of a 50 ms
        // frame.
        if ((at__ = System.currentTimeMillis() - ctime) >= 40) {
          v_3 = 10;
        }else{//optimize thread sleep time
          v_3 = 50 - at__;
        }
      }catch (InterruptedException ex) {
      }catch(Throwable twwww){
      }}
  }
  
  public static void addRepaintTask(final Animatable task){
    if(repaintTasks==null)
      repaintTasks = new ObjectList();
    // Adding the same task twice has no effect.
    if(!repaintTasks.contains(task))
      repaintTasks.add(task);
  }
  public static void removeRepaintTask(final Animatable task){
    if(repaintTasks!=null)repaintTasks.remove(task);
  }
}
