package unnamed;

/**
 * Forwards every command to the screen; the source is ignored.
 */
final class CommandHandler2 implements CommandHandler
{
	private Screen handler;

	CommandHandler2(Screen screen)
	{
		this.handler = screen;
	}

	public final void commandAction(LabeledCommand command, Callback source)
	{
		this.handler.handleCommand(command);
	}
}
