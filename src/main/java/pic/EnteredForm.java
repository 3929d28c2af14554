/*
 * Password gate shown by PicView.startApp only when the Pic-Pass property exists. The field
 * accepts only decimal input. On OK the typed text must equal the stored value exactly: a match
 * calls beginView to load settings and show the canvas, while any mismatch ends the MIDlet.
 */
package pic;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
Input form to enter password
*/
public class EnteredForm extends Form implements CommandListener {

  private PicView picView;
  TextField textField;
  String pass;
  private Command okCommand = new Command("OK",Command.OK,0);

  public EnteredForm(PicView picView,String pass) {
    super("Enter Number");
    this.picView=picView;
    this.pass=pass;
    // A null label and null initial text give an empty, untitled field capped at 100 characters.
    textField = new TextField(null,null,100,TextField.DECIMAL);
    append(textField);
    addCommand(okCommand);
    setCommandListener(this);
  }

  /**
   * Response to command
   * @param c command
   */
  public void commandAction(Command c, Displayable d)  {
    if (c == okCommand)  {
      // Read text
      String userPass=textField.getString();
      if (pass.equals(userPass)) {
        picView.beginView();

      }  else {  // exit
        picView.notifyDestroyed();
        }
    }
  }
}
