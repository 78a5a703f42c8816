package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen 9, "other games". (Being written.)
 */
public final class Controller extends Core.BaseScreen {

    Tooltip tooltip = new Tooltip(this);
    Core.TextField subscriber = new Core.TextField("", 12, 3);

    static void drawPanel(Controller owner, Graphics g, int x, int y, int width, int height, int color,
            int a, int b, int c, int d, int e, int f, int h, int i, boolean fill) {
    }

    static int panelColor(Controller owner) {
        return 0;
    }

    static void drawText(Controller owner, Graphics g, String text, int x, int y, int align, int color) {
    }

    void onResponse(short id, String body) {
    }

    void onResponse(short id, byte[] data) {
    }

    void handleResult(short id, String body) {
    }
}
