/*
 * Holds a sprite that plays one of two frame ranges of Assets.pipeImages, and a 20 by 20 cursor
 * box; the constructor sets defaults and calls setMode(0), and later setMode calls swap between
 * the ranges.
 */
package unnamed;

final class Blinker {

    int speed;

    int mode;
    boolean visibleA;
    boolean visibleB;
    AnimatedSprite sprite;
    int frameA;
    int frameB;
    Box cursor;

    public Blinker(GameState gameState) {
        speed = 8;
        mode = 0;
        frameA = 10;
        sprite = new AnimatedSprite();
        cursor = new Box();
        cursor.width = 20;
        cursor.height = 20;
        setMode(0);
    }

    public final void setMode(int mode) {
        // switching the animation must not move the sprite vertically
        int savedY = sprite.y;
        // Only 0 picks the first range; any other value picks the second.
        if (mode == 0) {
            sprite.play(Assets.pipeImages, 0, 2, 3);
        } else {
            sprite.play(Assets.pipeImages, 3, 5, 3);
        }
        sprite.y = savedY;
        this.mode = mode;
    }

}
