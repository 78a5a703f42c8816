package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Represents pads placed along the ground in the rope stage.
 *
 * The middle third of each pad is checked against the player's hit box;
 * on overlap the player's hit handler is called.
 */
public final class HangBar {
    private int worldX;
    private int y;

    /**
     * Read at construction, so Assets.padImage must already be loaded (stage 4 images) before
     * initBars runs.
     */
    private int width = Assets.padImage.getWidth();
    private int height = Assets.padImage.getHeight();

    public static int count = 8;
    public static HangBar[] bars;


    /**
     * Creates the pads, spaced 200 pixels apart starting at x = 230.
     */
    public static void initBars() {
        bars = new HangBar[count];
        for (int i = 0; i < count; i++) {
            bars[i] = new HangBar();
            // Pads sit at 230, 430 … 1630 in world x.
            bars[i].worldX = 230 + i * 200 ;
        }
    }

    public final void update() {
        // Only the middle third of the pad is hit-tested. The check uses y from the previous
        // update, since y is set afterwards; on the first call it is still 0.
        if (GameWorld.rectsOverlap(this.worldX + this.width / 3, this.y,
                this.width / 3, this.height,
                GameWorld.player.hitbox.x, GameWorld.player.hitbox.y,
                GameWorld.player.hitbox.width, GameWorld.player.hitbox.height)) {
            GameWorld.player.reset();
        }
        y = GameWorld.groundY;
    }

    public final void render(Graphics g) {
        g.drawImage(Assets.padImage, worldX - GameWorld.camera.offset, y,
                Graphics.TOP | Graphics.LEFT);
    }

}
