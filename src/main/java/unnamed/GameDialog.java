package unnamed;

import javax.microedition.lcdui.Graphics;

import Core.ButtonBar;
import Core.GameCanvas;

/**
 * Screen 25, opened over the game when the last life is lost. It offers lives by SMS; the answer
 * is shown for a while, then the dialog closes and GameScreen.onResult gets it.
 */
public final class GameDialog extends Core.BaseScreen {

    /** Ticks the answer has been shown. */
    static int count;
    /**
     * The value GameScreen.onResult gets. The No answer sets it to false.
     */
    boolean accepted;
    /** 0 asks, 1 waits for the SMS, 2 shows the answer. */
    int state;
    private int showTicks;
    private String[] lines;

    /**
     * Wraps the text at 180 pixels. The ticks are how long state 2 shows it: with 0, it closes on
     * the first tick.
     */
    static void show(GameDialog dialog, String text, int ticks) {
        dialog.lines = GameCanvas.instance.font.wrapText(text, 180);
        dialog.showTicks = ticks;
    }

    public void loadResources() {
        state = 0;
        count = 0;
        show(this, "Out of lives! Send one SMS to buy 3 lives and go on?", 0);
    }

    public void registerButtons() {
        ButtonBar.addButton(19, 0, GameCanvas.height - 40, 70, 40);
        ButtonBar.addButton(20, GameCanvas.width - 70, GameCanvas.height - 40, 70, 40);
    }

    public void handleCommand(int id, int x, int y) {
        handleKey(id);
    }

    public void handleKey(int key) {
        // Keys act only while asking. Once the SMS is under way, more presses cannot send a second
        // one.
        if (state != 0) {
            return;
        }
        // Tapped buttons come here through handleCommand with their ids. The right button (20)
        // buys and the left (19) declines, the same as the keys.
        if (key == 20 || key == 18) {
            state = 1;
            show(this, "Sending...", 0);
            Core.Platform.sendMessage(HighScoreScreen.itemSyntax + " MM " + Config.gameId, HighScoreScreen.itemParams[0],
                    new ContinueCallback(this), new FailCallback(this));
        } else if (key == 19) {
            accepted = false;
            state = 2;
            // Count is static and shared, so it is reset here to give the answer its full
            // showTicks.
            count = 0;
        }
    }

    public void update() {
        if (state == 2 && ++count > showTicks) {
            resumeGame();
            GameScreen.instance.onResult(accepted);
        }
    }

    public void paint(Graphics g) {
        int top = GameCanvas.height / 2 - 50;
        g.setColor(0);
        g.fillRect(20, top, GameCanvas.width - 40, 100);
        g.setColor(0xffffff);
        g.drawRect(20, top, GameCanvas.width - 40, 100);
        for (int i = 0; i < lines.length; i++) {
            drawText(g, lines[i], GameCanvas.width / 2, top + 10 + i * GameCanvas.instance.font.getHeight(), 2);
        }
        // Labels are drawn only in state 0, the one state in which handleKey acts.
        if (state == 0) {
            drawLabel(g, "No", 5, GameCanvas.height - 20, 0);
            drawLabel(g, "Buy", GameCanvas.width - 5, GameCanvas.height - 20, 1);
        }
    }
}
