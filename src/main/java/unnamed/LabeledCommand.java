/*
 * A platform Command that also keeps its label, long label, type and priority in fields. Its
 * equality and hash use only the label, type and priority.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class LabeledCommand extends Command {

  private String label;
  private String longLabel;
  private int commandType;
  private int priority;
  
  public LabeledCommand(final String label, final int commandType, final int priority) {
      this(label, label, commandType, priority, null);
  }
  
  private LabeledCommand(final String label, final String longLabel, final int commandType, final int priority, final Attributes attributes) {
      super(label, longLabel, commandType, priority);
      this.label = label;
      this.longLabel = longLabel;
      this.commandType = commandType;
      this.priority = priority;
  }

  public final String getLabel() {return this.label;}

  public final String getLongLabel() {return this.longLabel;}

  public final int getCommandType() {return this.commandType;}

  public final int getPriority() {return this.priority;}

  /**
   * The long label is ignored, so two commands that differ only there compare equal; the label
   * must be non-null.
   */
  public final boolean equals(final Object object) {
    if (!(object instanceof LabeledCommand)) {
        return false;
    }
    final LabeledCommand labeledCommand = (LabeledCommand)object;
    if (labeledCommand.priority == this.priority &&
    labeledCommand.commandType == this.commandType &&
    labeledCommand.label.equals(this.label)) {
      return true;
    }
    return false;
  }

  public final int hashCode() {
    // Built from the same three fields as equals, so equal commands hash alike; e.g. priority 1
    // and type 4 give 1 | 32 = 33, OR'd into the label's hash.
    return this.label.hashCode() | this.priority | this.commandType << 3;
  }
}
