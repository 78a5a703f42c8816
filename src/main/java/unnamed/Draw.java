package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Numbers drawn on the game's screens, and the name and score as the score SMS carries them.
 */
public final class Draw {

    /**
     * The shadow and the text share one of these two fonts, so the centring below measures the
     * font that is drawn.
     */
    private static final Font SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static final Font LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /** HUD values: score, time left and level. */
    public static void drawNumber(Graphics g, int value, int x, int y, int anchor) {
        drawString(g, SMALL, String.valueOf(value), x, y, anchor);
    }

    public static void drawScore(Graphics g, int score, int x, int y, int anchor) {
        drawString(g, LARGE, String.valueOf(score), x, y, anchor);
    }

    /** The distance left, under each marker. */
    public static void drawCount(Graphics g, int count, int x, int y, int anchor) {
        drawString(g, SMALL, String.valueOf(count), x, y, anchor);
    }

    public static void drawLevelNumber(Graphics g, int level, int x, int y, int anchor) {
        drawString(g, SMALL, String.valueOf(level), x, y, anchor);
    }

    /** Name and score as one word each, for the score SMS. */
    public static String encode(String name, int score) {
        // Trimming first keeps outer spaces from turning into underscores; only ' ' is replaced.
        // For example, " Ann Lee " with 120 gives "Ann_Lee 120".
        return name.trim().replace(' ', '_') + " " + score;
    }

    /** White text with a black shadow. VCENTER, which text may not take, centres on the font height. */
    private static void drawString(Graphics g, Font font, String text, int x, int y, int anchor) {
        // MIDP rejects VCENTER for text. Moving up half the font height and anchoring at TOP
        // centres it instead: with a 14-pixel font, y moves up 7.
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        } else if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            // An anchor that names only one axis is refused, so the missing one is filled in with
            // TOP or LEFT.
            anchor |= Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0) {
            anchor |= Graphics.LEFT;
        }
        g.setFont(font);
        g.setColor(0);
        // The shadow goes first, one pixel down and right, so the white text covers all of it but
        // its lower right edge.
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(0xffffff);
        g.drawString(text, x, y, anchor);
    }
}
