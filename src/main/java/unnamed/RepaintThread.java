/*
 * Runs an endless loop that, about every 50 ms, asks the current active screen to render a frame
 * and every registered Animatable to animate. Both add what they changed to one shared
 * DirtyRegion. When anything is dirty, the union is repainted at once and the region is reset for
 * the next pass.
 */
package unnamed;

public final class RepaintThread extends Thread{

  
  /**
   * Registered animations; the list is created on the first add, and duplicates are ignored.
   */
  private static ObjectList repaintTasks;
  
  public final void run(){
    long sleepMillis = 50;
    DirtyRegion region = new DirtyRegion();
    while (true) {
      try {
        Thread.sleep(sleepMillis);
        Screen screen = App.currentScreen;
        // A missing or inactive screen is polled less often, every 300 ms.
        if(screen==null || !screen.active){sleepMillis = 300; continue;}
        long now = System.currentTimeMillis();
        // stop rendering after three minutes without input
        if((now - screen.lastInputTime) < 180*1000){
          screen.renderFrame(now, region);
          if(repaintTasks!=null){
            Object [] objs = repaintTasks.items;
            Animatable task;
            // Walks the backing array up to the first null slot.
            for(int i=0;i<objs.length && (task=(Animatable)objs[i])!=null; i++){
              task.animate(now, region);
            }
          }
          if(region.dirty){
            // A side that was never set defaults to 0; the width and height add one pixel beyond
            // max minus min.
            screen.repaintRegion(
              region.minX==Integer.MAX_VALUE?0:region.minX,
              region.minY==Integer.MAX_VALUE?0:region.minY,
              (region.maxX==Integer.MIN_VALUE ? 0 : region.maxX - region.minX) + 1,
              (region.maxY==Integer.MIN_VALUE ? 0 : region.maxY - region.minY) + 1);
            region.dirty=false;region.minX=Integer.MAX_VALUE;region.minY=Integer.MAX_VALUE;
            region.maxX=Integer.MIN_VALUE;region.maxY=Integer.MIN_VALUE;
            ScreenCanvas.instance.serviceRepaints();}}
        long elapsed;
        // Aims at a 50 ms cycle: e.g. 15 ms of work leaves a 35 ms sleep, while 40 ms or more
        // still sleeps 10.
        if ((elapsed = System.currentTimeMillis() - now) >= 40) {
          sleepMillis = 10;
        }else{//optimize thread sleep time
          sleepMillis = 50 - elapsed;
        }
      }catch (InterruptedException ex) {
      }catch(Throwable t){
      }}
  }
  
  public static void addRepaintTask(final Animatable task){
    if(repaintTasks==null)
      repaintTasks = new ObjectList();
    if(!repaintTasks.contains(task))
      repaintTasks.add(task);
  }
  public static void removeRepaintTask(final Animatable task){
    if(repaintTasks!=null)repaintTasks.remove(task);
  }
}
