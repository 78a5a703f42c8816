/*
 * Runs a pool of 23 ground obstacles that scroll toward the player. initAll must run first,
 * because it creates the pool and sets groundY. spawnWave then fills the first count slots with
 * kinds chosen per level, placing each one a random gap further right. On every tick, update moves
 * an obstacle left, rebuilds its hitboxes and tests them against the player's hitbox. Once an
 * obstacle leaves the screen it is recycled past the rightmost one, so the same slots repeat.
 * Drawing is split into back half, glow and front half, so the player can be drawn between the
 * ring halves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Bullet {

    private int index;

    int x;
    int y;
    int width;
    int height;
    int type;
    /**
     * Horizontal distance between the two ring centres of types 2 to 4; each ring sits spacing/2
     * from x.
     */
    int spacing;

    private Box[] hitboxes;
    /**
     * Number of leading entries of hitboxes in use for the current type: 2, 3, 4 or 5.
     */
    private int hitboxCount;

    AnimatedSprite spriteA;
    AnimatedSprite spriteB;
    /**
     * False once the pickup of types 1, 3 or 4 is taken; setup and reset set it true again.
     */
    boolean active;

    private boolean alive;

    public static int groundY;

    public static Bullet[] instances;
    public static int count;
    /**
     * Slot of the obstacle furthest right; reset places the next recycled obstacle a gap to its
     * right and then takes over this role.
     */
    private static int lastIndex;
    /**
     * Slot of the last obstacle whose hazard hitbox overlapped the player.
     */
    public static int lastHit;

    public static void initAll() {
        System.out.println("init Fire");
        groundY = Core.GameCanvas.height - 180;

        // 23 slots cover the largest wave. Level 4 needs 9+2+2+3+1, plus two slots for each of its
        // 2 kind-5 pairs, which makes 21.
        instances = new Bullet[23];

        for (int i = 0; i < 23; ++i) {
            instances[i] = new Bullet();
            instances[i].index = i;
        }

    }

    public static void spawnWave(int level) {
        if (level > 4) {
            level = 4;
        }

        if (level < 0) {
            level = 0;
        }

        int[] counts = new int[]{0, 0, 0, 0, 0, 0};
        int posX = 0;
        int slot = 0;
        switch (level) {
            case 0:
                counts[0] = 14;
                counts[1] = 2;
                break;
            case 1:
                counts[0] = 12;
                counts[1] = 4;
                counts[2] = 1;
                break;
            case 2:
                counts[0] = 9;
                counts[1] = 5;
                counts[2] = 2;
                counts[3] = 1;
                counts[5] = 1;
                break;
            case 3:
                counts[0] = 9;
                counts[1] = 4;
                counts[2] = 1;
                counts[3] = 2;
                counts[4] = 1;
                counts[5] = 1;
                break;
            case 4:
                counts[0] = 9;
                counts[1] = 2;
                counts[2] = 2;
                counts[3] = 3;
                counts[4] = 1;
                counts[5] = 2;
        }

        count = 0;

        // kind 5 places a pair of type 0 obstacles, so it takes two slots
        for (int i = 0; i < 6; ++i) {
            if (i == 5) {
                count += counts[5] << 1;
            } else {
                count += counts[i];
            }
        }

        // remaining drops by one or two as obstacles are placed. The counts themselves are never
        // reduced, so any kind with a positive count stays eligible and only the total is fixed.
        int remaining = count;

        while (remaining > 0) {
            int attempts = 0;

            do {
                // Kinds are drawn uniformly. A kind with count 0, or kind 5 with only one slot
                // left, is drawn again, up to 102 draws before the outer loop starts a fresh
                // round.
                int kind = GameScreen.random.nextInt(6);

                System.out.println("rd " + kind);
                if (counts[kind] > 0) {
                    if (kind == 5 && remaining >= 2) {
                        remaining -= 2;
                        // The gap is 320 plus 0 to 79, minus variant*80/3 in integer division:
                        // variant 0 gives 320 to 399, variant 3 gives 240 to 319.
                        posX += 320 + GameScreen.random.nextInt(80) - (GameWorld.instance.variant * 40 << 1) / 3;
                        instances[slot].setup(0, posX, groundY);
                        ++slot;
                        // Both obstacles of a pair are type 0, the second 120 to the right of the
                        // first, and each takes its own slot.
                        posX += 120;
                        instances[slot].setup(0, posX, groundY);
                        ++slot;
                        break;
                    }

                    if (kind != 5) {
                        --remaining;
                        posX += 320 + GameScreen.random.nextInt(80) - (GameWorld.instance.variant * 40 << 1) / 3;
                        instances[slot].setup(kind, posX, groundY);
                        ++slot;
                        break;
                    }
                }
            } while (attempts++ <= 100);

            System.out.println("load fire");
        }

        // Slots are filled left to right, and the loop ends only when remaining is 0, so slot
        // count-1 holds the rightmost obstacle.
        lastIndex = count - 1;
    }

    public Bullet() {
        this.spacing = 20;
        this.alive = true;
        this.hitboxes = new Box[5];

        for (int i = 0; i < 5; ++i) {
            this.hitboxes[i] = new Box();
        }

        this.spriteA = new AnimatedSprite();
        this.spriteB = new AnimatedSprite();
    }

    public final void reset(boolean force) {
        // An obstacle more than 50 left of the camera offset, or any obstacle when forced, jumps a
        // random gap past the rightmost one. Its type and sprites stay, and its hitboxes follow on
        // the next update.
        if (this.x < GameWorld.camera.offset - 50 || force) {
            // move behind the obstacle that was placed last
            this.x = instances[lastIndex].x + 320 + GameScreen.random.nextInt(80) - (GameWorld.instance.variant * 40 << 1) / 3;
            // The moved obstacle is now rightmost, so the next recycled one queues after it.
            lastIndex = this.index;
            System.out.println("resetX: " + this.x);
            this.active = true;
            this.alive = true;
        }

    }

    private void setup(int type, int x, int y) {
        this.active = true;
        this.type = type;
        this.x = x;
        this.y = y;
        // Type 0 and type 2 rings play one animation and type 1 plays the other. Types 3 and 4
        // also start spriteB, with the two animations swapped, one per ring as drawRings uses
        // them. Types 0 to 2 leave spriteB untouched.
        switch (type) {
            case 0:
                this.spriteA.play(Assets.fireAnimation, 0, 1, 3);
                break;
            case 1:
                this.spriteA.play(Assets.fireAnimation, 2, 3, 3);
                break;
            case 2:
                this.spriteA.play(Assets.fireAnimation, 0, 1, 3);
                break;
            case 3:
                this.spriteA.play(Assets.fireAnimation, 2, 3, 3);
                this.spriteB.play(Assets.fireAnimation, 0, 1, 3);
                break;
            case 4:
                this.spriteA.play(Assets.fireAnimation, 0, 1, 3);
                this.spriteB.play(Assets.fireAnimation, 2, 3, 3);
        }

        this.updateHitboxes();
    }

    private void updateHitboxes() {
        // Each ring gets two 20 by 10 boxes centred on its x: one at y, one at y plus the ring
        // image height minus 10. Types 1, 3 and 4 add a last 20 by 20 pickup box at y+10. Example:
        // type 2 at x 500 with spacing 20 puts the left ring's boxes at x 480 and the right ring's
        // at 500.
        switch (this.type) {
            case 0:
                this.hitboxes[0].x = this.x - 10;
                this.hitboxes[0].y = this.y + Assets.fireAnimation[0].getHeight() - 10;
                this.hitboxes[0].width = 20;
                this.hitboxes[0].height = 10;
                this.hitboxes[1].x = this.x - 10;
                this.hitboxes[1].y = this.y;
                this.hitboxes[1].width = 20;
                this.hitboxes[1].height = 10;
                this.hitboxCount = 2;
                return;
            case 1:
                this.hitboxes[0].x = this.x - 10;
                this.hitboxes[0].y = this.y + Assets.fireAnimation[2].getHeight() - 10;
                this.hitboxes[0].width = 20;
                this.hitboxes[0].height = 10;
                this.hitboxes[1].x = this.x - 10;
                this.hitboxes[1].y = this.y;
                this.hitboxes[1].width = 20;
                this.hitboxes[1].height = 10;
                this.hitboxes[2].x = this.x - 10;
                this.hitboxes[2].y = this.y + 10;
                this.hitboxes[2].width = 20;
                this.hitboxes[2].height = 20;
                this.hitboxCount = 3;
                return;
            case 2:
                this.hitboxes[0].x = this.x - 10 - this.spacing / 2;
                this.hitboxes[0].y = this.y + Assets.fireAnimation[0].getHeight() - 10;
                this.hitboxes[0].width = 20;
                this.hitboxes[0].height = 10;
                this.hitboxes[1].x = this.x - 10 - this.spacing / 2;
                this.hitboxes[1].y = this.y;
                this.hitboxes[1].width = 20;
                this.hitboxes[1].height = 10;
                this.hitboxes[2].x = this.x - 10 + this.spacing / 2;
                this.hitboxes[2].y = this.y + Assets.fireAnimation[0].getHeight() - 10;
                this.hitboxes[2].width = 20;
                this.hitboxes[2].height = 10;
                this.hitboxes[3].x = this.x - 10 + this.spacing / 2;
                this.hitboxes[3].y = this.y;
                this.hitboxes[3].width = 20;
                this.hitboxes[3].height = 10;
                this.hitboxCount = 4;
                return;
            case 3:
                this.hitboxes[0].x = this.x - 10 - this.spacing / 2;
                this.hitboxes[0].y = this.y + Assets.fireAnimation[2].getHeight() - 10;
                this.hitboxes[0].width = 20;
                this.hitboxes[0].height = 10;
                this.hitboxes[1].x = this.x - 10 - this.spacing / 2;
                this.hitboxes[1].y = this.y;
                this.hitboxes[1].width = 20;
                this.hitboxes[1].height = 10;
                this.hitboxes[2].x = this.x - 10 + this.spacing / 2;
                this.hitboxes[2].y = this.y + Assets.fireAnimation[0].getHeight() - 10;
                this.hitboxes[2].width = 20;
                this.hitboxes[2].height = 10;
                this.hitboxes[3].x = this.x - 10 + this.spacing / 2;
                this.hitboxes[3].y = this.y;
                this.hitboxes[3].width = 20;
                this.hitboxes[3].height = 10;
                // The type 3 pickup sits on the left ring.
                this.hitboxes[4].x = this.x - 10 - this.spacing / 2;
                this.hitboxes[4].y = this.y + 10;
                this.hitboxes[4].width = 20;
                this.hitboxes[4].height = 20;
                this.hitboxCount = 5;
                return;
            case 4:
                this.hitboxes[0].x = this.x - 10 - this.spacing / 2;
                this.hitboxes[0].y = this.y + Assets.fireAnimation[0].getHeight() - 10;
                this.hitboxes[0].width = 20;
                this.hitboxes[0].height = 10;
                this.hitboxes[1].x = this.x - 10 - this.spacing / 2;
                this.hitboxes[1].y = this.y;
                this.hitboxes[1].width = 20;
                this.hitboxes[1].height = 10;
                this.hitboxes[2].x = this.x - 10 + this.spacing / 2;
                this.hitboxes[2].y = this.y + Assets.fireAnimation[2].getHeight() - 10;
                this.hitboxes[2].width = 20;
                this.hitboxes[2].height = 10;
                this.hitboxes[3].x = this.x - 10 + this.spacing / 2;
                this.hitboxes[3].y = this.y;
                this.hitboxes[3].width = 20;
                this.hitboxes[3].height = 10;
                // The type 4 pickup sits on the right ring.
                this.hitboxes[4].x = this.x - 10 + this.spacing / 2;
                this.hitboxes[4].y = this.y + 10;
                this.hitboxes[4].width = 20;
                this.hitboxes[4].height = 20;
                this.hitboxCount = 5;
            default:
        }
    }

    public final void update() {
        // Nothing moves or collides while the player's state is 2 or 3.
        if (GameWorld.player.state != 2 && GameWorld.player.state != 3) {
            // Obstacles move one world unit per tick; the camera offset is subtracted only when
            // drawing.
            this.x--;
            this.updateHitboxes();
            for (int i = 0; i < this.hitboxCount; ++i) {
                // for types 1, 3 and 4 the last hitbox is a pickup, not a hazard
                if (i == this.hitboxCount - 1 && (this.type == 1 || this.type == 3 || this.type == 4)) {
                    if (GameWorld.rectsOverlap(this.hitboxes[i].x, this.hitboxes[i].y, this.hitboxes[i].width, this.hitboxes[i].height, GameWorld.player.hitbox.x, GameWorld.player.hitbox.y, GameWorld.player.hitbox.width, GameWorld.player.hitbox.height) && this.active) {
                        System.out.println("collisionMoney");
                        this.active = false;
                        this.alive = false;
                        GameWorld.player.collectCoin(this.type);
                    }
                } else if (GameWorld.rectsOverlap(this.hitboxes[i].x, this.hitboxes[i].y, this.hitboxes[i].width, this.hitboxes[i].height, GameWorld.player.hitbox.x, GameWorld.player.hitbox.y, GameWorld.player.hitbox.width, GameWorld.player.hitbox.height)) {
                    lastHit = this.index;
                    GameWorld.player.checkFireCollision();
                }
            }

            this.reset(false);
            this.spriteA.advance();
            this.spriteB.advance();
            // Types 0 and 2 have no pickup, so they pay out when their x passes the player's posX.
            // alive limits this to once until reset.
            if ((this.type == 0 || this.type == 2) && this.x < GameWorld.player.posX && this.alive) {
                this.alive = false;
                GameWorld.player.collectCoin(this.type);
            }
        }

    }

    /**
     * The back half of each ring, drawn before the player.
     */
    public final void drawBackHalf(Graphics g) {
        this.drawRings(g, 0);
    }

    /**
     * The pickup of types 1, 3 and 4 until it is taken.
     */
    public final void drawGlow(Graphics g) {
        // frame % 2 alternates between fireAnimation images 6 and 7. The glow is centred on the
        // pickup box, with x shifted by the camera offset and y used as is.
        if ((this.type == 1 || this.type == 3 || this.type == 4) && this.active) {
            Box pickup = this.hitboxes[this.hitboxCount - 1];
            g.drawImage(Assets.fireAnimation[6 + this.spriteA.frame % 2], pickup.x + pickup.width / 2 - GameWorld.camera.offset, pickup.y + pickup.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The front half of each ring, drawn after the player so the ring closes around it.
     */
    public final void drawFrontHalf(Graphics g) {
        this.drawRings(g, 1);
    }

    // Types 0 and 1 are one ring at x; types 2 to 4 two rings spacing/2 either side of x.
    private void drawRings(Graphics g, int half) {
        if (this.type < 2) {
            drawHalf(g, this.spriteA, this.x, half);
        } else {
            drawHalf(g, this.spriteA, this.x - this.spacing / 2, half);
            // Type 2 draws spriteA for both rings, so they animate in step.
            drawHalf(g, this.type == 2 ? this.spriteA : this.spriteB, this.x + this.spacing / 2, half);
        }
    }

    /**
     * Copies the left (half 0) or right (half 1) half of the sprite's current image, so the halves
     * meet at centerX on screen. Example: a 40 wide image gives halfWidth 20; half 0 draws source
     * 0 to 20 at centerX-offset-20, and half 1 draws source 20 to 40 at centerX-offset.
     */
    private void drawHalf(Graphics g, AnimatedSprite sprite, int centerX, int half) {
        Image image = sprite.frames[sprite.first + sprite.frame];
        int halfWidth = image.getWidth() / 2;
        g.drawRegion(image, half * halfWidth, 0, halfWidth, image.getHeight(), Sprite.TRANS_NONE,
                centerX - GameWorld.camera.offset - halfWidth + half * halfWidth, this.y, Graphics.TOP | Graphics.LEFT);
    }
}
