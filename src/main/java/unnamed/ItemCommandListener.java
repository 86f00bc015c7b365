package unnamed;

/**
 * Listener that takes a command together with an Item.
 */
public interface ItemCommandListener
{
	/**
	 * This is called with the command and the item that holds it.
	 */
	void commandAction(LabeledCommand command, Item item);
}
