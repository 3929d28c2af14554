package pic;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
Picture Viewer
*/
public class PicView extends MIDlet {

    /** Custom control for display picture */
    private static PicCanvas picCanvas = null;

    protected boolean started = false;
    private Display display=Display.getDisplay(this);
    /** Maximum index of picture*/
    public int maxIPic;
    /** Extention fo image*/
    public String ext;
    /** Number of pixels the picture moves on every arrow key press*/
    public int nPix;
    /** Default layout of the picture*/
    public int defLayout;
    /** Current position  */
    public int layout;
    // Current number of picture
    public int iPic;

    /**
    * Main application method
    * Open password form
    */
    public void startApp() {
	// Setup runs only on the first start; resuming after a pause keeps the current screen.
	if (!started) {
 	  String pass=null;
          try {
  	    pass=getAppProperty("Pic-Pass");
	  } catch (Exception e) {
	    pass=null;
	  }
	  // Without a Pic-Pass property the viewer opens with no password prompt.
	  if (pass!=null) {
	    entered(pass);
	  }else{
	    beginView();
	  }
	}
	started = true;
    }

    public void pauseApp() {
	}

    public void destroyApp(boolean unconditional) {
	}

  /**
    * Comparing by password
    */
   protected void entered(String pass) {
     // Instantiate EnteredForm form and make it current.
     EnteredForm enteredForm = new EnteredForm(this,pass);
     display.setCurrent(enteredForm);
   }

  /**
    * Begin view picture
    */
   public void beginView(){
     // Input parameter
     try {
       // A missing or non-numeric Pic-Max falls back to 10 pictures.
       maxIPic=Integer.parseInt(getAppProperty("Pic-Max"));
      } catch (Exception exc) {
       maxIPic=10;
       }
     try {
       ext=getAppProperty("Pic-Extension");
      } catch (Exception exc) {
       ext="jpg";
       }
     if (ext == null) {
       ext="jpg";
       }
     // These defaults hold unless Pic-DefLayout and Pic-nPix parse as integers.
     defLayout=5;
     nPix=5;
     // Every call restarts at picture 1.
     iPic=1;
     try {
       defLayout=Integer.parseInt(getAppProperty("Pic-DefLayout"));
      } catch (Exception exc) {
       }
    try {
       nPix=Integer.parseInt(getAppProperty("Pic-nPix"));
      } catch (Exception exc) {
       }
    layout=defLayout;
    // Create canvas and show first picture
    picCanvas= new PicCanvas(this);
    display.setCurrent(picCanvas);
 }
 


  /**
   * Commited form for number name or number of image-file
   */
  public void setPicture(){
     EnteredNum enteredNum = new EnteredNum(this);
     display.setCurrent(enteredNum);
  }

  /**
    * Set picture into screen
    * @param nextPic number from form
    */
  public void viewPicture(String nextPic) {
    // Upload number of picture
      if (!nextPic.equals("")){
        picCanvas.setStrImage(nextPic);
        // The newly chosen picture starts at the default layout.
        layout=defLayout;
         picCanvas.setAnchor(layout);
      }
      display.setCurrent(picCanvas);

   }

  /**
    * End MIDlet
    */
  public void destroy() {
    destroyApp(true);
    notifyDestroyed();
  }

}
