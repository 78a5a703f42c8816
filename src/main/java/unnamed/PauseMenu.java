/*
 * Draws a pause overlay with three image items, a focus marker and a sound on/off icon, and maps
 * taps and keys onto them. Item 0 resumes the game and saves lives and high scores. Item 1 toggles
 * sound. Item 2 frees the game images, saves and returns to the main menu. Keys 12 and 13 move the
 * selection with wrap-around, 17 always activates item 0, and 18 activates the current one.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PauseMenu extends Core.BaseScreen {

    /**
     * Each label is also the name of its item image, and the array length sets the number of
     * buttons and the selection range.
     */
    private String[] labels = new String[]{
            "menuPause_0",
            "menuPause_1",
            "menuPause_2"
    };
    private Image onImage;
    private Image offImage;
    private Image[] itemImages = new Image[this.labels.length];
    private int selected = 0;
    private int selectedDefault = 40;
    private Image focusImage;
    private Image bgImage;
    private int frame;

    static {
        int[] spinPositions = new int[]{
                10,
                50,
                95
        };
    }

    public final void loadResources() {
        try {
            System.out.println("lenMenu: " + this.labels.length);
            this.onImage = Image.createImage("/on.png");
            this.offImage = Image.createImage("/off.png");
            this.focusImage = Image.createImage("/focus-pause-menu.png");
            this.bgImage = Image.createImage("/menuPause_bg.png");

            for (int i = 0; i < this.labels.length; ++i) {
                this.itemImages[i] = Image.createImage("/" + this.labels[i] + ".png");
            }

            // Opening the menu always puts the focus on item 0.
            this.selected = 0;
            sound.load();
            this.layout();
            this.registerButtons();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public final void registerButtons() {
        if (Core.GameCanvas.ready) {
            Core.ButtonBar.clear();

            for (int i = 0; i < this.labels.length; ++i) {
                // Each item gets a 100 by 40 strip, with the strips stacked without gaps from 35
                // above centre. Example: with height 320 they span y 125-165, 165-205 and 205-245.
                Core.ButtonBar.addButton(i, Core.GameCanvas.width / 2 - 50, Core.GameCanvas.height / 2 - 35 + i * 40, 100, 40);
            }

        }
    }

    public final void releaseResources() {
        this.bgImage = null;
        this.onImage = null;
        this.itemImages = null;
        this.offImage = null;
    }

    public final void handleCommand(int id, int x, int y) {
        if (id >= 0 && id < this.labels.length) {
            // a first tap selects the item, a second tap on it confirms
            if (id != this.selected) {
                this.selected = id;
            } else {
                this.handleKey(18);
            }

        }
    }

    public final void layout() {
        this.registerButtons();
    }

    public final void paint(Graphics g) {
        g.drawImage(this.bgImage, (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2), 3);

        for (int i = 0; i < 3; ++i) {
            // Items are centred 40 apart starting 20 above mid-screen, with the second raised by
            // 5; with height 320 their centres are at 140, 175 and 220.
            g.drawImage(this.itemImages[i], (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2) - 20 + i * 40 + (i == 1 ? -5 : 0), 3);
        }

        // The focus marker sits 70 left of centre on the selected row.
        g.drawImage(this.focusImage, (Core.GameCanvas.width / 2) - 70, (Core.GameCanvas.height / 2) - 23 + this.selected * 40, 3);
        // The sound state icon sits 70 right of centre, beside the second item, which is the sound
        // toggle.
        if (sound.isEnabled()) {
            g.drawImage(this.onImage, (Core.GameCanvas.width / 2) + 70, (Core.GameCanvas.height / 2) + 20, 3);
        } else {
            g.drawImage(this.offImage, (Core.GameCanvas.width / 2) + 70, (Core.GameCanvas.height / 2) + 20, 3);
        }

    }

    public final void update() {
        if (++this.frame > 2) {
            this.frame = 0;
        }

    }

    public final void handleKey(int key) {
        switch (key) {
            case 12:
                --this.selected;
                if (this.selected < 0) {
                    this.selected = this.labels.length - 1;
                }
                break;
            case 13:
                ++this.selected;
                if (this.selected > this.labels.length - 1) {
                    this.selected = 0;
                }
                break;
            case 17:
                this.selected = 0;
                this.activateSelected();
                break;
            case 18:
                if (this.selected >= 0) {
                    this.activateSelected();
                }
        }

    }

    private void activateSelected() {
        switch (this.selected) {
            case 0:
                // Resumes, then stores the current lives and saves the high scores before
                // resetting sound.
                this.resumeGame();
                HighScores.lives = GameScreen.lives;
                HighScores.save();
                sound.reset();
                return;
            case 1:
                // The new state shows on the next paint through the on/off icon.
                sound.setEnabled(!sound.isEnabled());
                // Turning sound back on starts the music loop again.
                if (sound.isEnabled()) {
                    sound.play(0, -1);
                }

                return;
            case 2:
                // Game images are freed before leaving; LoadingScreen.update loads them again with
                // Assets.loadImages.
                Assets.releaseImages();
                System.gc();
                // Lives are copied into HighScores before save, so the saved data includes them.
                HighScores.lives = GameScreen.lives;
                HighScores.save();
                this.goTo((short) 1);
                ((MainMenuScreen) Core.GameCanvas.instance.currentScreen).loadMainMenu();
                MainMenuScreen.state = 2;
            default:
        }
    }
}
