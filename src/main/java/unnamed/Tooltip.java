/*
 * A timed text panel drawn inside its Controller's clip area. show stores the text, sets a 50-tick
 * timer and wraps the text into lines. tick counts the timer down, and paint draws nothing once it
 * reaches 0. showPersistent sets -1, which tick never changes, so the panel stays until hide.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public class Tooltip {

    // ticks left to show; -1 keeps the tooltip until hide() is called
    public int timer;

    private Controller owner;

    private String text;
    private int x, y, width, height;
    private String[] lines;

    public Tooltip() {
    }

    /**
     * Decodes a fixed byte string with Core.StringDecoder and reads the result as UTF-8; returns
     * null if UTF-8 is unsupported.
     */
    public static String decodeText() {
        try {
            Core.StringDecoder decoder = new Core.StringDecoder();
            byte[] str = "AAAAEP9hS8Ya29mptKcze/cokHs=".getBytes("UTF-8");
            return new String(decoder.decode(str), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    Tooltip(Controller owner) {
        this.owner = owner;
        timer = 0;
    }

    public void show(String text) {
        this.text = text;
        // The timer is set before layout, because layout returns early while the timer is 0.
        timer = 50;
        layout();
    }

    public void showPersistent(String text) {
        show(text);
        timer = -1;
    }

    public void hide() {
        timer = 0;
    }

    public void tick() {
        if (timer > 0) {
            timer--;
        }
    }

    public void paint(Graphics g) {
        if (timer == 0) {
            return;
        }
        if (lines == null) {
            return;
        }
        g.setClip(((Controller) owner).clipX, ((Controller) owner).clipY, ((Controller) owner).clipWidth, owner.clipHeight);
        Controller.drawPanel(owner, g, owner.tooltip.x, owner.tooltip.y, owner.tooltip.width, owner.tooltip.height, Controller.panelColor(owner), 18, 16, 11, 9, 20, 70, 16, 20, true);
        for (int i = 0; i < lines.length; i++) {
            Controller.drawText(owner, g, lines[i], (int) (Core.GameCanvas.width >> 1), (int) (owner.tooltip.y + 13 + (i * 18)), 2, 13056);
        }
    }

    public void layout() {
        if (timer == 0) {
            return;
        }
        if (text == null || text.length() == 0) {
            return;
        }
        // The panel is 50 narrower than the clip, the text wraps 10 narrower than the panel, and
        // each line is 18 high plus 20 padding; x centres the panel. Example: clip width 240 on a
        // 240 wide canvas gives width 190 and x 25.
        width = ((Controller) owner).clipWidth - 50;
        lines = Core.GameCanvas.instance.font.wrapText(text, width - 10);
        height = lines.length * 18 + 20;
        x = Core.GameCanvas.width - width >> 1;
        // The panel's bottom ends 70 above the canvas bottom, moved up further by clipY.
        y = Core.GameCanvas.height - ((int) ((Controller) owner).clipY) - height - 70;
    }
}
