/*
 * Starts the game. On the first start it copies the Score-Host property into HighScoreScreen.host,
 * builds the GameCanvas, shows it and starts its loop; later starts only show the canvas again.
 * pauseApp and startApp flip Platform.paused, and exit stops the loop before telling the platform
 * the MIDlet is destroyed.
 */
package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.HighScoreScreen;

/**
 * The MIDlet. The application property Score-Host names the score server (host or host:port).
 */
public final class GMain extends MIDlet {

    public static GMain gMidlet;
    private GameCanvas canvas;

    public GMain() {
        gMidlet = this;
    }

    protected void startApp() {
        Platform.paused = false;
        if (canvas == null) {
            String host = getAppProperty("Score-Host");
            if (host != null) {
                HighScoreScreen.host = host;
            }
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            canvas.start();
        } else {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    protected void pauseApp() {
        Platform.paused = true;
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
