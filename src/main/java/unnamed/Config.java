/*
 * Implements the end-of-game result screen: it counts the score up, lets the player type a name
 * and submits it, then returns to the main menu. showResult sets the score and countdown, and
 * loadResources then decodes the UI strings and builds the command bar and name field. update,
 * handleKey and the pointer handlers drive the per-frame flow. submitScore writes the name into
 * HighScores and either shows a local message or sends the score through Core.Platform with
 * success and failure callbacks. The state field selects what paint draws: 0 is name entry, and 2
 * is a message that returns to the menu once timer reaches zero.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Config extends Core.BaseScreen {

    private Image saveIcon = null;
    private Image turnIcon = null;
    private Image[] bgImages = null;
    private int scrollX = 0;
    /**
     * A zero score means no name entry: key and pointer input for the field is ignored, and update
     * returns to the menu when the countdown ends.
     */
    private int targetScore;
    /**
     * Climbs toward targetScore in steps of 200 each frame, so the score counts up on screen.
     */
    private int displayedScore = 0;
    /**
     * Frame countdown. Its value modulo 10 also drives the blinking placeholder and message text.
     */
    private int timer = 100;
    /**
     * Value 0 is name entry and 2 means a message is shown. paint and handleKey also have branches
     * for 1.
     */
    private int state = 0;
    private String message = "";
    private String hintText = "";
    /**
     * Only counted down here. The hint above the field blinks while it is positive.
     */
    private int blinkTimer;
    private Core.TextField nameField;
    private Core.CommandBar buttonBar;
    public static String gameCode;
    public static String gameId = "HS0034";
    /**
     * An empty value makes submitScore only show successMessage. A null value would throw there,
     * so it must be set before a submit.
     */
    public static String serverUrl;
    public String serverAddress;
    public String successMessage;
    public String failCode;
    /**
     * The standard MIDP property. It is null on devices that do not define it.
     */
    public static String platform = System.getProperty("microedition.platform");
    private String nameHint;
    private String centerLabel;
    private String rightLabel;
    private String promptText;
    private String backLabel;
    private String leftLabel;
    private boolean submitted = false;
    public static long startTime;

    /**
     * value 0 with score 0 gives a 30-frame countdown, and anything else gives 100. With a zero
     * score the screen leaves for the menu when this runs out.
     */
    public final void showResult(int value, int score) {
        targetScore = score;
        if (value == 0 && score == 0) {
            timer = 30;
        } else {
            timer = 100;
        }
        try {
            if (value == 0) {
                Image.createImage("/lose.png");
            } else {
                Image.createImage("/win.png");
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public final void loadResources() {
        // Reset so that each newly opened result can be submitted once.
        submitted = false;
        try {
            // Each UI string is decoded from embedded data by Core.StringDecoder and read as
            // UTF-8. If encoding support is missing, only a trace is printed and the remaining
            // fields stay null.
            serverAddress = new String(new Core.StringDecoder().decode("AAAAMa4ke7FMnV1KbaEoKpENVW8QqxqbEZM14wi9gkSdud+Wgo6dCxmtdYQHZCYHC0F3HLGzhAAl8IhF".getBytes("UTF-8")), "UTF-8");

            successMessage = new String(new Core.StringDecoder().decode("AAAAIfqf8RYziqo1VM20fbYerWUdzbWkyzeaRwdkJgcLQXccsbOEACXwiEU=".getBytes("UTF-8")), "UTF-8");

            nameHint = new String(new Core.StringDecoder().decode("AAAAGd5+b87XU9TI0gyWwLtaTn4D84ZWEXPq3BveUV7OCQRl".getBytes("UTF-8")), "UTF-8");


            centerLabel = new String(new Core.StringDecoder().decode("AAAADPqf8RYziqo1SjTrkM2hU8o=".getBytes("UTF-8")), "UTF-8");


            rightLabel = new String(new Core.StringDecoder().decode("AAAABP0kbAVN7Hdt".getBytes("UTF-8")), "UTF-8");


            promptText = new String(new Core.StringDecoder().decode("AAAAGfqf8RYziqo1wD90uc5AxpYTFgPcqhb2SVfj63GnJZWI".getBytes("UTF-8")), "UTF-8");


            backLabel = new String(new Core.StringDecoder().decode("AAAACXkttrsLedLWOvs8EiAgayE=".getBytes("UTF-8")), "UTF-8");

            failCode = new String(new Core.StringDecoder().decode("AAAAC5m5YNtIsfGzTgdmQqGg0Vc=".getBytes("UTF-8")), "UTF-8");



            leftLabel = new String(new Core.StringDecoder().decode("AAAABcNpz74uo8Ex".getBytes("UTF-8")), "UTF-8");
            
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        try {
            this.saveIcon = Image.createImage("/IGP/save.png");
            this.turnIcon = Image.createImage("/IGP/turn.png");
            this.bgImages = new Image[3];
            this.bgImages[0] = Image.createImage("/bgLoading.png");
            this.bgImages[1] = Image.createImage("/bg_nen.png");
            this.bgImages[2] = Image.createImage("/background-sms.png");
            // The bar and field must exist before layout runs, because layout dereferences both.
            this.buttonBar = new Core.CommandBar();
            this.buttonBar.init(-1, -1, true);
            this.nameField = new Core.TextField("", 15, 0);

            Core.KeyInput.clear();
            this.buttonBar.setIcons(this.saveIcon, null, this.turnIcon);
            // The save listener routes to submitScore through triggerSubmit.
            this.buttonBar.setListeners(new SaveListener(this), new ContinueAction(this));
            layout();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns quietly if there is no field or a submit was already sent. An empty name sets timer
     * to 50 and returns without marking the score submitted, so the player can type a name and try
     * again.
     */
    private void submitScore() {
        if (this.nameField == null) {
            return;
        }
        if (this.submitted) {
            return;
        }
        if (this.nameField.getText().length() == 0) {

            this.timer = 50;
            return;
        }
        
        // The entry always goes into index 7 of the shared score arrays, then the arrays are
        // persisted.
        HighScores.names[7] = this.nameField.getText();
        HighScores.scores[7] = this.targetScore;
        HighScores.save();

        System.out.println("-------------");
        if (Config.serverUrl.length() == 0) {
            this.showMessage(this.successMessage);
        } else {

            System.out.println("name.getText() " + this.nameField.getText());
            // The outgoing text is gameCode, gameId and the encoded name and score, joined by
            // single spaces, for example "<code> HS0034 <encoded>". The reply arrives later
            // through SuccessAction or FailAction.
            String encoded = Draw.encode(this.nameField.getText(), this.targetScore);
            System.out.println("CUPHAP=" + Config.gameCode + " " + gameId + " " + encoded);
            Core.Platform.sendMessage(Config.gameCode + " " + gameId + " " + encoded, Config.serverUrl, new SuccessAction(this), new FailAction(this));
        }
        // Set once the request is dispatched, before any reply arrives, so further save presses
        // are ignored whatever the outcome.
        this.submitted = true;
    }

    public final void layout() {
        // A 240x320 screen puts the bar at 185 with mode 2, and a 480x640 screen puts it at 252
        // with mode 0.
        this.buttonBar.setLayout(-1, -1, -1, Core.GameCanvas.screenHeight < 360 ? 185 : 252, Core.GameCanvas.screenWidth <= 360 ? (byte) 2 : (byte) 0);
        // Without a pointer, the field sits 70 px above the bottom of the screen area. With touch
        // it sits 30 px down on screens under 300 px tall and 90 px down otherwise.
        int newy = this.y + (!Core.GameCanvas.hasPointer ? this.height - 70 : (Core.GameCanvas.hasPointer && Core.GameCanvas.screenHeight < 300 ? 30 : 90));
        // Keeps the 26 px field band clear of a visible bar. For example, with a screen height of
        // 320, a bar height of 60 and newy 250, 276 exceeds 260, so newy becomes 234.
        if (this.buttonBar.isVisible() && newy + 26 > Core.GameCanvas.screenHeight - this.buttonBar.getHeight()) {
            newy = Core.GameCanvas.screenHeight - this.buttonBar.getHeight() - 26;
        }
        // The field is 150 px wide and right-aligned with a 10 px margin.
        this.nameField.setBounds(this.x + this.width - 160, newy, 150, 25, 16711680);
        this.nameField.refresh();
    }

    public final void releaseResources() {
        this.saveIcon = null;
        this.turnIcon = null;
        this.bgImages = null;
    }

    public final void registerButtons() {
        // Adds two 70x40 buttons in the bottom corners, ids -14 on the left and -11 on the right.
        Core.ButtonBar.addButton(-14, 0, Core.GameCanvas.screenHeight - 40, 70, 40);
        Core.ButtonBar.addButton(-11, Core.GameCanvas.screenWidth - 70, Core.GameCanvas.screenHeight - 40, 70, 40);
    }

    public final void onPointerDragged(int pointerId, int x, int y) {
    }

    public final void handleKey(int key) {
        // During name entry every key first reaches the field, including keys 18 and 19, which
        // then also submit or leave.
        if (state == 0 && targetScore != 0) {
            nameField.keyPressed(key);
            this.nameField.active = true;
        }
        if (state == 0) {
            if (key == 19) {

                // The cast requires goTo to have already made a MainMenuScreen the current screen.
                // Otherwise it throws ClassCastException.
                goTo((short) 1);
                MainMenuScreen.state = 2;
                MainMenuScreen menu = ((MainMenuScreen) Core.GameCanvas.instance.currentScreen);
                menu.loadMainMenu();
                return;
            }

            if (key == 18) {
                submitScore();
            }
        } else {
            if (key == 19 && state == 1) {

                submitScore();
                return;
            }
            if (key == 20) {

                goTo((short) 1);
                System.out.println("go to lv.............");
                MainMenuScreen.state = 2;
                MainMenuScreen menu = ((MainMenuScreen) Core.GameCanvas.instance.currentScreen);
                menu.loadMainMenu();
            }
        }
    }

    public final void onPointerPressed(int pointerId, int x, int y) {
        // Touch is ignored on devices without a pointer, for a zero score, and while the bar is
        // hidden.
        if (Core.GameCanvas.hasPointer && targetScore != 0) {
            if (this.buttonBar.isVisible()) {
                this.buttonBar.pointerPressed(x, y);
            }
        }
    }

    public final void onPointerReleased(int pointerId, int x, int y) {
        if (Core.GameCanvas.hasPointer && targetScore != 0) {
            if (this.buttonBar.isVisible()) {
                this.buttonBar.pointerReleased();
                // The release also goes to the name field, so a tap can focus it.
                this.nameField.pointerReleased(x, y);
            }
        }
    }

    public final void update() {
        if (scrollX < 111) {
            // Adds about a quarter of the remaining distance without overshooting. From 0 it steps
            // 28, then 49, and so on, reaching exactly 111 with final steps of 1.
            scrollX += 111 - scrollX + 4 >> 2;
        }
        if (this.displayedScore < this.targetScore) {
            // With a target of 1050 the display shows 200, 400, ..., 1000, then clamps to 1050.
            this.displayedScore += 200;
            if (this.displayedScore > this.targetScore) {
                this.displayedScore = this.targetScore;
            }
        }
        // These branches run every frame once the countdown has reached zero, so the field only
        // updates after the countdown ends.
        if (this.timer > 0) {
            this.timer--;
        } else {
            if (targetScore == 0) {
                MainMenuScreen.state = 2;
                goTo((short) 1);
                MainMenuScreen menu = ((MainMenuScreen) Core.GameCanvas.instance.currentScreen);
                menu.loadMainMenu();
            }
            if (state == 2) {
                goTo((short) 1);
                MainMenuScreen.state = 2;
                MainMenuScreen menu = ((MainMenuScreen) Core.GameCanvas.instance.currentScreen);
                menu.loadMainMenu();
            }
            if (targetScore != 0) {
                this.nameField.update();
            }
        }
        if (this.blinkTimer > 0) {
            this.blinkTimer--;
        }
    }

    public final void paint(Graphics g) {

        g.setColor(0);
        g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        g.setColor(16777215);
        g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        g.setClip(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        // Anchor 3 is HCENTER|VCENTER, which centres the image on the screen.
        g.drawImage(this.bgImages[0], Core.GameCanvas.screenWidth / 2, Core.GameCanvas.screenHeight / 2, 3);
        for (int tileX = 0; tileX < Core.GameCanvas.screenWidth; tileX += this.bgImages[1].getWidth()) {
            // The vertical step also uses the tile width, so the tiles are laid out as squares.
            for (int tileY = 0; tileY < Core.GameCanvas.screenHeight; tileY += this.bgImages[1].getWidth()) {
                g.drawImage(this.bgImages[1], tileX, tileY, 20);
            }
        }
        if (targetScore != 0) {
            if (state == 0) {
                // While blinkTimer is positive, the hint shows on 7 of every 10 frames.
                if (this.blinkTimer > 0 && this.blinkTimer % 10 < 7) {
                    drawText(g, this.hintText, this.nameField.x + 10, this.nameField.y - 25, 0);
                }
                this.nameField.paint(g);
                // The placeholder follows the same 7-in-10 blink. Once timer sits at 0 the test
                // fails and the placeholder stays hidden.
                if (this.nameField.getText().length() == 0 && this.timer % 10 > 2) {
                    drawText(g, this.nameHint, this.nameField.x + 10, this.nameField.y + (this.nameField.height / 2) - 7, 0);
                }
                if (!Core.GameCanvas.hasPointer && state == 0) {
                    drawLabel(g, this.centerLabel, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight - 15, 2);
                    drawLabel(g, this.rightLabel, Core.GameCanvas.screenWidth - 5, Core.GameCanvas.screenHeight - 15, 1);
                }
                if (Core.GameCanvas.hasPointer) {
                    this.buttonBar.paint(g);
                }

            }
        }
        if (state == 2) {
            g.drawImage(bgImages[2], Core.GameCanvas.screenWidth / 2, Core.GameCanvas.screenHeight / 2, 3);
            if (this.timer % 10 > 2) {

                // The message is wrapped to 150 px, and each line is drawn 16 px below the
                // previous one (num << 4).
                String[] lines = Core.GameCanvas.instance.font.wrapText(this.message, 150);
                for (int num = 0; num < lines.length; num++) {
                    drawText(g, lines[num], Core.GameCanvas.screenWidth / 2, Core.GameCanvas.screenHeight / 2 + (num << 4), 2);
                }
            }

        }
        if (state == 1) {
            drawLabel(g, this.backLabel, Core.GameCanvas.screenWidth - 5, Core.GameCanvas.screenHeight - 15, 1);
            drawLabel(g, this.leftLabel, 5, Core.GameCanvas.screenHeight - 15, 0);
            drawText(g, promptText, this.x + 5, this.y + 3, 0);
            drawText(g, promptText, this.x + 6, this.y + 3, 0);
            System.out.println("paint is " + state);
        } else if (!Core.GameCanvas.hasPointer) {
            drawLabel(g, this.backLabel, 5, Core.GameCanvas.screenHeight - 15, 0);
        }
        drawLabel(g, "Your: " + this.displayedScore, Core.GameCanvas.screenWidth - 10, 5, 1);
    }

    private void showMessage(String message) {
        this.message = message;
        this.timer = 50;
        this.state = 2;
    }

    /**
     * These static helpers let the listener classes in the package reach Config's private methods.
     * triggerExit ignores both of its arguments.
     */
    static void triggerSubmit(Config obj) {
        obj.submitScore();
    }

    static void triggerExit(Config object, short exit) {
        goTo((short) 1);
    }

    static void triggerMessage(Config obj, String message) {
        obj.showMessage(message);
    }
}
