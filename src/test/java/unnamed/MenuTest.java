/*
 * Checks the menu flow. Screen 0 fetches game info from the score host and passes to the menu
 * (screen 1), filling Config and the SMS parameters, or falling back to built-in values when the
 * host fails. MainMenuScreen.state steps from the sound question (0) through the intro (1) to the
 * main list (2) and the options (3). Help scrolls and pauses. Each test stops the score server
 * afterwards so the next one can start its own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import Core.Game;
import Core.Sound;

/** The start screen, the main menu with its options, the score list and help. */
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @After
    public void stopServer() {
        scoreserver.ScoreServer.stop();
    }

    /**
     * Saves level 1 first, then waits in real time, because the info request answers on a thread
     * of its own.
     */
    private static void startScreen() throws Exception {
        HighScores.level = 1;
        HighScores.save();
        Game.open(0);
        assertTrue(Game.waitFor(() -> Game.screen().screenId == 1, 5000));
    }

    @Test
    public void startScreenTakesGameInfoFromTheServer() throws Exception {
        File folder = Files.createTempDirectory("server").toFile();
        Files.writeString(new File(folder, "gameinfo.txt").toPath(), "SV#8077:SI:web:8777#0#0::7");
        Play.server(folder.getPath());
        startScreen();
        assertTrue(MainMenuScreen.isOnline);
        // The served line lands as asserted: SV as game code, 8077 as server URL, 8777 as the SMS
        // destination and 7 as the first level.
        assertEquals("SV", Config.gameCode);
        assertEquals("8077", Config.serverUrl);
        assertEquals("8777", HighScoreScreen.itemParams[0]);
        assertEquals(7, GameScreen.initialLevel);
        // Online, the third entry (no continue yet) is "other games".
        MainMenuScreen.state = 2;
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(9, Game.screen().screenId);
    }

    @Test
    public void startScreenFallsBackToCodeDat() throws Exception {
        // Port 1 on this machine gives the request nowhere to go, so screen 0 uses its fallback
        // values.
        HighScoreScreen.host = "localhost:1";
        startScreen();
        assertFalse(MainMenuScreen.isOnline);
        assertEquals("CC HS", Config.gameCode);
        assertEquals(5, GameScreen.initialLevel);
        // Offline the list has no "other games": the third entry is help.
        MainMenuScreen.state = 2;
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(10, Game.screen().screenId);
    }

    @Test
    public void soundQuestionIntroAndOptions() {
        MainMenuScreen.state = 0;
        Game.open(1);
        Game.key(Game.SOFT_LEFT);
        // The left soft key answers the sound question with no; the intro then runs by itself to
        // the main list within 100 ticks.
        assertFalse(Sound.player.isEnabled());
        assertEquals(1, MainMenuScreen.state);
        assertTrue(Game.until(() -> MainMenuScreen.state == 2, 100));
        HighScores.level = 1;
        Play.mainList();
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(3, MainMenuScreen.state);
        // Each FIRE on the selected options entry toggles sound.
        Game.key(Game.FIRE);
        assertTrue(Sound.player.isEnabled());
        Game.key(Game.FIRE);
        assertFalse(Sound.player.isEnabled());
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(8, Game.screen().screenId);
        Game.ticks(3);
        Game.key(Game.SOFT_RIGHT);
        assertEquals(1, Game.screen().screenId);
        assertEquals(2, MainMenuScreen.state);
        MainMenuScreen.state = 0;
        Game.open(1);
        Game.key(Game.SOFT_RIGHT);
        assertTrue(Sound.player.isEnabled());
        // Sound is switched off again for the tests that follow.
        Sound.player.setEnabled(false);
    }

    @Test
    public void helpScrollsPausesAndGoesBack() throws Exception {
        HighScores.level = 1;
        MainMenuScreen.isOnline = false;
        Play.mainList();
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(10, Game.screen().screenId);
        Object help = Game.screen();
        int y = (Integer) Play.field(help, "scrollY");
        // Help moves one step per tick, so ten ticks lower scrollY by 10; after FIRE it stays put.
        Game.ticks(10);
        assertEquals(y - 10, Play.field(help, "scrollY"));
        Game.key(Game.FIRE);
        Game.ticks(10);
        assertEquals(y - 10, Play.field(help, "scrollY"));
        Game.key(Game.SOFT_RIGHT);
        assertEquals(1, Game.screen().screenId);
        assertNotEquals(help, Game.screen());
    }
}
