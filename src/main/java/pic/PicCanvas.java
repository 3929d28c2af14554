package pic;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas to picture
 */
public class PicCanvas extends Canvas
{

  /** Main MIDlet */
  private PicView picView;
  /** anchor for drawImage */
  private int anchor;
  private Image image;
  private int x;
  private int y;
  private int dx=0;
  private int dy=0;
  private boolean newImage=true;
    
  public PicCanvas(PicView picView) {
    setFullScreenMode(true);
    this.picView=picView;
    setAnchor(picView.layout);
    setImage(picView.iPic);
  }

  /**
    * paint, include translation to (dx,dy)
    * @param g Graphics
    */
  protected void paint(Graphics g) {
    int w = getWidth();
    int h = getHeight();
    // Blank canvas
    g.setColor(0x000000);
    g.fillRect(0, 0, w, h);
    if (image==null) {
      g.setColor(0x2264B2);
      g.drawString("Resource not found", 0,0,Graphics.TOP | Graphics.LEFT);
      return;
      }
    // Move to 0,0
    if (newImage) {
      // Return the origin to (0,0) and drop the arrow-key offset, so a new picture or layout
      // starts exactly at its anchor.
      g.translate(-g.getTranslateX(),-g.getTranslateY());
      newImage=false;
      dx=0;
      dy=0;
      }
    // Translate on delta a
    g.translate(dx,dy);
    try {
      g.drawImage(image,x, y, anchor);
      } 
    catch (OutOfMemoryError err) {
      g.setColor(0x2264B2);
      g.drawString("Out Of Memory", 0,0,Graphics.TOP | Graphics.LEFT);
      image=null;
      } 
    catch (Exception err) {
      g.setColor(0x2264B2);
      g.drawString("Error", 0,0,Graphics.TOP | Graphics.LEFT);
      image=null;
      }
  }

  /**
    * Set image by index
    * The name of file-image must have format n.ext,
    * where n in 1..maxiPic, ext - Extension of image-file format
    * @param imInd index of image
    */
  public void setImage(int imInd)  {
     // Cleared first so a failed load leaves null rather than the previous picture.
     image=null;
     // Index 3 with ext "jpg" gives "/images/3.jpg".
     String name="/images/"+imInd+"."+picView.ext;
     try {
       image=Image.createImage(name);
       }
     catch (Exception err) {
       image=null;
     }
  }

  /**
    * Set image by name
    * The name of file-image must have format nameImage.ext,
    * where name in "", Extension of image-file format
    * @param strPic name of image-file
    */
  public void setStrImage(String strPic)  {
     image=null;
     String name="/images/"+strPic+"."+picView.ext;
     try {
       image=Image.createImage(name);
       }
     catch (Exception err) {
       image=null;
       return;
     }
     // The index follows the entry only when it parses as a number and does not start with '0';
     // other names keep the old index, so '#' and '*' step from there.
     try {
       if (strPic.charAt(0) != '0'){
         picView.iPic=Integer.parseInt(strPic);
         }
     } catch (Exception exc) {
     }
  }

  /**
    * Define anchor in point (x,y) according to layout
    * @param layout flag for anchor
    */
  public void setAnchor(int layout) {
    // Points come from the canvas size at call time; a layout outside 1..9 keeps the previous
    // anchor and point.
    int w = getWidth();
    int h = getHeight();

    // Layouts follow the keypad grid: rows top, middle, bottom; columns left, center, right. For
    // example, 5 anchors the image center at (w/2, h/2).
    if (layout == 1) {
      anchor = Graphics.LEFT | Graphics.TOP;
      x = 0;
      y = 0;
    } else if (layout == 2) {
      anchor = Graphics.HCENTER  | Graphics.TOP;
      x = w/2;
      y = 0;
    } else if (layout == 3) {
      anchor = Graphics.RIGHT  | Graphics.TOP;
      x = w;
      y = 0;
    } else if (layout == 4) {
      anchor = Graphics.LEFT  | Graphics.VCENTER;
      x = 0;
      y = h/2;
    } else if (layout == 5) {
      anchor = Graphics.HCENTER  | Graphics.VCENTER;
      x = w/2;
      y = h/2;
    } else if (layout == 6) {
      anchor = Graphics.RIGHT  | Graphics.VCENTER;
      x = w;
      y = h/2;
    } else if (layout == 7) {
      anchor = Graphics.LEFT  | Graphics.BOTTOM;
      x = 0;
      y = h;
    } else if (layout == 8) {
      anchor = Graphics.HCENTER  | Graphics.BOTTOM;
      x = w/2;
      y = h;
    } else if (layout == 9) {
      anchor = Graphics.RIGHT  | Graphics.BOTTOM;
      x = w;
      y = h;
    }
  }

  protected void keyPressed(int keyCode)
  {
    // Any exception raised while handling a key is caught and ignored.
    try{
      // ##
      if (keyCode == KEY_POUND) {
        // Mooving to next picture
        newImage=true;
        // Wraps from maxIPic to 1; each new picture starts at the default layout.
        if (picView.iPic >= picView.maxIPic){
           picView.iPic =1;
           }
        else picView.iPic++;
        setImage(picView.iPic);
        picView.layout=picView.defLayout;
        setAnchor(picView.layout);
        repaint();
      // **
      } else if (keyCode == KEY_STAR) {
        // Mooving to previous picure
        newImage=true;
        // Wraps from 1 to maxIPic.
        if (picView.iPic <= 1){
           picView.iPic =picView.maxIPic;
           }
        else picView.iPic--;
        setImage(picView.iPic);
        picView.layout=picView.defLayout;
        setAnchor(picView.layout);
        repaint();
     // 1-9
     } else if (keyCode == KEY_NUM1) {
         // key 1  LEFT TOP
      picView.layout=1;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM2) {
      // key 2  HCENTER  TOP
      picView.layout=2;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM3) {
      // key 3  RIGHT  TOP
      picView.layout=3;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM4) {
      // key 4  LEFT  VCENTER
      picView.layout=4;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM5) {
      // key 5  HCENTER  VCENTER
      picView.layout=5;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM6) {
      // key 6 RIGHT  VCENTER
      picView.layout=6;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM7) {
      // key 7  LEFT  BOTTOM
      picView.layout=7;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM8) {
      // key 8  HCENTER  BOTTOM
      picView.layout=8;
      newImage=true;
        setAnchor(picView.layout);
        repaint();
    } else if (keyCode == KEY_NUM9) {
      // key 9  RIGHT  BOTTOM
      picView.layout=9;
        newImage=true;
        setAnchor(picView.layout);
        repaint();
    // Enter Number of picture
    } else if (keyCode == KEY_NUM0) {
        // key `key_num0' sets the picture with entering it's number
        newImage=true;
        // newImage is set before leaving the canvas so the offset is cleared when it is shown
        // again.
        picView.setPicture();
    } else if (keyCode == getKeyCode(LEFT)) {
      // LEFT adds nPix to dx, moving the image right by nPix pixels per press.
      dx=dx + picView.nPix;
      repaint();
    } else if (keyCode == getKeyCode(RIGHT)) {
      dx=dx - picView.nPix;
      repaint();
    } else if (keyCode == getKeyCode(UP)) {
      dy=dy + picView.nPix;
      repaint();
    } else if (keyCode == getKeyCode(DOWN)) {
      dy=dy - picView.nPix;
      repaint();
    }
   } catch (Exception exc) {
   }
  }
}
