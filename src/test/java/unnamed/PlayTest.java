/*
 * Plays through the game's main paths on the shared emulator. The first main-list entry starts a
 * new game (screen 5) or continues a saved one (screen 6), and the pause dialog (3) freezes play.
 * Losing the last life opens the lives offer (25), whose SMS either refills lives or leads to the
 * end screen (23). The end screen leads to a new game, name entry (12) or the menu. The paid flag
 * and sound are reset after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import Core.Game;
import Core.Sound;

import org.microemu.cldc.sms.Connection;

/** New game, continue, pause, game over with its SMS offer, the end screen and name entry. */
public class PlayTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @After
    public void unpaid() {
        Connection.paid = false;
        Sound.player.setEnabled(false);
    }

    @Test
    public void playStartsANewGame() {
        HighScores.level = 1;
        Play.mainList();
        Game.key(Game.FIRE);
        // With HighScores.level at 1, the first entry starts a fresh game: 3 lives, score 0, stage
        // 0.
        assertTrue(Game.until(() -> Game.screen().screenId == 5, 20));
        assertEquals(3, GameScreen.lives);
        assertEquals(0, GameScreen.score);
        assertEquals(0, GameWorld.instance.stage);
        assertEquals(1, HighScores.level);
    }

    @Test
    public void continueResumesTheSavedGame() {
        HighScores.level = 3;
        HighScores.score = 4500;
        HighScores.lives = 2;
        // Saving then loading makes these the stored game, so the first entry continues it,
        // restoring stage (3 - 1) % 5 = 2, score 4500 and 2 lives.
        HighScores.save();
        HighScores.load();
        Play.mainList();
        Game.key(Game.FIRE);
        assertTrue(Game.until(() -> Game.screen().screenId == 6, 20));
        assertEquals(2, GameWorld.instance.stage);
        assertEquals(4500, GameScreen.score);
        assertEquals(2, GameScreen.lives);
    }

    /** The game stands still under the pause menu, which resumes, toggles music and saves and exits. */
    @Test
    public void pauseMenu() {
        Play.startLevel(2);
        Game.key(Game.SOFT_RIGHT);
        Game.ticks(1);
        assertEquals(3, Game.dialog().screenId);
        // posX standing still for 20 ticks shows the world is not updated under the dialog; it
        // moves again within 5 ticks of resuming.
        double x = GameWorld.player.posX;
        Game.ticks(20);
        assertEquals(x, GameWorld.player.posX, 0);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertTrue(Sound.player.isEnabled());
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        assertNull(Game.dialog());
        Game.ticks(5);
        assertTrue(GameWorld.player.posX > x);
        GameScreen.lives = 2;
        // With lives changed to 2, this pause picks save and exit; loading afterwards shows that 2
        // lives and level 2 were stored.
        Game.key(Game.SOFT_RIGHT);
        Game.ticks(1);
        Game.key(Game.UP);
        Game.key(Game.FIRE);
        assertEquals(1, Game.screen().screenId);
        assertEquals(2, MainMenuScreen.state);
        HighScores.lives = 0;
        HighScores.load();
        assertEquals(2, HighScores.lives);
        assertEquals(2, HighScores.level);
    }

    private static void loseLastLife() {
        Play.startLevel(1);
        GameScreen.lives = 0;
        GameScreen.score = 1234;
        // With no lives left and the player reset, play runs for at most 200 ticks until the lives
        // offer opens.
        GameWorld.player.reset(2);
        assertTrue(Game.until(() -> Game.dialog() != null, 200));
        assertEquals(25, Game.dialog().screenId);
    }

    @Test
    public void gameOverOffersLivesBySmsUnpaid() throws Exception {
        loseLastLife();
        Connection.sent.clear();
        Game.key(Game.SOFT_RIGHT);
        assertTrue(Game.waitFor(() -> Game.dialog() != null && Game.dialog().screenId == 23, 5000));
        // Unpaid, the SMS is sent, but the dialog leads to the end screen and the level stays 1;
        // the recorded entry is the destination, a colon, then the body GameDialog builds.
        assertEquals(HighScoreScreen.itemParams[0] + ": " + HighScoreScreen.itemSyntax + " MM HS0034", Connection.sent.lastElement());
        assertEquals(1, HighScores.level);
    }

    @Test
    public void gameOverPaidGoesOnWithLives() throws Exception {
        loseLastLife();
        Connection.paid = true;
        Game.key(Game.SOFT_RIGHT);
        // Paid, the dialog closes with 3 lives and play resumes within 40 ticks.
        assertTrue(Game.waitFor(() -> Game.dialog() == null, 5000));
        assertEquals(3, GameScreen.lives);
        assertTrue(Game.until(() -> GameScreen.instance.phase == 1, 40));
        assertFalse(GameWorld.player.state == 2);
    }

    /** The end screen's three buttons: a new game, name entry with the score, the main menu. */
    @Test
    public void endGameButtons() {
        loseLastLife();
        Game.key(Game.SOFT_LEFT);
        assertTrue(Game.until(() -> Game.dialog() != null && Game.dialog().screenId == 23, 40));
        Game.key(Game.FIRE);
        assertTrue(Game.until(() -> Game.screen().screenId == 5, 20));
        // onResult(false) reopens the end screen directly, so each button can be tried without
        // losing a life again.
        GameScreen.instance.onResult(false);
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        assertEquals(1, Game.screen().screenId);
        Play.startLevel(1);
        GameScreen.score = 700;
        GameScreen.instance.onResult(false);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        assertEquals(12, Game.screen().screenId);
    }

    /** An empty name is refused; a typed one goes into the sorted list and the score SMS is tried. */
    @Test
    public void nameEntry() throws Exception {
        HighScores.names = new String[]{"A", "B", "C", "D", "E", "F", "G", "H"};
        HighScores.scores = new int[]{900, 800, 700, 600, 500, 400, 300, 200};
        Game.open(12);
        ((Config) Game.screen()).showResult(0, 750);
        Game.ticks(101);
        Game.key(Game.FIRE);
        // FIRE with an empty name is refused: the screen sets its timer to 50, and the list keeps
        // its last entry.
        assertEquals(50, Play.field(Game.screen(), "timer"));
        assertEquals("H", HighScores.names[7]);
        // The digit 7 and the key 'Z' type the name 7Z.
        Game.digit(7);
        Game.key('Z');
        Connection.sent.clear();
        Game.key(Game.FIRE);
        assertEquals("7Z", HighScores.names[2]);
        // 750 sorts between 800 and 700, so it takes index 2 and 700 moves down to index 3.
        assertEquals(750, HighScores.scores[2]);
        assertEquals(700, HighScores.scores[3]);
        assertTrue(Game.waitFor(() -> Game.screen().screenId == 1, 5000));
        // The score SMS ends with the name and the score as one word each, split by a space.
        assertEquals(Config.serverUrl + ": " + Config.gameCode + " HS0034 7Z 750", Connection.sent.lastElement());
        HighScores.load();
        assertEquals("7Z", HighScores.names[2]);
    }
}
