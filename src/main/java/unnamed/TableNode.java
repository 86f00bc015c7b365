/*
 * One entry in a chained table: its slot, fixed key, changeable value and next node.
 */
package unnamed;

public final class TableNode{
	public final int slot;
	public final Object key;
	public Object value;
	public TableNode next;
	public TableNode(int slot,Object key,Object value){
		super();this.slot=slot;this.key=key;this.value=value;}}
