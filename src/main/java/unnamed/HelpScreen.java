/*
 * Implements a credits and help screen: each entry's title and body scroll up through a clipped
 * box in the middle of the screen. layout wraps each body to the screen width. paint draws the
 * column from scrollY, then moves scrollY up one pixel per call and resets it once everything has
 * scrolled past. Key 18 or command -1 pauses and resumes the scrolling, and keys 17 and 20 or
 * command -11 return to the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HelpScreen extends Core.BaseScreen {

    private Image backIcon = null;
    /**
     * Uses the base class's y and height as they are at construction. loadResources replaces this
     * with the vertical middle.
     */
    private int scrollY = y + height - 30;
    private boolean scrollPaused = false;
    private String[][] wrappedLines = null;
    private Image helpBackground;
    private Image tileImage;
    private int fadeIn = 0;
    private Image loadingBackground;
    /**
     * The first entry reads the canvas version when this screen is constructed, so
     * GameCanvas.instance must already exist. Each row holds a title and a body.
     */
    private String[][] helpEntries = new String[][]{
        {"Circus Charlie", "Version" + Core.GameCanvas.instance.version},
        {"About this game", "Circus Charlie mobile adaptation by Kestrel Games 2004-2014! The original game Circus Charlie (1991) first version commodore 64 rom! Now available flash,exe,nes rom,apk,jar forms just Kestrel Games internet page! Please visit and download more games  Kestrel Games 2004-2014! The game activate pages: Viettel, MobiFone....                                                                                                                                                                                                                Cracked by Zephyr                                                      zephyrpage.example                                                                                                                     Translated by                            Lingo Crew               More cool games free download:                                 moregames.               download.                                example"}
        , {"Controls", "Control Charlie type 4, 6 or touch Left, Right  and  Jump up type Ok and 5 or touch the Center!"}
        , {"Programming codes", "Trần Văn An"}
        , {"Music and sound", "Lê Minh Bảo"}
        , {"Tester", "Phạm Thu Cúc"}
        , {"QA manager", "Đỗ Quang Dũng"}
        , {"Created", "Kestrel Games 2014"}
    };

    public final void loadResources() {
        scrollY = y + (height >> 1);
        try {
            backIcon = Image.createImage("/back.png");
            loadingBackground = Image.createImage("/bgLoading.png");
            helpBackground = Image.createImage("/bgHelp.png");
            tileImage = Image.createImage("/bg_nen.png");
            Image.createImage("/icon1.png");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // Wrapping depends on width, so it is redone here after loading.
        layout();
    }

    public final void layout() {
        wrappedLines = new String[helpEntries.length][];
        for (int i = 0; i < wrappedLines.length; i++) {
            // Wraps to the screen width minus 80 px. paint walks one array of lines per entry.
            wrappedLines[i] = Core.GameCanvas.instance.font.wrapText(helpEntries[i][1], width - 80);

        }
    }

    public final void releaseResources() {
        backIcon = null;
        for (int i = 0; i < wrappedLines.length; i++) {
            wrappedLines[i] = null;
        }
        loadingBackground = null;
    }

    public final void registerButtons() {
        // The bottom-right 50x50 button reports id -11, which handleCommand maps to key 17.
        Core.ButtonBar.addButton(-11, Core.GameCanvas.screenWidth - 50, Core.GameCanvas.screenHeight - 50, 50, 50);
    }

    public final void handleKey(int key) {
        switch (key) {
            case 17:
            case 20:
                // The cast requires goTo to have switched the current screen to a MainMenuScreen.
                goTo((short) 1);
                MainMenuScreen ins = (MainMenuScreen) Core.GameCanvas.instance.currentScreen;
                ins.loadMainMenu();
                MainMenuScreen.state = 2;
                return;
            case 18:
                this.scrollPaused = !this.scrollPaused;
                break;
            default:
                break;
        }
    }

    /**
     * The first argument carries the command id: -1 toggles pausing and -11 goes back.
     */
    public final void handleCommand(int x, int y, int page) {
        if (x == -1) {
            scrollPaused = !scrollPaused;
            return;
        }
        if (x == -11) {
            handleKey(17);
        }
    }

    public final void update() {
        if (fadeIn < 150) {
            // Eases toward 150 by about a quarter of the remaining distance each frame.
            fadeIn += 150 - fadeIn + 4 >> 2;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);

        g.drawImage(this.loadingBackground, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 3);
        for (int tileX = 0; tileX < Core.GameCanvas.screenWidth; tileX += this.tileImage.getWidth()) {
            for (int tileY = 0; tileY < Core.GameCanvas.screenHeight; tileY += this.tileImage.getWidth()) {
                g.drawImage(this.tileImage, tileX, tileY, 20);
            }
        }
        g.drawImage(this.helpBackground, Core.GameCanvas.screenWidth >> 1, Core.GameCanvas.screenHeight >> 1, 3);

        // Clips drawing to a 200x110 box that starts 10 px above the screen's centre.
        g.setClip((Core.GameCanvas.screenWidth >> 1) - 100, (Core.GameCanvas.screenHeight >> 1) - 10, 200, 110);
        int nextY = this.scrollY;

        for (int i = 0; i < helpEntries.length; i++) {
            // Only lines inside the band from y+20 to y+height-40 are drawn. Hidden lines still
            // advance nextY, so the spacing stays the same.
            if (nextY > this.y + 20 && nextY < (this.y + this.height) - 40) {
                drawLabel(g, helpEntries[i][0], this.x + (this.width >> 1), nextY, 2);
            }
            // A title takes the font height plus 10, each body line takes one font height, and one
            // more font height separates entries. With a 16 px font, a two-line entry spans 26 +
            // 32 + 16 = 74 px.
            nextY += Core.GameCanvas.instance.font.getHeight() + 10;
            for (int j = 0; j < this.wrappedLines[i].length; j++) {
                if (nextY > this.y + 20 && nextY < (this.y + this.height) - 40) {
                    drawText(g, this.wrappedLines[i][j], this.x + (this.width >> 1), nextY, 2);
                }
                nextY += Core.GameCanvas.instance.font.getHeight();
            }
            nextY += Core.GameCanvas.instance.font.getHeight();
        }

        // scroll the credits upwards and wrap around once they have left the view
        if (!this.scrollPaused) {
            // After the loop, nextY is the bottom of the whole column. When even that is above the
            // band, the column restarts from height - 20. Scrolling advances once per paint call,
            // so its speed follows the frame rate.
            if (nextY < this.y + 20) {
                scrollY = height - 20;
            } else {
                scrollY--;
            }
        }

        this.drawForeground(g);
        // Anchor 40 is BOTTOM|RIGHT, pinning the icon to the screen corner.
        g.drawImage(backIcon, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight, 40);
    }
}
