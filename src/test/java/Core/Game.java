package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator's headless host, stops its tick loop, and drives it
 * as a player does: device keys, taps, and ticks that update and paint.
 */
public final class Game {

    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public static final int FIRE = -5;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;
    private static Graphics graphics;

    public static synchronized GameCanvas start() throws Exception {
        // The MIDlet starts once per JVM. Every test class shares this canvas and its static
        // state.
        if (GameCanvas.instance == null) {
            // No test asks anything of the network but this machine.
            unnamed.HighScoreScreen.host = "localhost:1";
            Headless.main(new String[]{"--usesystemclassloader", "--resizableDevice", "240", "320", "--rms", "memory", "Core.GMain"});
            // Waits up to 200 × 20 ms = 4 s for the first screen. If none appears, the stop below
            // fails on a null canvas.
            for (int i = 0; i < 200 && (GameCanvas.instance == null || GameCanvas.instance.currentScreen == null); i++) {
                Thread.sleep(20);
            }
            // With the MIDlet's own loop stopped, only ticks() advances the game. The sleep lets a
            // tick already running finish.
            GameCanvas.instance.stop();
            Thread.sleep(200);
            // An off-screen image the size of the canvas lets every tick also paint without a
            // display.
            graphics = Image.createImage(GameCanvas.width, GameCanvas.height).getGraphics();
        }
        return GameCanvas.instance;
    }

    public static BaseScreen screen() {
        return GameCanvas.instance.currentScreen;
    }

    public static BaseScreen dialog() {
        return GameCanvas.instance.dialog;
    }

    public static void open(int id) {
        GameCanvas.instance.switchScreen((short) id, false, 0);
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            GameCanvas.instance.tick();
            GameCanvas.instance.paint(graphics);
        }
    }

    public static void press(int keyCode) {
        GameCanvas.instance.keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        GameCanvas.instance.keyReleased(keyCode);
    }

    /**
     * Press and release run with no tick between them.
     */
    public static void key(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    public static void digit(int digit) {
        // KEY_NUM0 to KEY_NUM9 are consecutive codes, so digit must be 0 to 9.
        key(javax.microedition.lcdui.Canvas.KEY_NUM0 + digit);
    }

    public static void touch(int x, int y, boolean down) {
        if (down) {
            GameCanvas.instance.pointerPressed(x, y);
        } else {
            GameCanvas.instance.pointerReleased(x, y);
        }
    }

    /** Runs ticks, letting real time pass too (SMS and HTTP answer on threads of their own). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Real time passes between ticks, so answers from other threads can arrive. The result is
        // checked once more after the deadline.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ticks(1);
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    /** Runs ticks until the condition holds; false when it never did. */
    public static boolean until(java.util.function.BooleanSupplier condition, int maxTicks) {
        // At most maxTicks ticks. With 0, the condition is only checked once.
        for (int i = 0; i < maxTicks; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            ticks(1);
        }
        return condition.getAsBoolean();
    }
}
