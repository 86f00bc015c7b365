/*
 * Text field item that edits through a full-screen EditorField, except in numeric mode, where
 * digit keys edit the text in place. In password mode the real text lives in text while content
 * holds one asterisk per character, and setText keeps both and the editor in step. update flips
 * cursorVisible every 500 ms, and paint draws the cursor line from it. The clear command is
 * handled here; other commands go to the registered listener, or else to the parent screen's
 * command listener.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class InputField extends TextItem implements CommandHandler, ItemCommandListener {
	
	/**
	 * Shared by all fields; setConstraints adds it to each editable one.
	 */
	private static LabeledCommand clearCmd =
		new LabeledCommand("<span class=\"whitestd\">Wyczy\u015b\u0107</span>", 8, 8);

	private static LabeledCommand deleteCmd =
		new LabeledCommand("<span class=\"whitestd\">Usu\u0144</span>", 8, 1);

	/**
	 * Max chars
	 */
	private int maxLength;

	private int inputMode;

	private String label;

	/**
	 * Unmasked content while in password mode
	 */
	private String text;

	/**
	 * Content is shown as asterisks
	 */
	private boolean password;

	/**
	 * Digits-only input
	 */
	private boolean numeric;

	/**
	 * Associated command listener or null
	 */
	private ItemCommandListener listener;

	/**
	 * Blinking cursor state
	 */
	private boolean cursorVisible;
    private boolean blinkEnabled = true;
	
	/**
	 * Time of the last cursor blink toggle
	 */
	private long lastBlinkTime;

	/**
	 * Editor screen, created on first edit
	 */
	private EditorField editor;

	/**
	 * Set when the field is uneditable
	 */
	private boolean fixedMode;

	/**
	 * The cursor x depends on alignment. When centred it is left + width/2 + rightInset/2 + 2, for
	 * example left 0, width 200 and rightInset 40 give 122.
	 */
	public final void paint(int x, int y, int left, int right, Graphics g) {
		super.paint(x, y, left, right, g);
		if (!this.fixedMode && this.laidOut) {
			int width = right - left;
			if (this.cursorVisible && this.laidOut) {
				g.setColor(this.color);
				int cursorX;
				if (this.centered) {
					cursorX = left + (width >> 1) + (this.rightInset >> 1) + 2;
				} else if (this.rightAligned) {
					cursorX = right;
				} else {
					cursorX = x + (this.rightInset + 2);
				}
				g.drawLine(cursorX, y, cursorX, y + getLineHeight());
			}
		}
	}

	/**
	 * returnScreen defaults to the parent screen so commandAction can return there after editing.
	 */
	protected final void layout(int width, int height, int maxWidthLimit) {
		// Gives commandAction a screen to return to even if no edit has set returnScreen.
		returnScreen = getParent();
		super.layout(width, height, maxWidthLimit);
		
		if (this.font == null) {
			this.font = Font.getDefaultFont();
		}
		// Insets only grow, to the view hints; without a height hint the top inset is at least one
		// line high.
		if (this.viewWidthHint != null && this.rightInset < this.viewWidthHint.measure(width)) {
			this.rightInset = this.viewWidthHint.measure(width);
		}
		if (this.viewHeightHint != null && this.topInset < this.viewHeightHint.measure(height)) {
			this.topInset = this.viewHeightHint.measure(height);
		}
		else if (this.topInset < getLineHeight()) {
			this.topInset = getLineHeight();
		}
	}
	
	public final void setStyle(Attributes cssRules) {
		super.setStyle(cssRules);
		if (this.font == null) {
			this.font = Font.getDefaultFont();
		}
	}

	public final void applyStyle(Attributes cssRules, boolean bool) {
		super.applyStyle(cssRules, bool);
	}

	public final void renderFrame(long l, DirtyRegion rect) {
		super.renderFrame(l, rect);
	}

	/**
	 * Returns true only on the call that flips the cursor, that is once more than 500 ms have
	 * passed since the last flip.
	 */
	public final boolean update() {
		if (!this.laidOut) {
			return false;
		}
		long currentTimeMillis = System.currentTimeMillis();
		if ((!this.blinkEnabled) || this.fixedMode) {
			return false;
		}
		if (currentTimeMillis - this.lastBlinkTime > 500) {
			this.lastBlinkTime = currentTimeMillis;
			this.cursorVisible = !this.cursorVisible;
			return true;
		}
		return false;
	}

	private boolean unused = false;
	public InputField(String label, String text, int maxLength, int constraints, Attributes cssRules) {
		super(label, null, 3, cssRules);
		this.inputMode = 0;
		this.maxLength = 100;

		if (label != null) {
			this.label = label;
		} else {
			this.label = "Input";
		}
		setConstraints(0);
		setText(text);
	}
	
	/**
	 * Never returns null; a null value reads as "".
	 */
	public final String getText() {
		if (this.password) {
			if (this.text == null) {
				return "";
			}
			return this.text;
		}
		if (this.content == null) {
			return "";
		}
		return this.content;
	}

	protected final boolean handleKey(int key, int type) {
		// Navigation actions are accepted only when they come from their digit keys (2, 8, 4, 6,
		// 5), and soft keys never, so those keys stay with the screen.
		if ((type != Canvas.UP || key == Canvas.KEY_NUM2) &&
			(type != Canvas.DOWN || key == Canvas.KEY_NUM8) &&
			(type != Canvas.LEFT || key == Canvas.KEY_NUM4) &&
			(type != Canvas.RIGHT || key == Canvas.KEY_NUM6) &&
			(type != Canvas.FIRE || key == Canvas.KEY_NUM5) &&
			!ScreenCanvas.isLeftSoftKey(key, type) &&
			!ScreenCanvas.isRightSoftKey(key, type)) {

			String buffer = this.password ? this.text : this.content;
			if (this.numeric) {
				int count = this.content == null ? 0 : this.content.length();

				if (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9) {
					if (count >= this.maxLength) {
						return true;
					}
					// The digit is the key code minus KEY_NUM0, for example KEY_NUM7 appends 7.
					setText(new StringBuffer().append(buffer == null ? "" : buffer).append(key - Canvas.KEY_NUM0).toString());
					return true;
				}
				// -8 is the clear key
				if (key == -8 || type == Canvas.LEFT) {
					if (count > 0) {
						// The clear key or LEFT drops the last character.
						setText(buffer.substring(0, count - 1));
					}
					return true;
				}
				return false;
			}
			// Printable keys, clear and fire open the full-screen editor, which is built once and
			// reused for later edits.
			if (key >= 32 || key == -8 || Screen.isFireKey(key, type)) {
				if (this.editor == null) {
					String initialText = this.password ? this.text : this.content;

					// Starts with the current text; later setText calls keep the editor's string
					// in step.
					this.editor = new EditorField(this.label, initialText, this.maxLength, this.inputMode);
					this.editor.addCommand(App.okCommand);
					if (!this.fixedMode) {
						this.editor.addCommand(App.cancelCommand);
					}
					this.editor.setCommandListener(this);
				}
				// The editor returns to App.currentScreen when it is set, otherwise to the
				// parent screen.
				if (App.currentScreen != null) {
					this.returnScreen = App.currentScreen;
				} else if (this.returnScreen == null) {
					this.returnScreen = getParent();
				}
				App.canvas.setCurrent(this.editor);
				return true;
			}
		}
		return false;
	}

	/**
	 * Handle closing of text input
	 */
	public final void commandAction(LabeledCommand cmd, Showable displayable) {
		// Cancel puts the content back into the editor; OK copies the editor's string in unless
		// the field is fixed.
		if (cmd == App.cancelCommand) {
			this.editor.setString(this.content);
		} else if (!this.fixedMode) {
			setText(this.editor.getString());
			// length is read but not used
			if (this.content != null) {
				this.content.length();
			}
		}
		// Both paths end on returnScreen.
		App.canvas.setCurrent(this.returnScreen);
	}

	public void setText(String text) {
		if (this.editor != null) {
			this.editor.setString(text);
		}
		// For example, "abc" is stored in text, and "***" becomes the shown content.
		if (this.password) {
			this.text = text;
			if (text != null) {
				int count = text.length();
				StringBuffer buffer = new StringBuffer(count);

				for (int i = 0; i < count; i++) {
					buffer.append('*');
				}
				text = buffer.toString();
			}
		}
		setContent(text);
	}

	public final void setListener(ItemCommandListener listener) {
		this.listener = listener;
	}

	private void setConstraints(int constraints) {
		this.inputMode = constraints;
		// Bit 0x20000 (131072) marks the field fixed, which also makes it read-only.
		this.fixedMode = (this.inputMode & 0x20000) == 131072;
		this.readOnly = this.fixedMode;
		if (this.editor != null) {
			this.editor.setConstraints(this.inputMode);
		}
		// Removing the command before adding it again keeps the field from carrying it twice.
		removeCommand(clearCmd);
		if (this.laidOut) {
			getParent().removeItem(this);
		}
		if (!this.fixedMode) {
			addCommand(clearCmd);
		}
		
		// Routes item commands to commandAction(LabeledCommand, Item) below.
		this.commandHandler = this;
		if (this.laidOut) {
			invalidate();
		}
	}

	protected final void updateHeight() {
		super.updateHeight();
	}

	public final void commandAction(LabeledCommand cmd, Item item) {
		if (cmd == deleteCmd) {
			if ((this.content != null) && (this.content.length() > 0)) {
				String oldText = getText();
				setText(oldText.substring(0, oldText.length() - 1));
			}
			return;
		}
		if (cmd == clearCmd) {
			// Null empties the field, and getText then returns "".
			setText((String) null);
			return;
		}
		// A registered listener takes every other command; only without one does the parent
		// screen's listener get it.
		if (this.listener != null) {
			this.listener.commandAction(cmd, item);
			return;
		}
		Screen scr = getParent();
		if (scr != null && scr.commandListener != null) {
			scr.commandListener.commandAction(cmd, scr);
		}
	}
}
