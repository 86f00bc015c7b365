/*
 * Adapts LCDUI command events to a CommandHandler, forwarding only LabeledCommand instances and
 * reporting the fixed callback Showable instead of the platform Displayable.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandAdapter implements CommandListener {

    private CommandHandler handler;
    private Showable callback;

    public CommandAdapter(final CommandHandler handler, final Showable callback) {
        this.handler = handler;
        this.callback = callback;
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        // Commands of any other type are dropped silently.
        if (command instanceof LabeledCommand) {
            this.handler.commandAction((LabeledCommand)command, this.callback);
        }
    }
}
