/*
 * Keeps the camera offset near a given x.
 */
package unnamed;

public final class Scroller {

    int offset;

    /**
     * The lower bound is x minus a margin: 30 for variant 3, half the width for variant 4,
     * otherwise 50. The offset is then capped at x - 10 and at the level end, levelLength * 40 +
     * 120 - width, with the later caps winning. For example, x = 500 with variant 0 moves an
     * offset of 300 up to 450.
     */
    public final void clampOffset(int x) {
        if (offset < x - (GameWorld.instance.variant != 3 ? (GameWorld.instance.variant == 4 ? Core.GameCanvas.width / 2 : 50) : 30)) {
            offset = x - (GameWorld.instance.variant != 3 ? (GameWorld.instance.variant == 4 ? Core.GameCanvas.width / 2 : 50) : 30);
        }

        if (offset > x - 10) {
            offset = x - 10;
        }

        if (offset > GameWorld.levelLength * 40 + 120 - Core.GameCanvas.width) {
            offset = GameWorld.levelLength * 40 + 120 - Core.GameCanvas.width;
        }
    }
}
