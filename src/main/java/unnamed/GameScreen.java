/*
 * Runs one play session as a phase machine. Phase 0 is a pause showing the level number, phase 1
 * is play, where timeLeft counts down while GameWorld updates, and phase 2 is a tally that moves
 * the leftover time into score. loadResources resets everything, either fresh or resumed from
 * HighScores, loads the images and touch regions, and then calls nextStep(1) to start the first
 * level. nextStep either starts the next level or spends a life and puts the player back at a
 * restart point that depends on the stage. score, lives, levelIndex and timeLeft are static, and
 * they are copied into HighScores whenever a level starts.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.ButtonBar;
import Core.GameCanvas;
import Core.KeyInput;

public final class GameScreen extends BaseScreen {

    public static GameScreen instance;
    public TouchController touchControls;
    public int phase;
    public static int initialLevel = 1;
    public static int mode = 1;
    public static int score = 0;
    public static int lives = 3;
    private static int levelIndex = 0;
    public static Random random = new Random();
    private static boolean inTransition = false;
    private boolean won = false;
    private static boolean busy = false;
    private static boolean exiting = false;
    private boolean ready = false;
    /**
     * Sized when the screen is constructed, so it has 2 entries while initialLevel is 1.
     * loadResources zeroes it.
     */
    private int levelFlags[] = new int[initialLevel + 1];
    private static int timeLeft = 0;
    private Image[] infoImages;
    private Image winImage;
    private boolean autoPlay = true;
    private Image background;
    private Image frameImage;
    private Image inputImage;
    private int startValue;
    private int waitTicks;
    private static Image lifeIcon;

    /**
     * Context 6 turns autoPlay off, so loadResources resumes from startValue and the saved score
     * and lives instead of starting at level 1.
     */
    public GameScreen(int screenContext) {
        if (screenContext == 6) {
            autoPlay = false;

        } else {
            autoPlay = true;
        }

        mode = 1;
        score = 0;
    }

    public GameScreen(int screenContext, int startValueIn) {
        startValue = startValueIn;

        // Context 6 replaces the passed start value with the saved level. Context 27 also resumes
        // but keeps the passed value, the level chosen.
        if (screenContext == 6) {
            startValue = HighScores.level;
        }
        if (screenContext == 27 || screenContext == 6) {
            autoPlay = false;
        } else {
            autoPlay = true;
        }

        mode = 1;
        score = 0;
    }

    public final void loadResources() {
        instance = this;
        KeyInput.clear();
        ready = false;
        score = 0;
        mode = 1;
        won = false;
        inTransition = false;
        exiting = false;
        lives = 3;

        if (autoPlay) {
            levelIndex = 0;

        } else {

            // One less than the wanted level because nextStep(1) pre-increments levelIndex. A
            // startValue of 3 therefore plays level 3.
            levelIndex = startValue - 1;
            score = HighScores.score;
            lives = HighScores.lives;
        }

        for (int i = 0; i < levelFlags.length; ++i) {
            levelFlags[i] = 0;
        }

        // An IOException stops the remaining loads in this block and is only printed.
        try {
            lifeIcon = Image.createImage("/Mang.png");
            Image.createImage("/out.png");
            inputImage = Image.createImage("/in.png");
            infoImages = new Image[5];
            for (int i = 0; i < 5; ++i) {
                infoImages[i] = Image.createImage("/img-playgame/info-game/" + i + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Assets.loadImages();
        // layout runs before touchControls is created here, which is why layout checks
        // touchControls for null.
        layout();

        if (!autoPlay) {
            // Sets the static field. nextStep's parameter named mode shadows this field, so
            // nextStep never changes it.
            mode = startValue;
        }

        if (GameCanvas.touchEnabled) {
            touchControls = new TouchController();
            touchControls.keyState = -1;
            if (GameCanvas.touchEnabled) {
                // The arrow hint starts visible for maxTicks ticks. A key release zeroes it.
                touchControls.ticks = touchControls.maxTicks;
            }
            // Two 60x60 regions sit 140 pixels above the bottom: B at the left edge (x 10) and P
            // at the right edge (width - 70). layout repeats these positions so they follow a
            // change in canvas size.
            touchControls.regionB = new Rect(touchControls);
            touchControls.regionP = new Rect(touchControls);
            touchControls.regionB.x = 10;
            touchControls.regionB.y = GameCanvas.height - 140;
            touchControls.regionB.w = 60;
            touchControls.regionB.h = 60;
            touchControls.regionP.x = GameCanvas.width - 70;
            touchControls.regionP.y = GameCanvas.height - 140;
            touchControls.regionP.w = 60;
            touchControls.regionP.h = 60;
            try {
                touchControls.normalImage = Image.createImage("/touch-left.png");
                touchControls.pressedImage = Image.createImage("/touch-right.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            touchControls.cooldown = 50;
            touchControls.keyState = touchControls.initialState;
        }

        nextStep(1);
    }

    public final void layout() {
        setViewport(320, 275, !GameCanvas.touchEnabled ? 20 : 0);

        if (GameCanvas.touchEnabled && touchControls != null) {
            touchControls.regionB.x = 10;
            touchControls.regionB.y = GameCanvas.height - 140;
            touchControls.regionP.x = GameCanvas.width - 70;
            touchControls.regionP.y = GameCanvas.height - 140;
        }

        if (GameWorld.instance != null) {
            GameWorld.instance.layoutStage();
        }
    }

    public final void releaseResources() {
        background = null;
        inputImage = null;
        frameImage = null;
        infoImages = null;
        Assets.releaseImages();
    }

    /**
     * Any key release zeroes the hint timer, so the touch arrows stop being drawn. The key is then
     * passed to the player if one exists.
     */
    public final void handleKeyRelease(int keyCode) {
        if (touchControls != null) {
            touchControls.ticks = 0;
        }
        if (GameWorld.player != null) {
            GameWorld.player.onKeyReleased(keyCode);
        }

    }

    public final void onPointerPressed(int pointerId, int x, int y) {
        if (GameCanvas.touchEnabled && touchControls != null) {
            touchControls.onPress(x, y);
        }
    }

    public final void onPointerReleased(int x, int y, int pointerId) {
        if (GameCanvas.touchEnabled) {
            if (touchControls != null) {
                touchControls.reset();
            }
        }
    }

    public final void onPointerDragged(int x, int y, int pointerId) {
        if (touchControls != null) {
            touchControls.onRelease(y, pointerId);
        }
    }

    /**
     * The ids -10 and -11 are the ones registerButtons places. They become key presses 19 and 20,
     * which update reads on its next tick. Case -11 falls into default, which only breaks.
     */
    public final void handleCommand(int keyCode, int x, int y) {
        switch (keyCode) {
            case -10:
                KeyInput.press(19);
                break;
            case -11:
                KeyInput.press(20);
            default:
                break;
        }
    }

    /**
     * The -11 button is 40 pixels wide, placed at its draw point minus 20, so it centres on the
     * spot where paint draws inputImage. On a narrow screen it spans x width/2-105 to width/2-65
     * and y 5 to 45, centred on (width/2-85, 25).
     */
    public final void registerButtons() {
        if (!GameCanvas.touchEnabled) {
            return;
        }

        ButtonBar.clear();
        if (GameCanvas.touchEnabled) {
            if (GameCanvas.width <= 300) {
                ButtonBar.addButton(-11, GameCanvas.width / 2 - 85 - 20, 5, 40, 40);
            } else {
                ButtonBar.addButton(-11, GameCanvas.width / 2 - 125 - 20, -3, 40, 40);
            }
        } else {
            ButtonBar.addButton(-11, GameCanvas.width - 40, GameCanvas.height - 40, 40, 40);
        }
        ButtonBar.addButton(-10, 0, GameCanvas.height - 40, 40, 40);
    }

    /**
     * The whole canvas is cleared to black before the clip is set, so the area outside the
     * viewport stays black.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        paintBackground(g);
        g.setColor(16777215);
        // MIDP constants: system face, plain style, small size.
        g.setFont(Font.getFont(0, 0, 8));
        if (GameCanvas.width <= 300) {
            g.drawImage(infoImages[0], GameCanvas.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(infoImages[1], GameCanvas.width / 2 - 70, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(infoImages[2], GameCanvas.width / 2 - 70, 6 + infoImages[1].getHeight(), Graphics.TOP | Graphics.LEFT);
            Draw.drawNumber(g, score, GameCanvas.width / 2 + 25, 13, 6);
            Draw.drawNumber(g, timeLeft, GameCanvas.width / 2 + 25, 26, 6);
            Draw.drawNumber(g, levelIndex, GameCanvas.width / 2 - 35, 39, 6);

            // Life icons go right to left, 16 pixels apart (i << 4). Three lives on a narrow
            // screen land at width/2 + 90, + 74 and + 58.
            for (int i = 0; i < lives; ++i) {
                g.drawImage(lifeIcon, GameCanvas.width / 2 + 90 - (i << 4), 35, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            g.drawImage(infoImages[4], GameCanvas.width / 2, 0, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(infoImages[1], GameCanvas.width / 2 - 110, 5, Graphics.TOP | Graphics.LEFT);
            g.drawImage(infoImages[2], GameCanvas.width / 2 + 90, 5, Graphics.TOP | Graphics.LEFT);
            Draw.drawNumber(g, score, GameCanvas.width / 2 - 15, 13, 6);
            Draw.drawNumber(g, timeLeft, GameCanvas.width / 2 - 15, 26, 6);
            Draw.drawNumber(g, levelIndex, GameCanvas.width / 2 + 125, 10, 6);

            for (int i = 0; i < lives; ++i) {
                g.drawImage(lifeIcon, GameCanvas.width / 2 + 130 - (i << 4), 25, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        if (GameCanvas.touchEnabled) {
            if (GameCanvas.width <= 300) {
                g.drawImage(inputImage, GameCanvas.width / 2 - 85, 25, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(inputImage, GameCanvas.width / 2 - 125, 17, Graphics.HCENTER | Graphics.VCENTER);
            }
        }

        // During the intro pause, the level label is right-aligned to the centre and the level
        // number is drawn just right of the centre.
        if (phase == 0) {
            g.drawImage(infoImages[2], GameCanvas.width / 2, GameCanvas.height / 2, Graphics.VCENTER | Graphics.RIGHT);
            Draw.drawNumber(g, levelIndex, GameCanvas.width / 2 + 4, GameCanvas.height / 2, 6);
        } else if (phase == 1 || phase == 2) {
            GameWorld.instance.render(g);

            if (touchControls != null && Core.GameCanvas.instance.currentScreen.screenState == Core.BaseScreen.ACTIVE) {
                // arrows are shown only while the touch hint timer runs
                if (touchControls.ticks > 0) {
                    g.drawImage(touchControls.normalImage, touchControls.regionB.x + touchControls.regionB.w / 2, touchControls.regionB.y + touchControls.regionB.h / 2, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(touchControls.pressedImage, touchControls.regionP.x + touchControls.regionP.w / 2, touchControls.regionP.y + touchControls.regionP.h / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }

        // Without touch input, the input image is drawn in the bottom-right corner once play has
        // begun and the screen is active.
        if (!GameCanvas.touchEnabled && phase != 0 && Core.GameCanvas.instance.currentScreen.screenState == Core.BaseScreen.ACTIVE) {
            g.drawImage(inputImage, GameCanvas.width - 5, GameCanvas.height - 5, Graphics.BOTTOM | Graphics.RIGHT);
        }

    }

    /**
     * On success, lives is set to 4 because nextStep(2) pre-decrements it, so play resumes with 3
     * lives at a restart point. On failure, the saved level goes back to 1.
     */
    public final void onResult(boolean success) {

        if (success) {
            lives = 4;
            nextStep(2);
        } else {
            phase = 1;
            openDialog((short) 23);
            HighScores.level = 1;
            HighScores.save();
        }
    }

    public final void nextStep(int mode) {

        // Every step begins with the phase 0 pause. update tests waitTicks-- <= 0, so a value of
        // 20 passes through 20, 19, ..., 0 and the pause lasts 21 ticks.
        waitTicks = 20;
        phase = 0;
        if (mode == 1) {
            // levelIndex 1..5 gives col 0..4, so a multiple of 5 wraps from -1 to 4. The row is
            // (levelIndex - 1) / 5. For example, 5 gives (4,0), 6 gives (0,1) and 10 gives (4,1).
            int col = ++levelIndex % 5 - 1;

            if (col < 0) {
                col = 4;
            }

            int row = (levelIndex - 1) / 5;
            if (levelIndex == 5) {
                row = 0;
            }
            GameWorld.instance.initLevel(col, row);
            // Each level gets 8000 ticks of play, and progress is saved as soon as the level
            // starts.
            timeLeft = 8000;
            HighScores.level = levelIndex;
            HighScores.score = score;
            HighScores.lives = lives;
            HighScores.save();

        } else {
            // Pre-decrement, so the last life is spent on the way to 0. At lives 1 play continues
            // with 0, and at lives 0 the value goes to -1 and dialog 25 opens.
            if (--lives >= 0) {
                switch (GameWorld.instance.stage) {
                    case 1:
                        // Snaps the player back to the start of the current 400-pixel section,
                        // with a minimum of 10. For example, 1250 becomes 1200.
                        GameWorld.player.posX -= GameWorld.player.posX % 400;

                        if (GameWorld.player.posX < 10) {
                            GameWorld.player.posX = 10;
                        }

                        int shift = 280;
                        // Shifts the first 20 monkeys 280 pixels to the right, so Monkey.monkeys
                        // must hold at least 20 entries.
                        for (int i = 0; i < 20; ++i) {
                            Monkey.monkeys[i].x += 280;
                        }
                        System.out.println("MOVE RIGHT MONKEY");
                        Monkey.monkeys[Monkey.lastIndex].recycle();
                        break;
                    case 2:
                        Ball.resetAll();
                        GameWorld.player.posX -= GameWorld.player.posX % 400;

                        if (GameWorld.player.posX < 10) {
                            GameWorld.player.posX = 10;
                        }

                        // After the balls are reset and shifted, one ball is centred under the
                        // player and the player is set to that ball's y. Any ball in state 1 that
                        // is off screen is then respawned.
                        Ball.shiftAll(200);
                        Ball ball = Ball.findOther();
                        ball.x = GameWorld.player.posX - ball.width / 2;
                        ball.state = 0;
                        GameWorld.player.posY = ball.y;
                        System.out.println();


                        for (int i = 0; i < Ball.ballCount; ++i) {
                            if (Ball.balls[i].state == 1) {
                                Ball.balls[i].respawnIfOffscreen();
                            }

                        }
                        break;
                    case 0:
                        GameWorld.player.posX -= GameWorld.player.posX % 400;
                        if (GameWorld.player.posX < 10) {
                            GameWorld.player.posX = 10;
                        }
                        // Only the bullet recorded in Bullet.lastHit is reset.
                        Bullet.instances[Bullet.lastHit].reset(true);
                        break;
                    case 4:
                        // The lane comes from the 400-pixel section, minus one, clamped to
                        // 0..Target.count-1. attachToBranch then receives odd values 1, 3, 5 and so on.
                        // For example, posX 1300 gives index 2 and lane 5.
                        int branchIndex = (int) ((GameWorld.player.posX / 40) / 10) - 1;

                        if (branchIndex < 0) {
                            branchIndex = 0;
                        }

                        if (branchIndex > Target.count - 1) {
                            branchIndex = Target.count - 1;
                        }

                        GameWorld.player.attachToBranch((branchIndex << 1) + 1);
                        break;
                    case 3:
                        // Goes back to the start of the previous section. 1250 gives 1200 - 400 =
                        // 800. The result is then clamped to the range 25 to (levelLength - 10) *
                        // 40.
                        GameWorld.player.posX = GameWorld.player.posX - GameWorld.player.posX % 400.0 - 400.0;

                        if (GameWorld.player.posX < 25) {
                            GameWorld.player.posX = 25;
                        }

                        if (GameWorld.player.posX > (GameWorld.levelLength - 10) * 40) {
                            GameWorld.player.posX = (GameWorld.levelLength - 10) * 40;
                        }

                        GameWorld.player.launchHook();
                }

                // Stages not matched above keep the player where it is. In every case the timer is
                // refilled and the camera is pulled to the player's x.
                timeLeft = 8000;
                GameWorld.camera.clampOffset((int) GameWorld.player.posX);
            } else {
                phase = 1;
                openDialog((short) 25);
            }
        }
    }

    /**
     * Enters the tally phase and loops the score sound unless the game is paused or over. Phase 2
     * is set even when the sound is skipped.
     */
    public final void fire() {
        phase = 2;
        if (sound.isEnabled()) {
            if (Core.GameCanvas.instance.paused || Core.GameCanvas.instance.gameOver) {
                return;
            }
            sound.play(SoundConfig.scoreSound, -1);
        }
    }

    public final void update() {
        if (!won) {
            if (phase == 1) {
                // The world advances only while time remains. At 0 the player is stopped, and a
                // player that is in neither state 2 nor state 3 is reset with 2.
                if (timeLeft > 0) {
                    --timeLeft;
                    GameWorld.instance.update();
                } else {
                    GameWorld.player.stop();
                }

                if (timeLeft <= 0 && GameWorld.player.state != 3 && GameWorld.player.state != 2) {
                    GameWorld.player.reset(2);
                }
            } else if (phase == 0) {
                if (waitTicks-- <= 0) {
                    phase = 1;
                    if (sound.isEnabled()) {
                        if (!sound.isPlaying(0)) {
                            sound.play(0, -1);
                        }
                    }
                }
            } else if (phase == 2) {
                // The tally ends when timeLeft reaches 0, and the next level starts from there.
                if (timeLeft == 0) {
                    nextStep(1);
                } else {
                    // Time is drained 100 per tick into the score, with the remainder added in the
                    // final step. For example, 250 adds 100, then 100, then 50.
                    if (timeLeft <= 100) {
                        score += timeLeft;
                        timeLeft = 0;
                        if (sound.isEnabled()) {
                            sound.stop(SoundConfig.scoreSound);
                        }
                    } else if (timeLeft > 100) {
                        timeLeft -= 100;
                        score += 100;
                    } else {
                        timeLeft = 0;
                    }
                }
            }
        }

        // Each branch clears KeyInput, so a press is acted on only once. Key 20 opens dialog 3
        // only during play.
        if (KeyInput.isPressed((short) 20)) {
            if (phase == 1) {
                openDialog((short) 3);
            }
            KeyInput.clear();
        } else if (KeyInput.isPressed((short) 19)) {
            KeyInput.clear();
        } else if (!KeyInput.isPressed((short) 7) && KeyInput.isPressed((short) 9)) {
            KeyInput.clear();
        }

        if (won) {
            goTo((short) 12);
            if (won) {
                HighScores.save();
                ((Config) Core.GameCanvas.instance.currentScreen).showResult(1, score);
            }

            try {
                if (winImage == null && won) {
                    winImage = Image.createImage("/win.png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KeyInput.clear();
        }
    }
}
