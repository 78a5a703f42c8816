/*
 * Shows an end-of-game screen in two phases: first bgFirst alone for 21 updates, then bgSecond
 * with the score and three image buttons under a focus frame. loadResources must run before layout
 * and paint, because it loads the images and sizes the button regions from them. Taps and keys 14,
 * 15 and 18 move and confirm the selection. Confirming switches to one of three screens and calls
 * that screen's entry method.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EndGameScreen extends Core.BaseScreen {

    private Image bgFirst;
    private Image bgSecond;
    private Image[] menuImages;
    private Image focusImage;
    /**
     * Top of bgSecond when centred vertically; the score is drawn a quarter of its height below
     * this.
     */
    private int titleY;
    private int state;
    private int delay;
    private Core.Region[] buttons;
    /**
     * Index 0 to 2 of the focused button; loadResources does not reset it.
     */
    private int selected;

    public final void registerButtons() {
        Core.ButtonBar.clear();
        // Button ids equal their indices, which handleCommand relies on.
        for (int i = 0; i < 3; ++i) {
            Core.ButtonBar.addButton(i, this.buttons[i].x, this.buttons[i].y, this.buttons[i].width, this.buttons[i].height);
        }
    }

    public final void loadResources() {
        this.state = 0;
        this.delay = 20;
        try {
            this.bgFirst = Image.createImage("/endgame/bg0.png");
            this.bgSecond = Image.createImage("/endgame/bg1.png");
            this.menuImages = new Image[3];

            for (int i = 0; i < 3; ++i) {
                this.menuImages[i] = Image.createImage("/endgame/menu" + i + ".png");
            }

            this.focusImage = Image.createImage("/endgame/focus-end-game.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        titleY = (Core.GameCanvas.height / 2 - this.bgSecond.getHeight() / 2);
        this.buttons = new Core.Region[3];
        // Button 0 is centred horizontally, with its top at mid-screen. Buttons 1 and 2 share a
        // row 10 below it: one ends 5 left of centre, the other starts 5 right of it. Example: on
        // a 240 by 320 canvas with a 120 by 40 menu0, button 0 is at (60, 160) and the second row
        // at y 210.
        this.buttons[0] = new Core.Region(Core.GameCanvas.width / 2 - this.menuImages[0].getWidth() / 2, (Core.GameCanvas.height / 2), this.menuImages[0].getWidth(), this.menuImages[0].getHeight());
        this.buttons[1] = new Core.Region(Core.GameCanvas.width / 2 - this.menuImages[1].getWidth() - 5, (Core.GameCanvas.height / 2) + this.menuImages[0].getHeight() + 10, this.menuImages[1].getWidth(), this.menuImages[1].getHeight());
        this.buttons[2] = new Core.Region(Core.GameCanvas.width / 2 + 5, (Core.GameCanvas.height / 2) + this.menuImages[0].getHeight() + 10, this.menuImages[2].getWidth(), this.menuImages[2].getHeight());
        this.registerButtons();
    }

    public final void releaseResources() {
        this.bgFirst = null;
        this.bgSecond = null;
        this.focusImage = null;
        this.menuImages = null;
    }

    public final void layout() {
        titleY = (Core.GameCanvas.height / 2 - this.bgSecond.getHeight() / 2);
    }

    public final void onPointerPressed(int x, int y) {
    }

    public final void onPointerDragged(int id, int x, int y) {
    }

    public final void onPointerReleased(int id, int x, int y) {
    }

    public final void onRegion(int eventType, int id, int axis, int value, int finalX, int finalY) {
    }

    public final void handleCommand(int id, int x, int y) {
        if (id >= 0 && id < 3) {
            // a first tap selects the button, a second tap on it confirms
            if (id != this.selected) {
                this.selected = id;
            } else {
                this.handleKey(18);
            }

        }
    }

    public final void update() {
        if (this.state == 0) {
            // The post-decrement tests the values 20 down to 0, so the switch comes on the 21st
            // update.
            if (this.delay-- <= 0) {
                this.state = 1;
            }
        }

    }

    public final void paint(Graphics g) {
        if (this.state == 0) {
            // Anchor 3 is HCENTER|VCENTER and 20 is TOP|LEFT, so backgrounds are centred and
            // buttons are drawn from their region corners.
            g.drawImage(this.bgFirst, (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2), 3);
        } else if (this.state == 1) {
            g.drawImage(this.bgSecond, (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2), 3);
            Draw.drawScore(g, GameScreen.score, (Core.GameCanvas.width / 2), titleY + (this.bgSecond.getHeight() / 4), 3);

            for (int i = 0; i < 3; ++i) {
                g.drawImage(this.menuImages[i], this.buttons[i].x, this.buttons[i].y, 20);
            }

            // The focus image is drawn over the selected button, at the same corner.
            g.drawImage(this.focusImage, this.buttons[this.selected].x, this.buttons[this.selected].y, 20);
        }

    }

    public final void handleKey(int key) {
        switch (key) {
            // Keys 12 and 13 are ignored; 14 and 15 step the selection and stop at 0 and 2 without
            // wrapping.
            case 12 -> {
            }
            case 13 -> {
            }
            case 14 -> {
                if (this.selected > 0) {
                    --this.selected;
                }

                return;
            }
            case 15 -> {
                if (this.selected < 2) {
                    ++this.selected;
                }

                return;
            }
            case 18 -> {
                // Each choice calls goTo first and then casts currentScreen to the expected class,
                // so goTo must have made that screen current or the cast throws.
                switch (this.selected) {
                    case 0 -> {
                        goTo((short) 14);
                        ((LoadingScreen) Core.GameCanvas.instance.currentScreen).startLoad((short) 5);
                        return;
                    }
                    case 1 -> {
                        goTo((short) 12);
                        ((Config) Core.GameCanvas.instance.currentScreen).showResult(0, GameScreen.score);
                        return;
                    }
                    case 2 -> {
                        goTo((short) 1);
                        ((MainMenuScreen) Core.GameCanvas.instance.currentScreen).loadMainMenu();
                        MainMenuScreen.state = 2;
                        return;
                    }
                    default -> {
                        return;
                    }
                }
            }
        }

    }
}
