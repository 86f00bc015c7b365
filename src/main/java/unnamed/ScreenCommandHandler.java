/*
 * Passes each command action on to the screen given at construction, via handleCommand.
 */
package unnamed;

final class ScreenCommandHandler implements CommandHandler
{
	private Screen handler;

	ScreenCommandHandler(Screen screen)
	{
		this.handler = screen;
	}

	public final void commandAction(LabeledCommand command, Showable source)
	{
		this.handler.handleCommand(command);
	}
}
