/*
 * Shows level buttons placed by fixed offsets from the bottom centre of the screen: numbers mark
 * unlocked levels, locks mark the rest, and an animated focus frame marks the selected level.
 * loadResources must run first, since it loads the images, reads the unlocked count from
 * HighScores and sets the loaded flag that the key and touch handlers wait for. Both key presses
 * and button presses change selectedLevel. Confirming either starts loading an unlocked level or
 * opens a message screen for the next locked one, and the back button returns to the main menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The LevelSelectScreen shows the unlocked and locked levels and lets the
 * player pick one, or go back to the main menu.
 */
public final class LevelSelectScreen extends Core.BaseScreen {
	private Image backgroundImage;
	private Image overlayImage;
	private Image lockImage;
	private Image iconImage;
	private Image backImage;
	/**
	 * Sized from GameScreen.initialLevel when the screen is constructed; loadResources only zeroes
	 * it.
	 */
	private int[] levelStars = new int[GameScreen.initialLevel + 1];
	private Image[] focusImages;

	// Button offsets from the bottom centre of the screen, one per level.
    private int[][] buttonPositions = {{83, 85}, {41, 85}, {-1, 85}, {-43, 85}, {-22, 116}, {20, 116}, {62, 116}, {41, 147},
            {-1, 147}, {20, 178}, {-22, 178}, {-43, 147}, {-64, 116}, {-85, 85}, {-106, 54}, {-64, 54}, {-22, 54},
            {20, 54}, {62, 54}, {104, 54}, {0, 26}};
	private boolean loaded = false;
	/**
	 * Copied from HighScores.level in loadResources; only the confirm key reads this copy, while
	 * paint and selection read HighScores.level directly.
	 */
	private int unlockedLevels = 1;
	private int focusFrame;
	/**
	 * 1-based level number; paint indexes buttonPositions with selectedLevel - 1.
	 */
	private int selectedLevel;
	private int animTicks;

    /**
     * Loads the images and reads the number of unlocked levels.
     */
    public final void loadResources() {
		// The selection returns to level 1 each time the screen is loaded.
		this.selectedLevel = 1;
		this.focusFrame = 0;
		for (int i = 0; i < this.levelStars.length; i++) {
			this.levelStars[i] = 0;
		}
		this.unlockedLevels = HighScores.level;
		try {
			this.lockImage = Image.createImage("/lock.png");
			this.focusImages = new Image[2];
			for (int i = 0; i < 2; i++) {
				this.focusImages[i] = Image.createImage("/focus_menu" + i
						+ ".png");
			}
			this.backImage = Image.createImage("/back.png");
			this.backgroundImage = Image.createImage("/background.png");
			this.overlayImage = Image.createImage("/background1.png");
			this.iconImage = Image.createImage("/icon1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		onShow();
		loaded = true;
	}

    public final void onShow() {
		
	}

	public final void releaseResources() {
		this.backgroundImage = null;
		this.backImage = null;
		this.lockImage = null;
		this.focusImages = null;
		this.levelStars = null;
	}

    // Registers the back button and one touch zone per level.
    public final void registerButtons() {
		// Button id -11 is the back button, a 50 by 50 zone in the bottom right corner.
		Core.ButtonBar.addButton(-11, Core.GameCanvas.screenWidth - 50,
				Core.GameCanvas.screenHeight - 50, 50, 50);
		for (int i = 0; i < 21; i++) {
			// Level buttons get ids 1 to 21 and a 25 by 25 zone centred on the same point paint
			// uses: offset {83, 85} puts level 1's zone at screenWidth / 2 - 95, screenHeight -
			// 97.
			Core.ButtonBar.addButton(i + 1,
					Core.GameCanvas.screenWidth / 2 - this.buttonPositions[i][0]
							- 12, Core.GameCanvas.screenHeight - this.buttonPositions[i][1]
							- 12, 25, 25);
		}
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Core.GameCanvas.screenWidth, Core.GameCanvas.screenHeight);
        // Background
		for (int x = 0; x < Core.GameCanvas.screenWidth; x += this.backgroundImage.getWidth()) {
			g.drawImage(this.backgroundImage, x,
					Core.GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		g.drawImage(this.overlayImage, Core.GameCanvas.screenWidth / 2,
				Core.GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
        // Unlocked level numbers
		for (int i = 0; i < HighScores.level; i++) {
			Draw.drawLevelNumber(g, i + 1, Core.GameCanvas.screenWidth / 2
					- this.buttonPositions[i][0], Core.GameCanvas.screenHeight
					- this.buttonPositions[i][1], Graphics.HCENTER | Graphics.VCENTER);
		}
        // Locked levels
		for (int i = HighScores.level; i < GameScreen.initialLevel; i++) {
			// Lock icons fill the levels from HighScores.level up to initialLevel - 1;
			// buttonPositions holds 21 entries, which bounds initialLevel.
			g.drawImage(this.lockImage, Core.GameCanvas.screenWidth / 2
					- this.buttonPositions[i][0], Core.GameCanvas.screenHeight
					- this.buttonPositions[i][1], Graphics.HCENTER | Graphics.VCENTER);
		}
        // Focus frame around the selected level
		g.drawImage(this.focusImages[this.focusFrame], Core.GameCanvas.screenWidth
				/ 2 - this.buttonPositions[this.selectedLevel - 1][0],
				Core.GameCanvas.screenHeight
						- this.buttonPositions[this.selectedLevel - 1][1],
				Graphics.HCENTER | Graphics.VCENTER);
        // Back button
		g.drawImage(this.iconImage, Core.GameCanvas.screenWidth - 25,
				Core.GameCanvas.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.backImage, Core.GameCanvas.screenWidth - 25,
				Core.GameCanvas.screenHeight - 25, Graphics.TOP | Graphics.LEFT);
	}

	public final void handleKey(int keyCode) {
		// Input is ignored until loadResources has finished.
		if (!this.loaded) {
			return;
		}
		switch (keyCode) {
			// Key 14 moves the selection back one level, never below 1.
			case 14 :
				this.selectedLevel--;
				if (this.selectedLevel <= 0) {
					this.selectedLevel = 1;
					return;
				}
				return;
			case 12 :
				return;
			case 13 :
				return;
			case 15 :
				// Key 15 moves forward only as far as the first locked level, HighScores.level +
				// 1, and never past initialLevel.
				if (this.selectedLevel + 1 <= HighScores.level + 1) {
					this.selectedLevel++;
				}
				if (this.selectedLevel > GameScreen.initialLevel) {
					this.selectedLevel = GameScreen.initialLevel;
				}
				return;
			case 18 :
				// Confirming an unlocked level switches to screen 14 and asks its LoadingScreen to
				// load the level with code 27; the level number is kept in a local first.
				if (this.selectedLevel <= this.unlockedLevels) {
					int i = this.selectedLevel;
					goTo((short) 14);
					((LoadingScreen) Core.GameCanvas.instance.currentScreen).startLoadLevel((short) 27,
							i);
				} else if (this.selectedLevel == this.unlockedLevels + 1
						&& this.selectedLevel <= GameScreen.initialLevel) {
					// The first locked level opens screen 26 with that level number instead; any
					// later locked level does nothing.
					goTo((short) 26);
					((MessageScreen) Core.GameCanvas.instance.currentScreen).levelIndex = this.selectedLevel;
				}
				return;
			case 20 :
				// Key 20 returns to screen 1 and loads the main menu.
				goTo((short) 1);
				((MainMenuScreen) Core.GameCanvas.instance.currentScreen).loadMainMenu();
				MainMenuScreen.state = 2;
				return;
		}
	}

	public final void onTouchArea(int x, int y, int width, int height,
			int sprite, int type) {
		if (!this.loaded) {
			return;
		}
	}

	public final void onTouchMove(int lastX, int lastY, int state) {
		if (!this.loaded) {
			return;
		}
	}

	public final void onTouchUp(int x, int y) {
		if (!this.loaded) {
			return;
		}
	}

	public final void handleCommand(int x, int y, int screenWidth) {
		// x carries the button id given in registerButtons.
		if (x == -11) {
			handleKey(20);
		}
		// Only ids up to HighScores.level + 1 respond: tapping another level selects it, and
		// tapping the level already selected confirms it as key 18 does.
		if (x > 0 && x <= HighScores.level + 1) {
			if (x != this.selectedLevel) {
				this.selectedLevel = x;
			} else {
				handleKey(18);
			}
		}
	}

	// Cycles the focus frame animation.
	public final void update() {
		// Advances the focus frame on every third tick, because the counter resets after it
		// exceeds 2; with 2 images, each frame shows for 3 updates.
		this.animTicks++;
		if (this.animTicks > 2) {
			this.focusFrame++;
			if (this.focusFrame >= this.focusImages.length) {
				this.focusFrame = 0;
			}
			this.animTicks = 0;
		}
	}
}
