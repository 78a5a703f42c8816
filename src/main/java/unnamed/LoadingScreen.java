/*
 * Paints a background and a three-frame spinner while a deferred load counts down. startLoad or
 * startLoadLevel stores the target screen code and arms a five-update countdown. When the
 * countdown runs out, update loads the game images, builds a new GameWorld and asks the canvas to
 * switch to the stored code with the stored level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Core.BaseScreen {

    private String message;
    private int messageWidth;
    private short nextCode;
    private boolean loading;
    private int countdown;
    private int levelIndex;
    private int frame;
    private Image background;
    private Image[] spinnerFrames;

    public LoadingScreen() {
        this.message = "\u00c4\ufffdang t\u00e1\u00ba\u00a3i game.....";
    }

    public final void loadResources() {
        this.loading = false;
        this.messageWidth = Core.GameCanvas.instance.font.textWidth(this.message);

        try {
            this.background = Image.createImage("/bgLoading.png");
            this.spinnerFrames = new Image[3];
            this.spinnerFrames[0] = Image.createImage("/Loading-1.png");
            this.spinnerFrames[1] = Image.createImage("/Loading-2.png");
            this.spinnerFrames[2] = Image.createImage("/Loading-3.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void layout() {
    }

    public final void paint(Graphics g) {
        g.setColor(16777215);
        g.fillRect(0, 0, Core.GameCanvas.width, Core.GameCanvas.height);
        g.drawImage(this.background, (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2), 3);
        // each spinner frame stays for three ticks
        g.drawImage(this.spinnerFrames[this.frame % 9 / 3], (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2) + 100, 3);
    }

    public final void update() {
        // frame restarts at 0 once past 1000, so it stays small.
        if (this.frame++ > 1000) {
            this.frame = 0;
        }

        // countdown is decremented before the test, so the switch happens on the fifth update
        // after arming, with the spinner painted in the meantime.
        if (this.loading && --this.countdown <= 0) {
            this.loading = false;
            // Images and the world are ready before switchScreen, so the next screen can use them
            // at once.
            Assets.loadImages();
            GameWorld.instance = new GameWorld();
            short code = this.nextCode;
            int level = this.levelIndex;

            Core.GameCanvas.instance.switchScreen(code, false, level);
        }

    }

    public final void startLoad(short code) {
        // levelIndex is left as set by the last startLoadLevel call.
        this.nextCode = code;
        this.loading = true;
        this.countdown = 5;
    }

    public final void startLoadLevel(short code, int level) {
        this.nextCode = 27;
        this.loading = true;
        this.countdown = 5;
        this.levelIndex = level;
    }

    public final void releaseResources() {
        this.message = null;
        this.background = null;
        this.spinnerFrames = null;
    }
}
