/*
 * Lets the user jump to a picture by typing its number. PicCanvas opens it through
 * PicView.setPicture when the 0 key is pressed. OK passes the raw text to viewPicture, and Exit
 * calls destroy.
 */
package pic;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
Input number of picture
*/
public class EnteredNum extends Form implements CommandListener
{
    
  private PicView picView;
  TextField textField; 
  private Command okCommand = new Command("OK",Command.OK,0);
  private Command exitCommand = new Command("Exit",Command.EXIT,0);

  public EnteredNum(PicView picView)
  {
    // The title is fixed when the form is built, which is why setPicture creates a new form each
    // time. For example, "Current 3 (1-10)".
    super("Current "+picView.iPic+" (1-"+picView.maxIPic+")");
    this.picView=picView;
    textField = new TextField("Enter Number Picture",null,100,TextField.DECIMAL);
    append(textField);
    addCommand(okCommand);
    addCommand(exitCommand);
    setCommandListener(this);
  }

  /**
    * Reaction one Command
    * @param c Command
    */
  public void commandAction(Command c,
                             Displayable d)
  {
    if (c == okCommand)  {
      // Read text
      String nextPic=textField.getString();
      // The text is passed unparsed. setStrImage uses it as a file name and updates iPic only if
      // it parses and does not start with '0'. So "07" shows image 07 but keeps the old index.
      picView.viewPicture(nextPic);
    }  else if(c == exitCommand) {
      // Exit
      picView.destroy();
      }
  }

}
