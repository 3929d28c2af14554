package pic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts pic.PicView in MicroEmulator's headless mode and drives it as a
 * user does: keys through the emulator, commands as the phone fires them.
 */
public class PicViewTest {

  /** The suite's descriptor, as shipped */
  static final String SUITE = "src/main/resources/META-INF/MANIFEST.MF";
  /** Width and height of the shipped pictures 1, 2 and 3 */
  static final int[][] PICTURES = {{96, 64}, {64, 112}, {128, 160}};

  @Test
  public void startsWithoutPasswordOnPictureOneAtDefaultLayout() throws Exception {
    start(SUITE);
    assertEquals("pic.PicCanvas", display().getCurrent().getClass().getName());
    assertEquals(Arrays.asList(3, "jpg", 5, 10, 1, 5),
        fields("maxIPic", "ext", "defLayout", "nPix", "iPic", "layout"));
    assertShows(1, 5, 0, 0);
  }

  @Test
  public void passwordFormOpensViewerOnRightDigitsAndEndsOnWrongOnes() throws Exception {
    String jad = descriptor("Pic-nPix: 10", "Pic-nPix: 10\nPic-Pass: 1234");
    start(jad);
    assertEquals("Enter Number", display().getCurrent().getTitle());
    enter("1234", "OK");
    assertShows(1, 5, 0, 0);

    start(jad);
    enter("4321", "OK");
    assertEnded();
  }

  @Test
  public void poundAndStarPageWrapAndResetLayout() throws Exception {
    start(descriptor("Pic-DefLayout: 5", "Pic-DefLayout: 9"));
    // Pairs of key and expected picture. Pound from 3 wraps to 1, and star from 1 wraps to 3.
    int[] pages = {Canvas.KEY_POUND, 2, Canvas.KEY_POUND, 3, Canvas.KEY_POUND, 1,
        Canvas.KEY_STAR, 3, Canvas.KEY_STAR, 2};
    for (int i = 0; i < pages.length; i += 2) {
      // Key 1 first moves the layout away from the default, so that a reset to 9 by paging can be
      // seen.
      key(Canvas.KEY_NUM1);
      key(pages[i]);
      assertEquals(Arrays.asList(pages[i + 1], 9), fields("iPic", "layout"));
      assertShows(pages[i + 1], 9, 0, 0);
    }
  }

  @Test
  public void keysOneToNinePlaceThePicture() throws Exception {
    start(SUITE);
    for (int layout = 1; layout <= 9; layout++) {
      // The MIDP codes for keys 0 to 9 are consecutive.
      key(Canvas.KEY_NUM0 + layout);
      assertEquals(Arrays.asList(layout), fields("layout"));
      assertShows(1, layout, 0, 0);
    }
  }

  @Test
  public void arrowsPanByNPixUntilThePictureIsPlacedAgain() throws Exception {
    start(SUITE);
    Canvas canvas = (Canvas) display().getCurrent();
    // The picture moves against the arrow: left pans it right by nPix.
    key(canvas.getKeyCode(Canvas.LEFT));
    assertShows(1, 5, 10, 0);
    key(canvas.getKeyCode(Canvas.UP));
    assertShows(1, 5, 10, 10);
    key(canvas.getKeyCode(Canvas.RIGHT));
    key(canvas.getKeyCode(Canvas.RIGHT));
    key(canvas.getKeyCode(Canvas.DOWN));
    key(canvas.getKeyCode(Canvas.DOWN));
    assertShows(1, 5, -10, -10);
    key(Canvas.KEY_NUM5);
    assertShows(1, 5, 0, 0);
  }

  @Test
  public void keyZeroJumpsToTheNumberEntered() throws Exception {
    start(SUITE);
    key(Canvas.KEY_NUM1);
    key(Canvas.KEY_NUM0);
    assertEquals("Current 1 (1-3)", display().getCurrent().getTitle());
    enter("3", "OK");
    assertEquals(Arrays.asList(3), fields("iPic"));
    assertShows(3, 5, 0, 0);

    key(Canvas.KEY_NUM0);
    assertEquals("Current 3 (1-3)", display().getCurrent().getTitle());
    // An empty entry keeps the current picture.
    enter("", "OK");
    assertEquals(Arrays.asList(3), fields("iPic"));
    assertShows(3, 5, 0, 0);

    key(Canvas.KEY_NUM0);
    // 7 is past maxIPic, so iPic stays at 3.
    enter("7", "OK");
    assertEquals(Arrays.asList(3), fields("iPic"));
    assertTrue("Resource not found is written", Arrays.stream(screen())
        .anyMatch(pixel -> (pixel & 0xFFFFFF) == 0x2264B2));
  }

  @Test
  public void exitOnNumberFormEndsTheMidlet() throws Exception {
    start(SUITE);
    key(Canvas.KEY_NUM0);
    enter("2", "Exit");
    assertEnded();
  }

  @Test
  public void defaultsHoldWithoutSettings() throws Exception {
    start(null);
    assertEquals(Arrays.asList(10, "jpg", 5, 5),
        fields("maxIPic", "ext", "defLayout", "nPix"));
    Canvas canvas = (Canvas) display().getCurrent();
    key(canvas.getKeyCode(Canvas.LEFT));
    assertShows(1, 5, 5, 0);
  }

  /**
   * Starts pic.PicView in the headless emulator
   * @param jad descriptor with its settings, or null for none
   */
  static void start(String jad) throws Exception {
    Headless.main(jad == null ? new String[] {"--quiet", "pic.PicView"}
        : new String[] {"--quiet", "--propertiesjad", jad, "pic.PicView"});
    sync();
  }

  /**
   * Writes a descriptor: the shipped one with a line replaced
   * @param line shipped line
   * @param lines lines in its place
   */
  static String descriptor(String line, String lines) throws Exception {
    File jad = File.createTempFile("PicView", ".jad");
    jad.deleteOnExit();
    String shipped = new String(Files.readAllBytes(Paths.get(SUITE)), "UTF-8");
    // A line that is not found leaves the descriptor unchanged without error.
    Files.write(jad.toPath(), shipped.replace(line, lines).getBytes("UTF-8"));
    return jad.getPath();
  }

  static DisplayAccess display() {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  /** Waits until the events queued, and those they queue in turn, have run. */
  static void sync() throws Exception {
    // Each round waits for what the round before let run. Three rounds cover a chain of events
    // three deep; a deeper chain would be checked too early.
    for (int i = 0; i < 3; i++) {
      final CountDownLatch done = new CountDownLatch(1);
      display().getDisplay().callSerially(done::countDown);
      assertTrue("event thread is stuck", done.await(10, TimeUnit.SECONDS));
    }
  }

  static void key(int keyCode) throws Exception {
    display().keyPressed(keyCode);
    display().keyReleased(keyCode);
    sync();
  }

  /**
   * Types into the form's field, then fires its command as the phone's soft key does
   * @param text digits typed
   * @param label label of the command
   */
  static void enter(String text, String label) throws Exception {
    Displayable form = display().getCurrent();
    ((TextField) ((Form) form).get(0)).setString(text);
    // Every command with this label fires. If none matches, nothing happens and only the caller's
    // later assertion shows it.
    for (Object ui : display().getCurrentUI().getCommandsUI()) {
      Command command = ((CommandUI) ui).getCommand();
      if (command.getLabel().equals(label)) {
        display().commandAction(command, form);
      }
    }
    sync();
  }

  /** Values of public fields of the running MIDlet */
  static List<Object> fields(String... names) throws Exception {
    Object midlet = MIDletBridge.getCurrentMIDlet();
    List<Object> values = new ArrayList<Object>();
    for (String name : names) {
      // getField finds only public fields; any other name throws NoSuchFieldException.
      values.add(midlet.getClass().getField(name).get(midlet));
    }
    return values;
  }

  static void assertEnded() {
    assertNotEquals("pic.PicView", MIDletBridge.getCurrentMIDlet().getClass().getName());
  }

  /** Paints the current screen on the event thread, as the phone does, and returns its pixels */
  static int[] screen() throws Exception {
    Displayable current = display().getCurrent();
    int[] pixels = new int[current.getWidth() * current.getHeight()];
    final Image image = Image.createImage(current.getWidth(), current.getHeight());
    // The paint must run on the event thread. The sync that follows is what guarantees the image
    // is filled before its pixels are read.
    display().getDisplay().callSerially(() -> display().paint(image.getGraphics()));
    sync();
    image.getRGB(pixels, 0, current.getWidth(), 0, 0, current.getWidth(), current.getHeight());
    return pixels;
  }

  /**
   * Asserts that the screen shows the picture, placed by the layout key and panned
   * @param n number of the picture
   * @param layout key 1-9: corner, edge or centre
   * @param dx pan to the right
   * @param dy pan down
   */
  static void assertShows(int n, int layout, int dx, int dy) throws Exception {
    int[] pixels = screen();
    int w = display().getCurrent().getWidth();
    // The height comes from the pixel count, so it matches the buffer that screen() used.
    int h = pixels.length / w;
    int pw = PICTURES[n - 1][0];
    int ph = PICTURES[n - 1][1];
    // left, top, right and bottom of all that is not black
    int[] box = {w, h, -1, -1};
    for (int i = 0; i < pixels.length; i++) {
      // A pixel counts only if some channel is 64 or more, so near-black pixels are treated as
      // background. The picture's edges must therefore not be that dark.
      if ((pixels[i] & 0xC0C0C0) != 0) {
        box = new int[] {Math.min(box[0], i % w), Math.min(box[1], i / w),
            Math.max(box[2], i % w), Math.max(box[3], i / w)};
      }
    }
    // Column (layout-1)%3 and row (layout-1)/3 pick 0, 1 or 2 halves of the free space, which
    // gives the left, centre or right edge. On a screen 176 wide, layout 5 puts picture 1 at
    // (176-96)/2 = 40. The product is taken before the division, so odd free space rounds down
    // once.
    int x = (layout - 1) % 3 * (w - pw) / 2 + dx;
    int y = (layout - 1) / 3 * (h - ph) / 2 + dy;
    assertArrayEquals("picture " + n + " at left, top, right, bottom",
        new int[] {x, y, x + pw - 1, y + ph - 1}, box);
  }
}
