/*
 * Callback that receives a LabeledCommand and the Showable it is reported for.
 */
package unnamed;

public interface CommandHandler{
  void commandAction(LabeledCommand cmd,Showable callback);}
