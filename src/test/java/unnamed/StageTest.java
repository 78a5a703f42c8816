package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.Game;
import Core.KeyInput;

/**
 * Each stage type played from its level: jumping scores, a hit costs a life and respawns, and the
 * goal counts the time left into the score and starts the next level.
 */
public class StageTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    /** Jumps (fire) whenever the rule says so, until the score rises. */
    static void jumpUntilScore(BooleanSupplier rule, int maxTicks) {
        // Fire is pressed only in states 0, 4 and 5. A score counts only once the jump (state 1)
        // has ended.
        GameState p = GameWorld.player;
        assertTrue("no score", Game.until(() -> {
            if ((p.state == 0 || p.state == 4 || p.state == 5) && rule.getAsBoolean()) {
                Game.key(Game.FIRE);
            }
            return GameScreen.score > 0 && p.state != 1;
        }, maxTicks));
    }

    /** Without jumping the player is hit: one life less, and the level goes on from nextStep(2). */
    static void runIntoHazard(BooleanSupplier jump) {
        // State 2 is the hit. The life goes afterwards, during phase 0, and play resumes in phase
        // 1 within 40 ticks.
        int lives = GameScreen.lives;
        assertTrue(Game.until(() -> {
            if (jump.getAsBoolean()) {
                Game.key(Game.FIRE);
            }
            return GameWorld.player.state == 2;
        }, 1500));
        assertTrue(Game.until(() -> GameScreen.lives < lives, 300));
        assertEquals(lives - 1, GameScreen.lives);
        assertEquals(0, GameScreen.instance.phase);
        assertTrue(Game.until(() -> GameScreen.instance.phase == 1, 40));
    }

    /** From where the test put the player, the goal: state 3, the time bonus, then the next level. */
    static void reachGoal(int level, BooleanSupplier jump) {
        // The time bonus must exceed 5000, so the goal is reached early. The next level's stage is
        // level % 5, and the score is saved to HighScores.
        int score = GameScreen.score;
        assertTrue("goal not reached", Game.until(() -> {
            if (jump.getAsBoolean()) {
                Game.key(Game.FIRE);
            }
            return GameWorld.player.state == 3;
        }, 400));
        assertTrue(Game.until(() -> HighScores.level == level + 1, 400));
        assertTrue("time bonus", GameScreen.score - score > 5000);
        assertEquals(level % 5, GameWorld.instance.stage);
        assertEquals(GameScreen.score, HighScores.score);
    }

    static int ahead(int x) {
        // Distance of x ahead of the player, negative once x is passed.
        return x - (int) GameWorld.player.posX;
    }

    @Test
    public void fireRingsAndPots() {
        Play.startLevel(1);
        jumpUntilScore(() -> {
            for (int i = 0; i < Bullet.count; i++) {
                if (ahead(Bullet.instances[i].x) > 0 && ahead(Bullet.instances[i].x) < 70) {
                    return true;
                }
            }
            return false;
        }, 600);
        runIntoHazard(() -> false);
        GameWorld.player.posX = GameWorld.ground.x - 20;
        reachGoal(1, () -> false);
    }

    @Test
    public void tightropeMonkeys() {
        Play.startLevel(2);
        jumpUntilScore(() -> {
            for (int i = 0; i < 20; i++) {
                if (ahead(Monkey.monkeys[i].x) > 0 && ahead(Monkey.monkeys[i].x) < 70) {
                    return true;
                }
            }
            return false;
        }, 600);
        runIntoHazard(() -> false);
        GameWorld.player.posX = GameWorld.ground.x - 70;
        reachGoal(2, () -> GameWorld.player.state != 1 && ahead(GameWorld.ground.x) < 60);
    }

    @Test
    public void rollingBalls() {
        Play.startLevel(3);
        // jumpUntilScore stops as soon as the score is above 0, so the score starts from 0 here.
        GameScreen.score = 0;
        jumpUntilScore(() -> {
            for (int i = 0; i < Ball.ballCount; i++) {
                Ball b = Ball.balls[i];
                int d = ahead((int) b.x + b.width / 2);
                if (b.state == 0 && d > 100 && d < 125) {
                    return true;
                }
            }
            return false;
        }, 600);
        runIntoHazard(() -> false);
        GameWorld.player.posX = GameWorld.ground.x + 10;
        reachGoal(3, () -> false);
    }

    @Test
    public void springboards() {
        Play.startLevel(4);
        jumpUntilScore(() -> {
            for (int i = 0; i < BufferSpring.count; i++) {
                for (int k = 0; k < 2; k++) {
                    Box b = BufferSpring.springs[i].boxes[k];
                    if (b.y > 160 && ahead(b.x) > 100 && ahead(b.x) < 120) {
                        return true;
                    }
                }
            }
            return false;
        }, 600);
        runIntoHazard(() -> false);
        GameWorld.player.posX = GameWorld.ground.x - 60;
        GameWorld.player.launchHook();
        reachGoal(4, () -> GameWorld.player.state != 1 && ahead(GameWorld.ground.x) < 40);
    }

    @Test
    public void swings() {
        Play.startLevel(5);
        GameState p = GameWorld.player;
        // Off the swing onto the pad beside it, then right on the bounce towards the next swing.
        assertTrue("no catch", Game.until(() -> {
            if (p.state == 0 && p.branch.reversing && p.branch.animation.frame >= 9 && p.branch.animation.frame <= 11) {
                Game.key(Game.FIRE);
            }
            if (p.state == 1 && p.velY > 0 && p.posY > 250) {
                KeyInput.press(15);
            }
            return GameScreen.score > 0;
        }, 3000));
        // Releases the held key so it does not move the player later.
        KeyInput.clear();
        // A jump from the left end of the swing, to the left, falls between the pads.
        runIntoHazard(() -> p.state == 0 && !p.branch.reversing && p.branch.animation.frame <= 2);
        p.attachToBranch(Target.count - 1);
        reachGoal(5, () -> p.state == 0 && p.branch.reversing && p.branch.animation.frame == 18);
    }

    /** By touch: holding the left area walks left, a tap outside both areas jumps. */
    @Test
    public void touchControls() {
        Play.startLevel(2);
        GameState p = GameWorld.player;
        Core.GameCanvas canvas = Core.GameCanvas.instance;
        Game.ticks(5);
        double x = p.posX;
        Game.touch(40, canvas.height - 110, true);
        Game.ticks(3);
        assertEquals(4, p.state);
        assertTrue(p.posX < x);
        Game.touch(40, canvas.height - 110, false);
        Game.ticks(2);
        Game.touch(120, 100, true);
        Game.touch(120, 100, false);
        // The tap starts the jump at once, with no tick between it and this check.
        assertEquals(1, p.state);
    }
}
