package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

import Core.Game;

/** Ways into the game that the tests share. */
final class Play {

    /** The main list, as the menu shows it after the sound question and the intro. */
    static void mainList() {
        // State 2 skips the sound question and the intro.
        MainMenuScreen.state = 2;
        Game.open(1);
    }

    /** Starts a level as the level select does (screen 27 through the loading screen). */
    static void startLevel(int level) {
        // Seeding with the level makes each level play the same way on every run.
        GameScreen.random = new Random(level);
        HighScores.lives = 3;
        HighScores.score = 0;
        Game.open(14);
        ((LoadingScreen) Game.screen()).startLoadLevel((short) 27, level);
        assertTrue(Game.until(() -> Game.screen() instanceof GameScreen && GameScreen.instance.phase == 1, 60));
        // Stages repeat every five levels: level 1 is stage 0 and level 7 is stage 1.
        assertEquals((level - 1) % 5, GameWorld.instance.stage);
    }

    /** Starts the score-server stand-in on a free port and points the game at it. */
    static void server(String folder) throws Exception {
        // Port 0 lets the system pick a free port; start returns the port it got.
        HighScoreScreen.host = "localhost:" + scoreserver.ScoreServer.start(0, new File(folder));
    }

    static Object field(Object owner, String name) throws Exception {
        // A Class owner means a static field of that class. getDeclaredField finds only fields
        // declared on that exact class, not inherited ones.
        Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static void setField(Object owner, String name, Object value) throws Exception {
        Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner instanceof Class ? null : owner, value);
    }
}
