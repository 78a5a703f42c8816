/*
 * Checks the other-games screen (9), reached as the third main-list entry when online. It loads
 * its list and images from the stub score server and scrolls its view with the selection. It opens
 * an entry, sends the game by SMS to a typed number, and shows error text in a tooltip when the
 * request fails. The server is stopped and Connection.paid is cleared after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import Core.Game;

/** "Other games": the list from the score server, scrolling, sending a game by SMS, and errors. */
public class OtherGamesTest {

    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @After
    public void stop() {
        scoreserver.ScoreServer.stop();
        Connection.paid = false;
    }

    private static Controller open() throws Exception {
        MainMenuScreen.isOnline = true;
        HighScores.level = 1;
        Play.mainList();
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        assertEquals(9, Game.screen().screenId);
        return (Controller) Game.screen();
    }

    @Test
    public void listScrollAndSend() throws Exception {
        Play.server("stubs/scoreserver");
        Controller screen = open();
        ImageSet list = (ImageSet) Play.field(screen, "list");
        // The list and its images arrive on other threads, so the wait runs until all six entries
        // and the last image are there.
        assertTrue(Game.waitFor(() -> ImageSet.getCount(list) == 6 && list.images[5] != null, 5000));
        assertEquals("Space Rider", ImageSet.getFrameNames(list)[0]);
        Viewport view = (Viewport) Play.field(screen, "view");
        for (int i = 0; i < 5; i++) {
            Game.key(Game.DOWN);
        }
        assertEquals(5, list.currentIndex);
        // Five steps down select index 5; the view's target goes negative, moving the list up so
        // the selection stays in sight.
        assertTrue(view.targetY < 0);
        Game.key(Game.FIRE);
        assertNotNull(list.animation);
        Game.digit(0);
        Game.digit(9);
        Game.digit(1);
        Connection.sent.clear();
        // The typed digits 0, 9 and 1 become the destination, as the recorded message starting
        // with 091 shows.
        Game.key(Game.SOFT_RIGHT);
        assertTrue(Game.waitFor(() -> !Connection.sent.isEmpty() && screen.tooltip.timer > 0, 5000));
        assertEquals("091: Moi ban tai game tai wap.example/g/6", Connection.sent.lastElement());
        assertTrue(((String) Play.field(screen.tooltip, "text")).contains("kh\u00f4ng th\u00e0nh c\u00f4ng"));
        Game.key(Game.SOFT_LEFT);
        Game.key(Game.SOFT_LEFT);
        assertEquals(1, Game.screen().screenId);
    }

    private static String errorShown() throws Exception {
        Controller screen = (Controller) Game.screen();
        // An error tooltip is recognised by a timer of -1; its text is then read by reflection.
        assertTrue(Game.waitFor(() -> screen.tooltip.timer == -1, 5000));
        return (String) Play.field(screen.tooltip, "text");
    }

    @Test
    public void notFoundAndServerError() throws Exception {
        Play.server("stubs/scoreserver");
        // Appending a path the stub does not serve gives the first error; a server over an empty
        // folder gives the second.
        HighScoreScreen.host += "/none";
        open();
        assertEquals("Y\u00eau c\u1ea7u kh\u00f4ng x\u00e1c th\u1ef1c!", errorShown());
        Play.server(Files.createTempDirectory("empty").toFile().getPath());
        open();
        assertTrue(errorShown().startsWith("M\u00e1y ch\u1ee7 \u0111ang r\u1ea5t b\u1eadn"));
    }
}
