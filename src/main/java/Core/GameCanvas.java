/*
 * Runs one thread that, each 50 ms tick, updates the dialog or else the screen, then repaints and
 * sleeps for the rest of the tick. switchScreen builds a screen by id, swaps it in, calls
 * loadResources and then registerButtons, and marks it ACTIVE; closeDialog brings back the screen
 * under a dialog. Key events become game keys that are pressed at once but released only at the
 * next tick. Each pointer press first reaches handleCommand with its ButtonBar region id. Ticks,
 * paint, screen switches and input handlers are synchronized on the canvas, the same lock Platform
 * and Controller take before touching screens.
 */
package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.Config;
import unnamed.Controller;
import unnamed.EndGameScreen;
import unnamed.GameDialog;
import unnamed.GameScreen;
import unnamed.HelpScreen;
import unnamed.HighScoreScreen;
import unnamed.HighScores;
import unnamed.LevelSelectScreen;
import unnamed.LoadingScreen;
import unnamed.MainMenuScreen;
import unnamed.MessageScreen;
import unnamed.PauseMenu;
import unnamed.ResultScreen;

/**
 * The one canvas: it runs the tick loop, makes screens by id, holds the screen shown and a dialog
 * over it, and turns key and pointer events into game keys and screen hooks.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Target length of one tick; run sleeps for whatever part of it is left.
     */
    public static final int TICK_MILLIS = 50;
    public static GameCanvas instance;
    public static int width;
    public static int height;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean touchEnabled;
    public static boolean hasPointer;
    public static boolean ready;

    public BaseScreen currentScreen;
    public BaseScreen dialog;
    public short previousId;
    public String version;
    public final RecordStore recordStore = new RecordStore();
    /**
     * Set by hideNotify and cleared by showNotify; while it is set, tick skips update but still
     * releases keys.
     */
    public boolean paused;
    public boolean gameOver;
    public final TextFont font = new TextFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    private boolean running;
    /** Keys released since the last tick; they stay held until it has run, so no press is lost. */
    private final boolean[] released = new boolean[KeyInput.keyStates.length];
    /**
     * Whether the current press began on a ButtonBar region; if it did, the drag and the release
     * are not passed on to the screen.
     */
    private boolean pointerOnButton;

    public GameCanvas() {
        instance = this;
        setFullScreenMode(true);
        hasPointer = hasPointerEvents();
        touchEnabled = hasPointer;
        version = GMain.gMidlet.getAppProperty("MIDlet-Version");
        setSize(getWidth(), getHeight());
        // With nothing saved yet, the defaults are written first so that loading keeps them.
        if (!recordStore.hasData()) {
            HighScores.save();
        }
    }

    /**
     * All four size fields always hold the same values; sizeChanged also comes through here.
     */
    private static void setSize(int w, int h) {
        width = w;
        height = h;
        screenWidth = w;
        screenHeight = h;
    }

    public void start() {
        running = true;
        ready = true;
        // Screen 0 is shown before the thread starts, so the first tick already has a target.
        switchScreen((short) 0, false, 0);
        new Thread(this).start();
    }

    public void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            // Sleeps for what is left of the 50 ms, and at least 1 ms: 30 ms of work gives a 20 ms
            // sleep, and 70 ms gives 1 ms.
            long wait = TICK_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop.
                return;
            }
        }
    }

    /** One game tick: the dialog, if one is open, else the screen. */
    public synchronized void tick() {
        if (!paused) {
            BaseScreen target = target();
            if (target != null) {
                target.update();
            }
        }
        // Releases are applied after the update above, so a key pressed and released within one
        // tick is still held for that update.
        for (int i = 0; i < released.length; i++) {
            if (released[i]) {
                released[i] = false;
                KeyInput.release((short) i);
            }
        }
    }

    private BaseScreen target() {
        return dialog != null ? dialog : currentScreen;
    }

    /**
     * Ids 5, 6 and 27 all build a GameScreen, which receives the id and param. An id with no case
     * throws IllegalArgumentException.
     */
    private static BaseScreen createScreen(short id, int param) {
        switch (id) {
            case 0: return new HighScoreScreen();
            case 1: return new MainMenuScreen();
            case 3: return new PauseMenu();
            case 5: case 6: case 27: return new GameScreen(id, param);
            case 8: return new ResultScreen();
            case 9: return new Controller();
            case 10: return new HelpScreen();
            case 12: return new Config();
            case 14: return new LoadingScreen();
            case 22: return new LevelSelectScreen();
            case 23: return new EndGameScreen();
            case 25: return new GameDialog();
            case 26: return new MessageScreen();
            default: throw new IllegalArgumentException("no screen " + id);
        }
    }

    /** Shows screen id, over the current screen when asDialog is set; param goes to the game screen. */
    public synchronized void switchScreen(short id, boolean asDialog, int param) {
        System.out.println("screen " + id + (asDialog ? " (dialog)" : ""));
        BaseScreen screen = createScreen(id, param);
        screen.screenId = id;
        // Any open dialog is released first, whether or not the new screen is a dialog, so at most
        // one dialog exists at a time.
        if (dialog != null) {
            dialog.releaseResources();
            dialog = null;
        }
        if (asDialog) {
            dialog = screen;
            // A dialog needs a screen beneath it, so currentScreen must already be set.
            currentScreen.screenState = BaseScreen.COVERED;
        } else {
            if (currentScreen != null) {
                // previousId is the screen being replaced, which goBack returns to; opening a
                // dialog never changes it.
                previousId = currentScreen.screenId;
                currentScreen.releaseResources();
            }
            currentScreen = screen;
        }
        // Old regions are cleared before the new screen registers its own, so a tap never reaches
        // a region of the previous screen.
        ButtonBar.clear();
        screen.loadResources();
        screen.registerButtons();
        screen.screenState = BaseScreen.ACTIVE;
    }

    public synchronized void closeDialog() {
        if (dialog != null) {
            dialog.releaseResources();
            dialog = null;
            ButtonBar.clear();
            // The screen beneath registers its regions again, because they were cleared when the
            // dialog opened.
            currentScreen.registerButtons();
            currentScreen.screenState = BaseScreen.ACTIVE;
        }
    }

    protected synchronized void paint(Graphics g) {
        // The clip is reset before each paint, so a clip set by the screen does not carry over
        // into the dialog.
        g.setClip(0, 0, width, height);
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
        if (dialog != null) {
            g.setClip(0, 0, width, height);
            dialog.paint(g);
        }
    }

    /**
     * Only currentScreen gets the new size and layout. The regions are rebuilt by the dialog if
     * one is open, else by the screen.
     */
    protected synchronized void sizeChanged(int w, int h) {
        setSize(w, h);
        if (currentScreen != null) {
            currentScreen.width = w;
            currentScreen.height = h;
            currentScreen.layout();
            ButtonBar.clear();
            target().registerButtons();
        }
    }

    protected void hideNotify() {
        paused = true;
    }

    protected void showNotify() {
        paused = false;
    }

    /** The game key for a device key code, or -1. */
    private int gameKey(int keyCode) {
        // Codes are matched in this order: the fixed codes here, then the digit keys as 0..9
        // (KEY_NUM5 gives 5), then printable ASCII 32..126 as themselves, and last the game
        // action.
        switch (keyCode) {
            case -6: case -21: return 19;
            case -7: case -22: return 20;
            case -8: return 17;
            case -5: return 18;
        }
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return keyCode - KEY_NUM0;
        }
        // Printable codes are 32 or more, past the end of keyStates, so they reach handleKey but
        // never hold a key state.
        if (keyCode >= 32 && keyCode < 127) {
            return keyCode;
        }
        // getGameAction throws IllegalArgumentException for a code it does not accept; that case
        // and an unmapped action both give -1.
        try {
            switch (getGameAction(keyCode)) {
                case UP: return 12;
                case DOWN: return 13;
                case LEFT: return 14;
                case RIGHT: return 15;
                case FIRE: return 18;
            }
        } catch (IllegalArgumentException e) {
        }
        return -1;
    }

    /** Digits 2, 4, 6, 8 and 5 also act as up, left, right, down and fire. */
    private static int alias(int key) {
        switch (key) {
            case 2: return 12;
            case 4: return 14;
            case 6: return 15;
            case 8: return 13;
            case 5: return 18;
            default: return -1;
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int key = gameKey(keyCode);
        if (key < 0) {
            return;
        }
        BaseScreen target = target();
        // Only keys inside keyStates are held. Clearing released[key] keeps a release still
        // pending from the last tick from dropping this new press.
        if (key < KeyInput.keyStates.length) {
            KeyInput.press(key);
            released[key] = false;
        }
        target.handleKey(key);
        // The mapped key goes first, then its alias: KEY_NUM2 presses 2 and then 12.
        int alias = alias(key);
        if (alias >= 0) {
            KeyInput.press(alias);
            released[alias] = false;
            // target() is read again, so the alias reaches whichever screen is current after the
            // first handleKey, which may have switched screens.
            target().handleKey(alias);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        int key = gameKey(keyCode);
        if (key < 0 || key >= KeyInput.keyStates.length) {
            return;
        }
        // The release is only marked here. tick clears the key state, so the press is seen by at
        // least one update.
        released[key] = true;
        target().handleKeyRelease(key);
        int alias = alias(key);
        if (alias >= 0) {
            released[alias] = true;
            target().handleKeyRelease(alias);
        }
    }

    protected synchronized void pointerPressed(int x, int y) {
        ButtonBar.busy = true;
        int id = ButtonBar.find(x, y);
        pointerOnButton = id != ButtonBar.NONE;
        // handleCommand runs on every press, with NONE when no region is hit; the pointer hooks
        // run only in that case.
        target().handleCommand(id, x, y);
        if (!pointerOnButton) {
            target().onPointerPressed(0, x, y);
        }
    }

    protected synchronized void pointerDragged(int x, int y) {
        if (!pointerOnButton) {
            target().onPointerDragged(0, x, y);
        }
    }

    /** The release point reaches the screen as a last drag, then as the release. */
    protected synchronized void pointerReleased(int x, int y) {
        if (!pointerOnButton) {
            target().onPointerDragged(0, x, y);
            target().onPointerReleased(0, x, y);
        }
        ButtonBar.busy = false;
    }
}
