package unnamed;

/**
 * Callback that takes a command together with an Item.
 */
public interface CommandListener2
{
	void commandAction(LabeledCommand command, Item item);
}
