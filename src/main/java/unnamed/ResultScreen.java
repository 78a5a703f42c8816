/*
 * Shows the high-score table: a tiled background with a score panel, the first four positive
 * entries of HighScores.scores centred in rows 25 apart, and a back icon in the bottom-right
 * corner. The back tap, or keys 17 or 20, return to the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends Core.BaseScreen {

    private Image backImage = null;

    private int maxLevel = 7;
    private int scrollX = 0;

    private Image loadingBg;
    private Image scoreBg;
    private Image tileBg;

    public final void loadResources() {
        try {
            this.backImage = Image.createImage("/back.png");
            Image.createImage("/icon1.png");
            this.loadingBg = Image.createImage("/bgLoading.png");
            this.scoreBg = Image.createImage("/bgHeighScore.png");
            this.tileBg = Image.createImage("/bg_nen.png");
            // Scores are sorted when the screen loads, before paint reads them. If any image fails
            // to load, the IOException is swallowed and the rest of this block, including sorting
            // and layout, is skipped.
            HighScores.sortScores();
            this.layout();
        } catch (IOException e) {
        }

    }

    public final void releaseResources() {
        this.loadingBg = null;
        this.scoreBg = null;
        this.tileBg = null;
        this.backImage = null;
    }

    public final void registerButtons() {
        // A 50 by 50 hit area at the bottom-right corner, under the back icon painted with anchor
        // 40 (BOTTOM|RIGHT).
        Core.ButtonBar.addButton(-11, Core.GameCanvas.width - 50, Core.GameCanvas.height - 50, 50, 50);
    }

    public final void handleCommand(int id, int x, int y) {
        if (id == -11) {
            this.handleKey(17);
        }

    }

    public final void handleKey(int key) {
        switch (key) {
            case 17:
            case 20:
                this.goTo((short) 1);
                ((MainMenuScreen) Core.GameCanvas.instance.currentScreen).loadMainMenu();
                MainMenuScreen.state = 2;
            default:
        }
    }

    public final void layout() {
        int rowHeight = 30;
        // Number of 30-high rows that fit below a 50 margin, capped at 7: height 320 gives 9, so
        // 7; height 200 gives 5.
        this.maxLevel = (this.height - 50) / rowHeight;
        if (this.maxLevel > 7) {
            this.maxLevel = 7;
        }

    }

    public final void update() {
        if (this.scrollX < 160) {
            // Addition binds before the shift, so each step is (164 - scrollX) / 4. The extra 4
            // keeps the step at least 1, which lets scrollX land exactly on 160 (0, 41, 71, 94,
            // ...).
            byte step = 4;
            // ease towards 160
            this.scrollX += 160 - this.scrollX + step >> 2;
        }

    }

    public final void paint(Graphics g) {
        byte rowSpacing = 25;
        g.setColor(16777215);
        g.fillRect(0, 0, Core.GameCanvas.width, Core.GameCanvas.height);
        g.drawImage(this.loadingBg, (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2), 3);

        for (int tileX = 0; tileX < Core.GameCanvas.width; tileX += this.tileBg.getWidth()) {
            for (int tileY = 0; tileY < Core.GameCanvas.height; tileY += this.tileBg.getWidth()) {
                g.drawImage(this.tileBg, tileX, tileY, 20);
            }
        }

        g.drawImage(this.scoreBg, (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2), 3);
        g.drawImage(this.backImage, (Core.GameCanvas.width), (Core.GameCanvas.height), 40);

        for (int i = 0; i < 4; ++i) {
            // Entries of 0 or less are skipped but keep their row, leaving a gap.
            if (HighScores.scores[i] > 0) {
                Draw.drawNumber(g, HighScores.scores[i], (Core.GameCanvas.width / 2), (Core.GameCanvas.height / 2) + i * rowSpacing, 3);
            }
        }

    }
}
