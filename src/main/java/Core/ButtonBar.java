package Core;

import java.util.Vector;

/**
 * Touch regions of the current screen. A tap on one reaches the screen's handleCommand with the
 * region's id; a tap elsewhere reaches it with -1.
 */
public final class ButtonBar {

    public static final int NONE = -1;
    /** A pointer is down. */
    public static boolean busy;
    /**
     * Each entry is {id, x, y, width, height}. A region covers x up to x + width - 1, and y up to
     * y + height - 1.
     */
    private static final Vector buttons = new Vector();

    public static void clear() {
        // GameCanvas clears the regions on every screen switch, dialog close and resize, before
        // the target registers its own.
        buttons.removeAllElements();
    }

    public static void addButton(int id, int x, int y, int width, int height) {
        buttons.addElement(new int[]{id, x, y, width, height});
    }

    /** The id of the last added region under the point, or NONE. */
    public static int find(int x, int y) {
        // Searched from the end, so a region added later wins over one beneath it.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            int[] b = (int[]) buttons.elementAt(i);
            if (x >= b[1] && x < b[1] + b[3] && y >= b[2] && y < b[2] + b[4]) {
                return b[0];
            }
        }
        return NONE;
    }
}
