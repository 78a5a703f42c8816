/*
 * Drives the level select (screen 22), entered from the main list with the left soft key. An
 * unlocked level starts play on screen 27. The first locked one opens screen 26, and its SMS
 * leaves the level locked until Connection.paid is set. The emulator and all static state are
 * shared with other test classes, so each test sets the level fields itself, and the paid flag is
 * cleared after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import Core.Game;

/** The level select: unlocked levels start, the first locked one is activated by SMS. */
public class LevelSelectTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @After
    public void unpaid() {
        Connection.paid = false;
    }

    private static void levelSelect(int unlocked) {
        GameScreen.initialLevel = 5;
        HighScores.level = unlocked;
        HighScores.lives = 3;
        Play.mainList();
        Game.key(Game.SOFT_LEFT);
        assertEquals(22, Game.screen().screenId);
        Game.ticks(2);
    }

    @Test
    public void unlockedLevelStarts() {
        levelSelect(3);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        assertTrue(Game.until(() -> Game.screen().screenId == 27, 20));
        // One RIGHT from level 1 picks level 2, so stage is (2 - 1) % 5 = 1, and HighScores.level
        // becomes 2 even though 3 levels were unlocked.
        assertEquals(1, GameWorld.instance.stage);
        assertEquals(2, HighScores.level);
    }

    @Test
    public void lockedLevelActivation() throws Exception {
        levelSelect(1);
        Game.key(Game.RIGHT);
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        assertEquals(26, Game.screen().screenId);
        Connection.sent.clear();
        Game.key(Game.SOFT_RIGHT);
        // The SMS answers on its own thread, so real time is waited for, not just ticks; unpaid,
        // the game comes back to the level select.
        assertTrue(Game.waitFor(() -> Game.screen().screenId == 22, 5000));
        assertEquals(HighScoreScreen.itemParams[0] + ": " + HighScoreScreen.itemSyntax + " KH HS0034", Connection.sent.lastElement());
        assertEquals(1, HighScores.level);
        Connection.paid = true;
        Game.key(Game.RIGHT);
        Game.key(Game.FIRE);
        Game.key(Game.SOFT_RIGHT);
        assertTrue(Game.waitFor(() -> Game.screen().screenId == 27, 5000));
        assertEquals(1, GameWorld.instance.stage);
        // Clearing the field before load shows that the unlock was saved, not just kept in memory.
        HighScores.level = 0;
        HighScores.load();
        assertEquals(2, HighScores.level);
    }
}
