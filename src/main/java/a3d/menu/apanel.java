/*
 * Builds a vertical menu inside an applet panel from named parameters, with submenus that expand
 * on click, and animates those submenus sliding open and shut. loadingParameter reads the "menu"
 * list and builds one abutton per name, recursing for "items". It then links the top-level buttons
 * into a chain from firstButton, and that chain is the visible column that painting, hit testing
 * and animation each walk in order. On release, the mouse handlers either open a link or call
 * slide, which splices submenu buttons into the chain or marks them to leave. A single background
 * thread then calls moveButtons every DELAY milliseconds until nothing moves, while paint, slide
 * and moveButtons are synchronized on the panel.
 */
package a3d.menu;

import a3d.utils.Parameters;
import a3d.utils.StringMark;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class apanel extends Panel implements Runnable {
    static int a;

    /**
     * Size of the moveStep that slide gives a sliding button: positive while it drops into place,
     * negative while it rises away.
     */
    static final int STEP = 4;
    /**
     * Milliseconds the animation thread sleeps between frames.
     */
    static final int DELAY = 20;
    /**
     * Key suffixes for the three looks, indexed by the look number passed to look(), so "bgcolor"
     * with suffix "Over" reads "bgcolorOver".
     */
    static final String[] LOOK = {"", "Over", "Down"};

    Parameters parameters;
    /**
     * Every button built, keyed by name, including submenu buttons not currently in the column; a
     * later duplicate name replaces the earlier entry.
     */
    Hashtable buttons = new Hashtable();
    /**
     * Head of the visible column's singly linked nextButton chain.
     */
    abutton firstButton;
    /**
     * Button currently drawn with the OVER look; mouseMove compares against it so it repaints only
     * on change.
     */
    abutton overButton;
    /**
     * Button pressed by the last mouseDown; mouseUp acts only if the release lands on this same
     * one.
     */
    abutton downButton;
    Image offImage;
    Graphics offGraphics;
    /**
     * The running animation thread or null; run keeps looping only while this field still refers
     * to it, so setting it to null is how moveButtons and stop end it.
     */
    Thread thread;

    public apanel(Parameters parameters) {
        this.parameters = parameters;
    }

    void setPanelSize(Dimension d) {
        resize(d);
    }

    /**
     * Builds every button, then links only the top-level bar's buttons into the column in listed
     * order; submenu buttons wait in the table until slide inserts them. The first repaint comes
     * after every queued image has loaded, and an interrupted wait is ignored.
     */
    void loadingParameter() {
        MediaTracker tracker = new MediaTracker(this);
        abar topBar = new abar();
        fillBar(topBar, this.parameters.getParameter("menu", ""));
        buildBar(topBar, tracker);
        abutton last = null;
        for (int i = 0; i < topBar.buttonAmount; i++) {
            abutton b = (abutton) this.buttons.get(topBar.buttonName[i]);
            if (last == null)
                this.firstButton = b;
            else
                last.nextButton = b;
            last = b;
        }
        try {
            tracker.waitForAll();
        } catch (InterruptedException ie) {
        }
        repaint();
    }

    // the value of key for the button named n: n.key, then key, then dv
    String get(String n, String key, String dv) {
        return this.parameters.getParameter(n + "." + key,
            this.parameters.getParameter(key, dv));
    }

    // the value of key for one look of the button; OVER and DOWN default to UP
    String look(String n, String key, int look, String dv) {
        // For button "B" and look suffix "Over", key "bgcolor" tries B.bgcolorOver, bgcolorOver,
        // B.bgcolor, bgcolor, then dv, in that order; with the empty suffix both lookups use the
        // same key.
        return get(n, key + LOOK[look], get(n, key, dv));
    }

    /**
     * Two passes over the same "|"-separated list: the first only counts, so setNumberButton knows
     * the size before the second pass adds names. Names are trimmed, so "A | B" gives "A" and "B".
     */
    void fillBar(abar bar, String names) {
        int count = 0;
        for (StringMark sm = new StringMark(names, "|"); sm.getNext(null) != null; )
            count++;
        bar.setNumberButton(count);
        for (StringMark sm = new StringMark(names, "|"); sm.getNext(null) != null; )
            bar.addNextButtonName(sm.current.trim());
    }

    /**
     * Numbers go through Integer.parseInt, so a non-numeric value throws NumberFormatException and
     * stops the build; colours are hex, e.g. "FF0000" is red. Width defaults to the panel's
     * current width and height to 20.
     */
    void buildBar(abar bar, MediaTracker tracker) {
        for (int i = 0; i < bar.buttonAmount; i++) {
            String n = bar.buttonName[i];
            abutton b = new abutton(bar);
            b.name = n;
            this.buttons.put(n, b);
            b.buttonText = get(n, "text", n);
            b.r.width = Integer.parseInt(get(n, "width", "" + size().width));
            b.r.height = Integer.parseInt(get(n, "height", "20"));
            b.iconOffsetX = Integer.parseInt(get(n, "iconx", "" + b.iconOffsetX));
            b.iconOffsetY = Integer.parseInt(get(n, "icony", "" + b.iconOffsetY));
            b.isCursor = "true".equals(get(n, "cursor", "false"));
            b.soundName = get(n, "sound", b.soundName);
            for (int k = abutton.UP; k <= abutton.DOWN; k++) {
                String color = look(n, "bgcolor", k, null);
                // The background colour is set only when some key supplies it; otherwise the
                // button keeps abutton's own value for that look.
                if (color != null)
                    b.backgroundColor[k] = new Color(Integer.parseInt(color, 16));
                b.textColor[k] = new Color(Integer.parseInt(look(n, "textcolor", k, "000000"), 16));
                // Images load asynchronously and are registered with the shared tracker that
                // loadingParameter waits on.
                b.backgroundImage[k] = loadImage(look(n, "image", k, null), tracker);
                b.iconImage[k] = loadImage(look(n, "icon", k, null), tracker);
                b.textFace[k] = look(n, "font", k, null);
                b.textSize[k] = Integer.parseInt(look(n, "fontsize", k, "12"));
                b.textX[k] = Integer.parseInt(look(n, "textx", k, "4"));
                b.textY[k] = Integer.parseInt(look(n, "texty", k, "14"));
            }
            b.updateFont();
            String items = get(n, "items", null);
            String url = get(n, "url", null);
            // items wins over url when both are given, and a button with neither has no childBar,
            // so pressing it does nothing. Submenus reuse the same table, so names are global: an
            // "X" inside a submenu reads the same "X.*" keys as a top-level "X".
            if (items != null) {
                b.childBar = new abar();
                fillBar(b.childBar, items);
                buildBar(b.childBar, tracker);
            } else if (url != null) {
                b.childBar = new abar();
                b.childBar.isUrl = true;
                b.childBar.url = url;
                // target keeps abar's own value unless "target" or "n.target" is given.
                b.childBar.target = get(n, "target", b.childBar.target);
            }
        }
    }

    /**
     * A null name means no image for that look; otherwise the name is resolved against the
     * document base.
     */
    Image loadImage(String name, MediaTracker tracker) {
        if (name == null)
            return null;
        Image image = this.parameters.getApplet().getImage(this.parameters.getDocumentBase(), name);
        tracker.addImage(image, 0);
        return image;
    }

    /**
     * Skips Component.update's background clear, since paint clears the offscreen image itself and
     * reaches the screen in one blit.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Synchronized so slide and moveButtons cannot splice the chain while it is being drawn.
     */
    public synchronized void paint(Graphics g) {
        if (this.offImage == null) {
            this.offImage = createImage(size().width, size().height);
            this.offGraphics = this.offImage.getGraphics();
        }
        this.offGraphics.setColor(getBackground());
        this.offGraphics.fillRect(0, 0, size().width, size().height);
        if (this.firstButton != null)
            this.firstButton.paintButton(this.offGraphics, 0, 0);
        g.drawImage(this.offImage, 0, 0, this);
    }

    // gives the button a look and repaints it alone
    synchronized void paintAlone(abutton b, int look) {
        b.select = look;
        // Relies on paint having run once so offGraphics exists; only this button's rectangle is
        // cleared.
        this.offGraphics.setColor(getBackground());
        this.offGraphics.fillRect(b.r.x, b.r.y, b.r.width, b.r.height);
        b.paintButton(this.offGraphics, -1, 0);
        // Draws to the screen at once instead of waiting for a repaint, copying the whole
        // offscreen image.
        Graphics g = getGraphics();
        g.drawImage(this.offImage, 0, 0, this);
        g.dispose();
    }

    // the button on top at x, y: the one nearest the start of the column
    abutton buttonAt(int x, int y) {
        for (abutton b = this.firstButton; b != null; b = b.nextButton)
            if (b.r.inside(x, y))
                return b;
        return null;
    }

    /**
     * Acts only when the hovered button changes. For example, moving within B repaints nothing,
     * while moving from B to A repaints B as UP and A as OVER. The status shows an address only
     * for a link button and is otherwise empty.
     */
    public boolean mouseMove(Event evt, int x, int y) {
        abutton b = buttonAt(x, y);
        if (b != this.overButton) {
            if (this.overButton != null)
                paintAlone(this.overButton, abutton.UP);
            if (b != null)
                paintAlone(b, abutton.OVER);
            this.overButton = b;
            this.parameters.showStatus(b != null && b.childBar != null && b.childBar.isUrl ? b.childBar.url : "");
            setCursor(Cursor.getPredefinedCursor(b != null && b.isCursor ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
        }
        return true;
    }

    /**
     * Resets every button in the table to UP, shown or not, then does a full repaint rather than a
     * paintAlone.
     */
    public boolean mouseExit(Event evt, int x, int y) {
        for (Enumeration e = this.buttons.elements(); e.hasMoreElements(); )
            ((abutton) e.nextElement()).select = abutton.UP;
        this.overButton = null;
        this.parameters.showStatus("");
        repaint();
        return true;
    }

    /**
     * The sound plays on press, resolved against the document base, before any link is followed on
     * release.
     */
    public boolean mouseDown(Event evt, int x, int y) {
        this.downButton = buttonAt(x, y);
        if (this.downButton != null) {
            paintAlone(this.downButton, abutton.DOWN);
            if (this.downButton.soundName != null)
                this.parameters.getApplet().play(this.parameters.getDocumentBase(), this.downButton.soundName);
        }
        return true;
    }

    /**
     * A press dragged off its button and released elsewhere does nothing. The thread starts after
     * every release, even when nothing slides; the first moveButtons pass then finds nothing
     * moving and ends it.
     */
    public boolean mouseUp(Event evt, int x, int y) {
        abutton b = buttonAt(x, y);
        if (b != null && b == this.downButton) {
            paintAlone(b, abutton.OVER);
            pressButton(b);
        }
        this.downButton = null;
        startThread();
        return true;
    }

    /**
     * A link resolves relative to the document base, so "b.html" opens beside the page; a
     * malformed address is printed and otherwise ignored.
     */
    void pressButton(abutton b) {
        if (b.childBar == null)
            return;
        if (b.childBar.isUrl) {
            try {
                this.parameters.showDocument(new URL(this.parameters.getDocumentBase(), b.childBar.url), b.childBar.target);
            } catch (MalformedURLException ex) {
                ex.printStackTrace();
            }
        } else
            slide(b);
    }

    // opens or closes the submenu of n; the thread moves its buttons
    synchronized void slide(abutton n) {
        abar bar = n.childBar;
        // A closing or closed bar opens, and an opening or open bar closes, so a second click
        // mid-slide reverses it.
        boolean open = bar.barstatus == abar.CLOSE || bar.barstatus == abar.CLOSED;
        bar.barstatus = open ? abar.OPEN : abar.CLOSE;
        // the buttons after n that belong to its submenu or to submenus opened inside it
        Vector bars = new Vector();
        bars.addElement(bar);
        abutton last = n;
        // The walk stops at the first button outside every collected bar. Each button it passes is
        // marked to rise, and each nested submenu is marked closing so that moveButtons later
        // settles it as CLOSED.
        while (last.nextButton != null && bars.contains(last.nextButton.parent)) {
            last = last.nextButton;
            last.moveStep = -STEP;
            if (last.childBar != null) {
                bars.addElement(last.childBar);
                last.childBar.barstatus = abar.CLOSE;
            }
        }
        if (open) {
            // drops what a closing left in the column, and links the buttons in behind n
            n.nextButton = last.nextButton;
            // Inserting from the last name back to the first leaves the buttons in listed order
            // after n. For A1|A2, A2 goes in first and then A1 ahead of it, giving A, A1, A2; each
            // starts at n's y.
            for (int i = bar.buttonAmount - 1; i >= 0; i--) {
                abutton b = (abutton) this.buttons.get(bar.buttonName[i]);
                b.r.y = n.r.y;
                b.moveStep = STEP;
                b.select = abutton.UP;
                b.nextButton = n.nextButton;
                n.nextButton = b;
            }
        }
    }

    /**
     * At most one animation thread: a call while one runs does nothing.
     */
    synchronized void startThread() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * An interrupt during the sleep only starts the next frame early.
     */
    public void run() {
        while (this.thread == Thread.currentThread()) {
            moveButtons();
            repaint();
            try {
                Thread.sleep(DELAY);
            } catch (InterruptedException ie) {
            }
        }
    }

    // stops each button that has reached its place, and the thread once nothing moves
    synchronized void moveButtons() {
        boolean moving = false;
        abutton still = null;
        abutton prev = null;
        for (abutton b = this.firstButton; b != null; b = b.nextButton) {
            // A dropping button stops once one more step would reach the bottom of the button
            // before it. For example, with prev at y 0 and height 20 and b at y 16, 16 + 4 >= 20,
            // so b stops. These checks read prev and still, so the chain's first button must be
            // stationary.
            if (b.moveStep > 0 && b.r.y + b.moveStep >= prev.r.y + prev.r.height)
                b.moveStep = 0;
            if (b.moveStep < 0 && b.r.y + b.moveStep <= still.r.y) {
                // prev is not advanced past an unlinked button, so the next button is compared
                // with the same predecessor.
                prev.nextButton = b.nextButton;
                continue;
            }
            if (b.moveStep == 0)
                still = b;
            else
                moving = true;
            prev = b;
        }
        // Bar states are settled (OPEN to OPENED, CLOSE to CLOSED) only on a pass that finds
        // nothing moving.
        if (!moving) {
            for (Enumeration e = this.buttons.elements(); e.hasMoreElements(); ) {
                abar bar = ((abutton) e.nextElement()).childBar;
                if (bar != null && bar.barstatus == abar.OPEN)
                    bar.barstatus = abar.OPENED;
                else if (bar != null && bar.barstatus == abar.CLOSE)
                    bar.barstatus = abar.CLOSED;
            }
            this.thread = null;
        }
    }

    /**
     * The loop ends after its current sleep; the thread is not interrupted.
     */
    void stop() {
        this.thread = null;
    }

    /**
     * Flushes the offscreen image and forgets every button, so a later paint draws only the
     * background.
     */
    void destroy() {
        stop();
        if (this.offImage != null)
            this.offImage.flush();
        this.offImage = null;
        this.offGraphics = null;
        this.firstButton = null;
        this.buttons.clear();
    }
}
