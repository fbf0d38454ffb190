/*
 * Runs anything3dMenu end to end inside an AWT frame, with proxies implementing AppletStub and
 * AppletContext as its host. start writes the menu text to a temp file whose URL the stub returns
 * as document and code base. The context logs each call into calls. Tests then send mouse events
 * to the applet's panel, repaint it into a 100 by 200 image and check pixels, logged calls or
 * submenu states. The @After method stops and destroys the applet and disposes the frame.
 */
package a3d.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;

// runs the applet in a frame under a test host; needs a display (xvfb-run)
public class anything3dMenuTest {
    /**
     * Heights trace to A at y 0–19, B at 20–39 and C at 40–69, so y 69 is still C and y 71 is
     * below the column.
     */
    static final String MENU = "// A red, B blue by default, C green and taller\n"
        + "menu=A|B|C;\nheight=20;\nbgcolor=0000FF;\nA.bgcolor=FF0000;\nC.height=30;\nC.bgcolor=00FF00;\n";

    List<String> calls = new ArrayList<>();
    Frame frame = new Frame();
    anything3dMenu applet = new anything3dMenu();
    URL document;
    BufferedImage image = new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB);

    void start(String menu) throws Exception {
        File file = File.createTempFile("menu", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), menu.getBytes());
        document = file.toURI().toURL();
        // Each call is logged as "name [args]" for the tests to find; getImage loads the real file
        // so the panel's MediaTracker can finish, and every other method returns null.
        AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{AppletContext.class}, (proxy, method, args) -> {
                calls.add(method.getName() + " " + Arrays.toString(args));
                return method.getName().equals("getImage") ? Toolkit.getDefaultToolkit().getImage((URL) args[0]) : null;
            });
        // Any stub method ending in "Base" returns the temp file's URL, so relative image and
        // sound names resolve in the temp directory.
        applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{AppletStub.class}, (proxy, method, args) ->
                method.getName().equals("getAppletContext") ? context
                    : method.getName().endsWith("Base") ? document : null));
        frame.setLayout(null);
        frame.add(applet);
        applet.setBounds(0, 0, 100, 200);
        // Creates the native peers, so the panel's createImage works without the frame being
        // shown.
        frame.addNotify();
        applet.init();
        applet.start();
        applet.panel.paint(image.getGraphics()); // as the host does once the applet shows
    }

    @After
    public void stop() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    /**
     * Repaints first, so the pixel reflects the panel's current state.
     */
    Color colorAt(int x, int y) {
        applet.panel.paint(image.getGraphics());
        return new Color(image.getRGB(x, y));
    }

    void mouse(int id, int x, int y) {
        // Sent through dispatchEvent, so the panel's mouse handlers run as for a real press.
        applet.panel.dispatchEvent(new MouseEvent(applet.panel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    void click(int x, int y) {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    /**
     * Polls every 20 ms for at most 200 tries, about 4 seconds, then asserts, so a timeout fails
     * showing both states.
     */
    void waitFor(String name, int barstatus) throws Exception {
        abar bar = ((abutton) applet.panel.buttons.get(name)).childBar;
        for (int i = 0; i < 200 && bar.barstatus != barstatus; i++)
            Thread.sleep(20);
        assertEquals(barstatus, bar.barstatus);
    }

    @Test
    public void paintsEachTopLevelButtonInItsPlace() throws Exception {
        start(MENU);
        assertEquals(Color.red, colorAt(95, 10));
        assertEquals(Color.blue, colorAt(95, 30));
        assertEquals(Color.green, colorAt(95, 45));
        assertEquals(Color.green, colorAt(95, 69));
        assertEquals(Color.white, colorAt(95, 71));
    }

    @Test
    public void imageAndIconPaintOverTheColour() throws Exception {
        BufferedImage dot = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = dot.getGraphics();
        g.setColor(Color.magenta);
        g.fillRect(0, 0, 8, 8);
        File file = File.createTempFile("dot", ".png");
        file.deleteOnExit();
        ImageIO.write(dot, "png", file);
        // Both temp files share a directory, so the bare name resolves against the document URL.
        // B's 8-pixel image covers only its top-left and leaves x 95 blue, and C's icon starts at
        // x 50.
        start(MENU + "B.image=" + file.getName() + ";\nC.icon=" + file.getName() + ";\nC.iconx=50;\n");
        assertEquals(Color.magenta, colorAt(2, 22));
        assertEquals(Color.blue, colorAt(95, 30));
        assertEquals(Color.magenta, colorAt(52, 55));
    }

    @Test
    public void hoverGivesOverLookHandCursorAndStatus() throws Exception {
        // bgcolorOver without a button prefix gives every button a yellow OVER look, but only B
        // gets the link and hand cursor.
        start(MENU + "bgcolorOver=FFFF00;\nB.url=b.html;\nB.cursor=true;\n");
        mouse(MouseEvent.MOUSE_MOVED, 50, 30);
        assertEquals(Color.yellow, colorAt(95, 30));
        assertEquals(Color.red, colorAt(95, 10));
        assertEquals(Cursor.HAND_CURSOR, applet.panel.getCursor().getType());
        assertTrue(calls.contains("showStatus [b.html]"));
        mouse(MouseEvent.MOUSE_MOVED, 50, 10);
        assertEquals(Color.blue, colorAt(95, 30));
        assertEquals(Color.yellow, colorAt(95, 10));
        assertEquals(Cursor.DEFAULT_CURSOR, applet.panel.getCursor().getType());
        assertEquals("showStatus []", calls.get(calls.size() - 1));
    }

    @Test
    public void clickOnLinkPlaysSoundAndShowsDocumentInTarget() throws Exception {
        start(MENU + "B.url=b.html;\nB.target=_blank;\nB.sound=press.au;\n");
        click(50, 30);
        // Playing the sound shows up as the context's getAudioClip call, with the name resolved
        // against the document.
        assertTrue(calls.contains("getAudioClip [" + new URL(document, "press.au") + "]"));
        assertTrue(calls.contains("showDocument [" + new URL(document, "b.html") + ", _blank]"));
    }

    @Test
    public void submenuSlidesOpenUnderItsButtonAndShutAgain() throws Exception {
        start(MENU + "A.items=A1|A2;\nA1.bgcolor=00FFFF;\nA2.bgcolor=FF00FF;\n");
        // When open, A1 and A2 sit between A and B at 20 pixels each, pushing B to y 60–79;
        // closing moves B and C back.
        click(50, 10);
        waitFor("A", abar.OPENED);
        assertEquals(Color.red, colorAt(95, 10));
        assertEquals(Color.cyan, colorAt(95, 30));
        assertEquals(Color.magenta, colorAt(95, 50));
        assertEquals(Color.blue, colorAt(95, 70));
        click(50, 10);
        waitFor("A", abar.CLOSED);
        assertEquals(Color.blue, colorAt(95, 30));
        assertEquals(Color.green, colorAt(95, 45));
    }

    /**
     * Counts pure red pixels in the half-open rectangle from x0,y0 up to but excluding x1,y1 of
     * the last painted image.
     */
    int redPixels(int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                count += image.getRGB(x, y) == Color.red.getRGB() ? 1 : 0;
        return count;
    }

    @Test
    public void labelDrawsLinesUnderEachOtherAndPlacedSegments() throws Exception {
        // The assertions expect "Home" on the first line, "page" on the next, and "[60,55]Go"
        // drawn at x 60, y 55, which leaves the left side empty below y 34.
        start("menu=A;\nA.height=60;\ntextcolor=FF0000;\nA.text=Home|page|[60,55]Go;\n");
        assertTrue(redPixels(0, 0, 60, 16) > 0);
        assertTrue(redPixels(0, 16, 60, 34) > 0);
        assertEquals(0, redPixels(0, 34, 60, 200));
        assertTrue(redPixels(60, 34, 100, 56) > 0);
    }
}
