/*
 * A Screen holding a vertical list of items in its scroll bar. Each add sets the item's owner,
 * styles it, lays out an active screen again and returns the new item's index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemList extends Screen{
  
  public ItemList(final String title){this(title, null, null);}

  public ItemList(final String title, final Attributes properties){this(title, null, properties);}

  private ItemList(final String title, final Item[] items, final Attributes properties){super(title,properties,true);}

  public final int append(final Item item){
    return this.addItem(item, null);
  }

  public final int addItem(final Item item, final Attributes attribs){
    item.owner = this;
    super.scrollBar.add(item);
    if (attribs != null)item.applyStyle(attribs);
    if(active)relayout();
    // This is the index of the item just added, since it was appended last.
    return super.scrollBar.getCount()-1;
  }

  public final int addText(final String text, final Attributes attribs){
    return this.addItem(new TextItem(null, text, attribs), null);
  }

  public final int addImage(final Image image,final Attributes attribs){
    return this.addItem(new ImageItem(null, image, 0, null, attribs), null);
  }

  /**
   * Call this after an item's size changes, so the scroll bar's totals are recomputed and an
   * active screen is laid out again.
   */
  public final void updateHeight(){
    super.scrollBar.recalculate();
    if(active)relayout();
  }
}
