/*
 * Grows one bounding box over every rectangle passed to include; a consumer reads and resets the
 * fields directly.
 */
package unnamed;

/**
 * Used for keeping track of dirty screen region
 */
public final class DirtyRegion{
  int minX=Integer.MAX_VALUE;
  int minY=Integer.MAX_VALUE;
  int maxX=Integer.MIN_VALUE;
  int maxY=Integer.MIN_VALUE;
  boolean dirty;
  
  public final void include(int x,int y,int w,int h)
  {
    if(x < minX) minX = x;
    if(y < minY) minY = y;
    if((x+w) > maxX) maxX = x + w;
    if((y+h) > maxY) maxY = y + h;
    dirty = true;
  }

}
