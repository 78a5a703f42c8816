package Core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. GameCanvas calls the hooks: loadResources when the screen opens,
 * registerButtons after it, layout on a size change, update every tick, paint, the key and
 * pointer hooks, handleCommand for a tap on a ButtonBar region, and releaseResources when it
 * closes.
 */
public abstract class BaseScreen {

    /** screenState: shown and active. A dialog open over the screen sets it to COVERED. */
    public static final int ACTIVE = 4;
    public static final int COVERED = 5;

    /**
     * Set by GameCanvas.switchScreen to the id the screen was made for. A full switch saves it as
     * previousId for goBack.
     */
    public short screenId;
    public int screenState;
    public int x;
    public int y;
    /**
     * These are read once, when the screen object is made. sizeChanged later updates width and
     * height but never the clip fields.
     */
    public int width = GameCanvas.width;
    public int height = GameCanvas.height;
    public int clipX;
    public int clipY;
    public int clipWidth = GameCanvas.width;
    public int clipHeight = GameCanvas.height;
    protected final Sound sound = Sound.player;

    public void loadResources() {
    }

    public void releaseResources() {
    }

    public void layout() {
    }

    public void registerButtons() {
    }

    public void update() {
    }

    public void paint(Graphics g) {
    }

    public void handleKey(int key) {
    }

    public void handleKeyRelease(int key) {
    }

    public void handleCommand(int id, int x, int y) {
    }

    public void onPointerPressed(int pointerId, int x, int y) {
    }

    public void onPointerDragged(int pointerId, int x, int y) {
    }

    public void onPointerReleased(int pointerId, int x, int y) {
    }

    /** Closes any dialog and shows the screen with this id. */
    public static void goTo(short id) {
        GameCanvas.instance.switchScreen(id, false, 0);
    }

    /** Opens the screen with this id over the current one. */
    public static void openDialog(short id) {
        GameCanvas.instance.switchScreen(id, true, 0);
    }

    public static void resumeGame() {
        GameCanvas.instance.closeDialog();
    }

    public static void goBack() {
        // previousId is the screen replaced by the last full switch. Going back makes a fresh
        // screen of that id, not the old object.
        goTo(GameCanvas.instance.previousId);
    }

    public static void exitGame() {
        GMain.gMidlet.exit();
    }

    /** Keeps drawing inside the screen, less a bottom margin for the soft keys. */
    public void setViewport(int maxWidth, int maxHeight, int bottomMargin) {
        // The clip always starts at the top-left corner and only the height shrinks. For example,
        // a bottomMargin of 50 on a 320 px high screen leaves a clip 270 px high.
        clipX = 0;
        clipY = 0;
        clipWidth = GameCanvas.width;
        clipHeight = GameCanvas.height - bottomMargin;
    }

    public void paintBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(clipX, clipY, clipWidth, clipHeight);
    }

    public void drawForeground(Graphics g) {
        // Resets the clip to the whole canvas so that later drawing can reach the soft-key margin
        // again.
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    }

    /** align: 0 left, 1 right, anything else centred; y is the top of the text. */
    public static void drawText(Graphics g, String text, int x, int y, int align) {
        // Uses the canvas's small plain font in orange. drawLabel uses a bold medium system font
        // in blue.
        drawString(g, GameCanvas.instance.font.font, 0xff6600, text, x, y, align);
    }

    public static void drawLabel(Graphics g, String text, int x, int y, int align) {
        drawString(g, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM), 0x0066cc, text, x, y, align);
    }

    private static void drawString(Graphics g, Font font, int color, String text, int x, int y, int align) {
        // A null text draws nothing and leaves the font and colour as they were.
        if (text == null) {
            return;
        }
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER));
    }
}
