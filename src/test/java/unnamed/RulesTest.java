/*
 * Tests the game's rules by setting its static state directly and checking the outcome of a single
 * call or a few ticks. The class setup starts the game and level 1 once. The tests share
 * GameWorld.player, GameScreen.score and the HighScores statics, so state carries from one test to
 * the next, which is why most tests begin with Play.startLevel. The landing helper measures the
 * score change across one completed jump.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import Core.Game;

/** The rules the stages and screens rest on. */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Play.startLevel(1);
    }

    /** The points one landing banks in the given stage for the pickups collected in the jump. */
    private static int landing(int stage, int... slots) {
        // The stage is set first because it decides how the landing scores the pickups.
        GameWorld.instance.stage = stage;
        GameState p = GameWorld.player;
        // State 1 is the jump, the only state in which collectCoin records a slot; reset(5) then
        // lands, and the score difference across that call is the value returned.
        p.reset(1);
        for (int slot : slots) {
            p.collectCoin(slot);
        }
        int before = GameScreen.score;
        p.reset(5);
        return GameScreen.score - before;
    }

    @Test
    public void landingScoresPerStage() {
        GameState p = GameWorld.player;
        assertEquals(4430, landing(0, 0, 1, 2, 3, 4, 5));
        assertEquals(1000 + 300, landing(0, 1, 2));
        assertEquals(500, landing(1, 0, 1));
        assertEquals(600, landing(2, 0, 1));
        // Stage 3 fills the slots in order, doubling: 100 + 200 + 400.
        assertEquals(700, landing(3, 5, 5, 5));
        // bonusType 1 raises a stage-4 pickup from 100 to 500; it is set back to 0 so the
        // following landings use the plain value.
        p.bonusType = 1;
        assertEquals(500, landing(4, 0));
        p.bonusType = 0;
        assertEquals(100, landing(4, 0));
        // Nothing is collected on the ground, and a jump that ends in death keeps its pickups.
        GameWorld.instance.stage = 0;
        // State 5 stands for being on the ground, so this pickup is ignored.
        p.reset(5);
        p.collectCoin(1);
        assertFalse(p.collected[1]);
        p.reset(1);
        p.collectCoin(1);
        int before = GameScreen.score;
        // State 2 ends the jump in death, which banks nothing.
        p.reset(2);
        assertEquals(before, GameScreen.score);
        assertTrue(p.collected[1]);
        // The death left slot 1 set, so it is cleared here and later landings start empty.
        Arrays.fill(p.collected, false);
    }

    @Test
    public void scoreListInsertsTheNewEntryAndSurvivesSaving() {
        // The new entry comes last, with 55; after saving and loading it sits at index 2 between
        // 60 and 50, and the lowest entries shift down by one.
        HighScores.names = new String[]{"a", "b", "c", "d", "e", "f", "g", "new"};
        HighScores.scores = new int[]{70, 60, 50, 40, 30, 20, 10, 55};
        HighScores.level = 4;
        HighScores.score = 123;
        HighScores.lives = 2;
        HighScores.save();
        // The arrays and level are cleared so every checked value has to come from load.
        HighScores.names = new String[8];
        HighScores.scores = new int[8];
        HighScores.level = 1;
        HighScores.load();
        assertArrayEquals(new int[]{70, 60, 55, 50, 40, 30, 20, 10}, HighScores.scores);
        assertEquals("new", HighScores.names[2]);
        assertEquals("g", HighScores.names[7]);
        assertEquals(4, HighScores.level);
        assertEquals(123, HighScores.score);
        assertEquals(2, HighScores.lives);
    }

    @Test
    public void viewportSplitsAndKeepsScrollingInBounds() {
        // Two adjacent separators give an empty field, and a string without a separator gives one
        // element.
        assertArrayEquals(new String[]{"a", "", "b#c"}, Viewport.split("a::b#c", ":"));
        assertArrayEquals(new String[]{"x"}, Viewport.split("x", ":"));
        Viewport view = new Viewport(200, 0, 0);
        view.contentHeight = 300;
        // With 300 of content in a 100-high view, targetY can range from 0 down to -(300 - 100) =
        // -200, so ten pans in either direction reach a limit and stay there.
        view.setViewport(0, 20, 200, 100);
        for (int i = 0; i < 10; i++) {
            view.panBack();
        }
        assertEquals(-200, view.targetY);
        for (int i = 0; i < 10; i++) {
            view.panForward();
        }
        assertEquals(0, view.targetY);
        view.beginDrag(50, 60);
        // A drag of -560 from the start point would go far past the bottom, and targetY is held at
        // -200.
        view.onDrag(50, -500);
        assertEquals(-200, view.targetY);
    }

    @Test
    public void requestQueueHoldsOneWaitingRequest() {
        HttpRequest http = new HttpRequest(new Controller());
        // busy marks slot 0 as being fetched, so a new request can only wait in slot 1.
        http.busy = true;
        HttpRequest.getUrls(http)[0] = "http://" + HighScoreScreen.host + "/highscore/?ctrl=games";
        // The request being fetched is not queued again; another waits in slot 1 and replaces
        // an earlier waiting one.
        http.request(0, (short) 1, "/?ctrl=games");
        assertEquals("", HttpRequest.getUrls(http)[1]);
        http.request(0, (short) 2, "/?ctrl=a");
        http.request(0, (short) 3, "/?ctrl=b");
        assertTrue(HttpRequest.getUrls(http)[1].endsWith("/?ctrl=b"));
        assertEquals(3, HttpRequest.getIds(http)[1]);
        http.clearRequests();
        assertEquals("", HttpRequest.getUrls(http)[0]);
        assertEquals("", HttpRequest.getUrls(http)[1]);
    }

    @Test
    public void stagesPlaceTheirWholePools() {
        Play.startLevel(1);
        Bullet.initAll();
        Bullet.spawnWave(0);
        assertEquals(16, Bullet.count);
        Bullet.spawnWave(9);
        assertEquals(21, Bullet.count);
        for (int i = 1; i < Bullet.count; i++) {
            assertTrue(Bullet.instances[i].x > Bullet.instances[i - 1].x);
        }
        Play.startLevel(2);
        Monkey.createMonkeys();
        Monkey.spawnLevel(4);
        for (int i = 1; i < 20; i++) {
            assertTrue(Monkey.monkeys[i].x >= Monkey.monkeys[i - 1].x);
        }
        assertTrue(Monkey.monkeys[19].x > 0);
        Play.startLevel(3);
        Ball.createAll();
        Ball.layout(2);
        // The loop starts at index 2, so only balls[0] is checked against x 0, and the ordering is
        // checked from balls[1] on.
        assertEquals(0, (int) Ball.balls[0].x);
        for (int i = 2; i < Ball.ballCount; i++) {
            assertTrue(Ball.balls[i].x > Ball.balls[i - 1].x);
        }
        Play.startLevel(4);
        BufferSpring.create();
        BufferSpring.setDifficulty(3);
        assertEquals(400, BufferSpring.springs[0].boxes[0].x);
        for (int i = 1; i < BufferSpring.count; i++) {
            assertTrue(BufferSpring.springs[i].boxes[0].x > BufferSpring.springs[i - 1].boxes[1].x);
        }
    }

    @Test
    public void deathRespawnsAtTheSectionStartAndTheGoalCountsTheTimeLeft() throws Exception {
        Play.startLevel(1);
        GameWorld.player.posX = 1234;
        // After a death, nextStep(2) moves the player back to the section start: 1234 becomes 1200
        // in level 1 and 1300 becomes 800 in level 4.
        GameScreen.instance.nextStep(2);
        assertEquals(1200, (int) GameWorld.player.posX);
        Play.startLevel(4);
        GameWorld.player.posX = 1300;
        GameScreen.instance.nextStep(2);
        assertEquals(800, (int) GameWorld.player.posX);
        Play.startLevel(5);
        GameWorld.player.posX = 1300;
        GameScreen.instance.nextStep(2);
        // Level 5 respawns the player on a swing, index 5, instead of at an x position.
        assertEquals(5, GameWorld.player.branchIndex);
        int score = GameScreen.score;
        Play.setField(GameScreen.class, "timeLeft", 250);
        // Phase 2 is the goal count. The 250 time units are all added within three ticks, the next
        // 100 within one tick, and the tick after that starts level 6, which is stage 0 again.
        GameScreen.instance.phase = 2;
        Game.ticks(3);
        assertEquals(score + 250, GameScreen.score);
        Play.setField(GameScreen.class, "timeLeft", 100);
        Game.ticks(1);
        assertEquals(score + 350, GameScreen.score);
        Game.ticks(1);
        assertEquals(6, HighScores.level);
        assertEquals(0, GameWorld.instance.stage);
    }

    @Test
    public void levelsPastFiveRepeatTheStagesOneRowHarder() {
        Play.startLevel(10);
        assertEquals(1, GameWorld.instance.variant);
    }

    @Test
    public void runningOutOfTimeCostsALife() throws Exception {
        Play.startLevel(2);
        // With one unit of time left, two ticks run the timer out and put the player in state 2.
        // After the lost life the timer is back at 8000, and in phase 1 the player moves right on
        // its own.
        Play.setField(GameScreen.class, "timeLeft", 1);
        int lives = GameScreen.lives;
        Game.ticks(2);
        assertEquals(2, GameWorld.player.state);
        assertTrue(Game.until(() -> GameScreen.lives < lives, 200));
        assertEquals(8000, Play.field(GameScreen.class, "timeLeft"));
        assertTrue(Game.until(() -> GameScreen.instance.phase == 1, 40));
        double x = GameWorld.player.posX;
        Game.ticks(5);
        assertTrue(GameWorld.player.posX > x);
    }
}
