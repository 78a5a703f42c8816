/*
 * Shows a bordered panel asking whether to send one SMS to continue a level, with cancel and
 * confirm icons in the bottom corners. After a send it shows a blinking popup and then switches
 * screen. loadResources loads the images and wraps the prompt, and it must run before paint, which
 * dereferences every image. The buttons added by registerButtons reach handleCommand, which maps
 * them onto handleKey. showConfirm and showNotice fill popupLines and start a 50-tick countdown,
 * which update runs down before it changes screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Confirmation screen for continuing a level by sending an SMS.
 */
public final class MessageScreen extends Core.BaseScreen {
	
	private String[] messageLines;
	/**
	 * Paint reads these in modes 1 and 2, so showConfirm or showNotice must fill them before the
	 * mode changes.
	 */
	private String[] popupLines;
	private Image checkIcon;
	private Image cancelIcon;
	private Image iconImage;
	private String message;
	private Image[] barImages;

	private int localY;
	private int baseY;
	/**
	 * status. 0: confirmation prompt shown. 1: popup counting down, then the
	 * level is started. 2: popup counting down, then level selection is shown.
	 */
	private int mode;
	private int timer;
	public int levelIndex;
	
	/**
	 * panelY is measured up from the bottom of the canvas, so the panel's top edge is drawn at
	 * canvas height minus panelY.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;

	public MessageScreen() {
		checkIcon = null;
		cancelIcon = null;
		baseY = y + height - 30;
		timer = 0;
		message = "";
	}

	@Override
	public void loadResources() {
		System.out.println(">>>>>>in message!>>>>>>>>");
		try {
			iconImage = Image.createImage("/icon1.png");
			cancelIcon = Image.createImage("/bt_cancel.png");
			checkIcon = Image.createImage("/bt_check.png");
			barImages = new Image[5];
			for (int i = 0; i < 5; i++)
				barImages[i] = Image.createImage("/bar-shop-" + (i + 1) + ".png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		mode = 0;
		timer = 0;
		localY = baseY;
		messageLines = new String[4];
		messageLines = Core.GameCanvas.instance.font.wrapText(
				"Send one SMS and continue level?", 150);
		panelWidth = 200;
		panelHeight = 100;
		// For a 320 pixel tall canvas this gives 160 + 50 = 210, which puts the top edge at 110
		// and vertically centres the 100 pixel panel.
		panelY = Core.GameCanvas.height / 2 + panelHeight / 2;
		panelX = Core.GameCanvas.width / 2 - panelWidth / 2;
		sound.isEnabled();
		layout();
	}

	@Override
	public void layout() {
		// Reads panelWidth and panelHeight, so those must be set before the first call, as
		// loadResources does.
		baseY = Core.GameCanvas.height / 2 - 20;
		panelY = Core.GameCanvas.height / 2 + panelHeight / 2;
		panelX = Core.GameCanvas.width / 2 - panelWidth / 2;
	}

	@Override
	public void releaseResources() {
		// paint still draws these icons, so loadResources has to run again before the screen is
		// painted.
		checkIcon = null;
		cancelIcon = null;
	}

	/**
	 * Paints the loaded resources including background, icon, and text
	 * messages.
	 *
	 * @param g
	 *            the graphics instance.
	 */
	@Override
	public void paint(Graphics g) {
		int i;
		paintBackground(g);
		// Black shadow offset 10 right and 7 down, drawn first so the border images cover it.
		g.setColor(0x000000);
		g.fillRect(panelX + 10, Core.GameCanvas.height - panelY + 7,
				panelWidth - 15, panelHeight);
		// top board
		g.drawImage(barImages[1], panelX, Core.GameCanvas.height - panelY,
				Graphics.TOP | Graphics.LEFT);
		// Top tiles step 2 pixels from 46 in; with a width of 200 the loop runs while 92 + 2i <
		// 200, giving 54 tiles.
		for (i = 0; 23 * 2 * 2 + (i << 1) < panelWidth; i++)
			g.drawImage(barImages[4],
					panelX + 23 * 2 + (i << 1),
					Core.GameCanvas.height - panelY,
					Graphics.TOP | Graphics.LEFT);

		// The left corner, mirrored and anchored by its right edge, forms the right corner.
		g.drawRegion(barImages[1], 0, 0, barImages[1].getWidth(),
				barImages[1].getHeight(), Sprite.TRANS_MIRROR, panelX
						+ panelWidth, Core.GameCanvas.height - panelY,
				Graphics.TOP | Graphics.RIGHT);

		// side boards
		for (i = 0; 4 * 8 - 9 + i * 7 * 4 < panelHeight; i++) {
			// Side pieces repeat every 28 pixels while 23 + 28i < panelHeight; for a height of 100
			// that is i = 0, 1 and 2, which leaves i at 3 and puts the bottom edge 9 + 84 = 93
			// pixels below the top.
			g.drawImage(barImages[2], panelX, Core.GameCanvas.height
					- panelY + 9 + i * 7 * 4, Graphics.TOP | Graphics.LEFT);
			g.drawRegion(barImages[2], 0, 0, barImages[2].getWidth(),
					barImages[2].getHeight(), Sprite.TRANS_MIRROR, panelX
							+ panelWidth, Core.GameCanvas.height - panelY
							+ 9 + i * 7 * 4, Graphics.TOP | Graphics.RIGHT);
		}

		// Bottom board
		g.drawImage(barImages[0], panelX, Core.GameCanvas.height - panelY
				+ 9 + i * 7 * 4, Graphics.TOP | Graphics.LEFT);
		// For width 200 the condition 92 + 6j < 200 gives 18 bottom tiles.
		for (int j = 0; 23 * 2 * 2 + j * 3 * 2 < panelWidth; j++)
			g.drawImage(barImages[3], panelX + 23 * 2 + j * 3 * 2,
					Core.GameCanvas.height - panelY + 9 + i * 7 * 4,
					Graphics.TOP | Graphics.LEFT);
		g.drawRegion(barImages[0], 0, 0, barImages[0].getWidth(),
				barImages[0].getHeight(), Sprite.TRANS_MIRROR, panelX
						+ panelWidth, Core.GameCanvas.height - panelY + 9
						+ i * 7 * 4, Graphics.TOP | Graphics.RIGHT);

		if (mode == 0) {

			localY = 0;
			for (i = 0; i < messageLines.length; i++) {
				drawText(g, messageLines[i],
						Core.GameCanvas.width / 2,
						Core.GameCanvas.height / 2 - 15
								+ localY,
						Graphics.VCENTER);

				localY += Core.GameCanvas.instance.font.getHeight();
			}

			// check/cancel
			g.drawImage(iconImage, 0, Core.GameCanvas.height,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(iconImage, Core.GameCanvas.width,
					Core.GameCanvas.height, Graphics.BOTTOM
							| Graphics.RIGHT);

			// These sit in the same corners as the 70 by 40 buttons from registerButtons.
			g.drawImage(cancelIcon, 0, Core.GameCanvas.height,
					Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(checkIcon, Core.GameCanvas.width,
					Core.GameCanvas.height, Graphics.BOTTOM
							| Graphics.RIGHT);
		} else {
			// The popup is hidden when the timer is a multiple of ten, so a count starting at 50
			// blinks off at 50, 40, 30, 20 and 10.
			if (timer % 10 != 0) {
				localY = 0;
				for (i = 0; i < popupLines.length; i++) {
					drawText(g, popupLines[i],
							Core.GameCanvas.width / 2,
							Core.GameCanvas.height / 2 - 15
									+ localY,
							Graphics.VCENTER);

					localY += Core.GameCanvas.instance.font.getHeight();
				}
			}
		}
	}

	/**
	 * Counts down the popup timer.
	 *
	 * <p>
	 * When the timer runs out in mode 1 the chosen level is loaded; in mode 2
	 * the level selection is shown.
	 */
	public void update() {
		if (timer > 0 && mode == 1) {
			timer--;
			if (timer <= 0) {
				mode = 0;
				// The cast below needs goTo((short) 14) to have made a LoadingScreen current; with
				// any other screen it throws ClassCastException.
				goTo((short) 14);
				System.out.println("level choose ----- " + levelIndex);
				((LoadingScreen) Core.GameCanvas.instance.currentScreen)
						.startLoadLevel((short) 27, levelIndex);
			}
		}
		// Unlike mode 1, mode stays at 2 after the switch until loadResources resets it to 0.
		if (mode == 2 && timer > 0) {
			System.out.println("tru ");
			timer--;
			if (timer <= 0) {
				goTo((short) 22);
				System.out.println("hear --------------select level");
			}
		}

	}

	/**
	 * Handles user action events.
	 *
	 * <p>
	 * Action 19 goes back and resets the touch state; action 20 sends the SMS
	 * while the confirmation prompt is shown.
	 *
	 * @param actionCode
	 *            the action code.
	 */
	public void handleKey(int actionCode) {
		switch (actionCode) {
		case 19:
			goBack();
			sound.reset();
			break;

		case 20:
			// While a popup counts down, confirm does nothing, so the message is sent only once
			// per prompt.
			if (mode == 0) {
				System.out.println("CUPHAP=" + (String) null
						+ " " + Config.gameId + " " + (String) null
				);
				Core.Platform.sendMessage(HighScoreScreen.itemSyntax
						+ " KH " + Config.gameId, HighScoreScreen.itemParams[0], new ActivateSuccessListener(this),  new ActivateFailureListener(this));
			}
			break;

		}
	}

	public void registerButtons() {
		// handleCommand maps button 4 to action 19 and button 3 to action 20.
		Core.ButtonBar.addButton(4, 0, Core.GameCanvas.height - 40,
				70, 40);
		Core.ButtonBar.addButton(3, Core.GameCanvas.width - 70,
				Core.GameCanvas.height - 40, 70, 40);
	}

	/**
	 * Handles soft key pressing events of the back/OK soft keys.
	 *
	 * @param softKey
	 *            the event key.
	 * @param x
	 *            the x coordinate.
	 * @param y
	 *            the y coordinate.
	 */
	public void handleCommand(int softKey, int x, int y) {
		if (softKey == 4) {
			handleKey(19);
		} else if (softKey == 3) {
			handleKey(20);
		}
	}

	/**
	 * Wraps to 100 pixels and enters mode 1, so the level starts 50 ticks later.
	 */
	static void showConfirm(MessageScreen s, String string) {
		MessageScreen m = s;
		m.message = string;
		m.popupLines = new String[2];
		m.popupLines = Core.GameCanvas.instance.font.wrapText(
				m.message, 100);
		m.timer = 50;
		m.mode = 1;
	}

	/**
	 * Wraps to 120 pixels and enters mode 2, so level selection follows after 50 ticks.
	 */
	static void showNotice(MessageScreen s, String string) {
		MessageScreen m = s;
		m.message = string;
		m.popupLines = new String[2];
		m.popupLines = Core.GameCanvas.instance.font.wrapText(
				m.message, 120);
		m.mode = 2;
		m.timer = 50;
	}
}
