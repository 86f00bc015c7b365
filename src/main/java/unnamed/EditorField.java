package unnamed;

import javax.microedition.lcdui.TextBox;

/**
 * Full-screen text editor that InputField opens: the host's own TextBox, whose commands reach a
 * CommandHandler through CommandAdapter.
 */
final class EditorField extends TextBox implements Showable {
    EditorField(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }

    /** An empty field is null in InputField; this host's TextBox wants "" for it. */
    public void setString(String text) {
        // This maps null to "" on the way in; any other text is passed unchanged.
        super.setString(text == null ? "" : text);
    }

    void setCommandListener(CommandHandler handler) {
        // This overloads TextBox's own setCommandListener; the adapter brings this editor's
        // commands to the handler.
        setCommandListener(new CommandAdapter(handler, this));
    }
}
