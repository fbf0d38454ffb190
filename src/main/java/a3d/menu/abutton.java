/*
 * Draws one menu button in one of three states (up, over, down) chosen by `select`, each state
 * having its own fill colour, background image, icon, text colour, text offset and font.
 * paintButton places the button and first paints the buttons chained through nextButton, each
 * starting at the bottom edge of the one before, so a whole column is laid out from its first
 * button. Text is cut into pieces at "|" with StringMark, and a piece that begins with "[x,y]"
 * moves the drawing point. updateFont builds the per-state fonts from textFace and textSize that
 * paintText uses.
 */
package a3d.menu;

import a3d.utils.StringMark;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class abutton extends Canvas {
    static final int UP = 0;
    static final int OVER = 1;
    static final int DOWN = 2;

    /**
     * When non-zero, refreshRectangle moves r.y by this amount on every paint instead of setting
     * it, so a value of 2 moves the button two pixels down per paint.
     */
    int moveStep;
    /**
     * Each per-state array is indexed by UP, OVER or DOWN.
     */
    Image[] backgroundImage = new Image[3];
    Image[] iconImage = new Image[3];
    Color[] backgroundColor = new Color[3];
    Color[] textColor = new Color[3];
    int[] textX = new int[3];
    int[] textY = new int[3];
    int[] textSize = new int[3];
    String[] textFace = new String[3];
    Font[] textFont = new Font[3];
    String buttonText;

    /**
     * The icon is drawn this many pixels from the left edge, and an iconOffsetY of -1 centres it
     * vertically.
     */
    int iconOffsetX = 6;
    int iconOffsetY = -1;
    boolean isCursor;
    String soundName = null;
    /**
     * Index into every per-state array, so it must stay between 0 and 2.
     */
    int select;
    Rectangle r;
    String name;
    abutton nextButton;
    abar parent;
    abar childBar = null;

    public abutton(abar abar) {
        this.r = new Rectangle();
        this.parent = abar;
    }

    public void finalize()
    {
        this.backgroundImage[UP]=null;
        this.backgroundImage[OVER]=null;
        this.backgroundImage[DOWN]=null;

        this.iconImage[UP]=null;
        this.iconImage[OVER]=null;
        this.iconImage[DOWN]=null;
    }


    void refreshRectangle(int y) {
        if (this.moveStep == 0)
            this.r.y = y;
        else
            this.r.y += this.moveStep;
    }

    void paintText(Graphics gr) {
        // A NullPointerException anywhere while drawing the text is swallowed, so the text is
        // skipped and the rest of the button still paints.
        try {
            if (this.buttonText != null) {
                gr.setColor(this.textColor[this.select]);
                gr.setFont(this.textFont[this.select]);
                drawTaggedText(gr);
            }
        } catch (NullPointerException npe) {
        }
    }

    private void drawTaggedText(Graphics gr) {
        StringMark sm = new StringMark(this.buttonText, "|");
        // The drawing point starts at the state's text offset, measured from the button's top-left
        // corner.
        int x = this.textX[this.select] + this.r.x;
        int y = this.textY[this.select] + this.r.y;
        FontMetrics fm = gr.getFontMetrics(this.textFont[this.select]);
        String str="";
        // An empty piece also comes back as null and ends the loop, so "a||b" draws only "a";
        // after the last piece StringMark returns null as well.
        while (sm.getNext(null) != null) {

            // A piece such as "[10,20]Text" is drawn at (r.x+10, r.y+20), and the drawing point is
            // not moved down after it.
            if (sm.current.startsWith("[")) {
                str = sm.current.substring(1, sm.current.indexOf("]")) ;
                sm.current = sm.current.substring(sm.current.indexOf("]") + 1);
                StringMark sx = new StringMark(str, ",");
                x = Integer.parseInt(sx.getNext("" + x)) + this.r.x;
                y = Integer.parseInt(sx.getNext("" + y)) + this.r.y;
                gr.drawString(sm.current, x, y);
            } else {
                gr.drawString(sm.current, x, y);
                // Plain pieces stack down by the font height, so with a height of 15 they land at
                // y, y+15 and y+30.
                y += fm.getHeight();
            }
        }
    }

    /**
     * The argument y is where this button's top should go; -1 paints only this button. fy is the
     * larger of the y values seen so far and is handed down the chain.
     */
    void paintButton(Graphics gr, int y, int fy) {

        // y == -1 paints this button alone, without repositioning or painting the following buttons
        if (y != -1) {
            refreshRectangle(y);
            y = (y < fy) ? fy : y;
            if (this.nextButton != null) {
                // The following buttons are painted before this one, so this button is drawn over
                // any overlap with them.
                this.nextButton.paintButton(gr, this.r.y + this.r.height, y);
            }
        }

        // The layers are colour fill, background image, icon and then text, and each is skipped
        // when the current state has no value for it.
        if (this.backgroundColor[this.select] != null) {
            gr.setColor(this.backgroundColor[this.select]);
            gr.fillRect(this.r.x, this.r.y, this.r.width, this.r.height);
        }

        if (this.backgroundImage[this.select] != null)
            gr.drawImage(this.backgroundImage[this.select], this.r.x, this.r.y, this);

        if (this.iconImage[this.select] != null) {
            // With iconOffsetY at -1 the icon is centred: a 30-pixel button and a 16-pixel icon
            // give r.y+7.
            int iconY =
                this.iconOffsetY == -1
                    ? this.r.y
                        + (this.r.height - this.iconImage[this.select].getHeight(null)) / 2
                    : this.r.y + this.iconOffsetY;
            gr.drawImage(this.iconImage[this.select],
                this.r.x + this.iconOffsetX, iconY, this);
        }

        paintText(gr);

        if (apanel.a != 0)
            mode++;

    }

    /**
     * If a Font cannot be built from a state's face and size, that state falls back to a plain
     * 12-point font with a fixed face.
     */
    void updateFont() {
        for (int i = 0; i < 3; i++) {
            try {
                this.textFont[i] =
                    new Font(this.textFace[i], Font.PLAIN, this.textSize[i]);
            } catch (Exception ex) {
                this.textFont[i] =
                    new Font(decodeString(""), Font.PLAIN, 12);
            }
        }
    }


    // XOR-decodes a string constant with a five-character repeating key
    private static String decodeString(String str) {
        char[] ac = str.toCharArray();
        int i = 0;
        while (i < ac.length) {
            char c;
            switch (i % 5) {
                default:
                    c = 't';
                    break;
                case 0:
                    c = 'q';
                    break;
                case 1:
                    c = '_';
                    break;
                case 2:
                    c = 'Y';
                    break;
                case 3:
                    c = '{';
                    break;
            }
            ac[i] = (char) (ac[i] ^ c);
            i++;
        }
        return new String(ac);
    }

    /**
     * Static, so it is shared by every button; paintButton increments it, and abar and
     * anything3dMenu test it against zero.
     */
    public static int mode;
}
