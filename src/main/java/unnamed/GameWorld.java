/*
 * Runs one play session across five stages (0 to 4). initLevel drops the previous stage's images,
 * loads the new stage's images and places its hazards. layoutStage recomputes the vertical layout
 * from the screen height. update handles input, the landing check, the stage's objects and the
 * camera each tick, and render draws tiled background layers, the stage's objects, the player and
 * distance markers. The player, ground sprite and camera are static and shared with the stage
 * object classes, which read groundY, camera.offset and the player's hit box; initLevel must run
 * before update or render, since the per-stage images and object pools are filled there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The GameWorld class acts as the central controller for the game session,
 * managing the player, the ground sprite, the scrolling camera and the
 * stage-specific hazards.
 *
 * It handles stage-specific initialization, the main update loop for game
 * physics and collisions, and the rendering of the layered scrolling
 * background and interactive scenery.
 */
public final class GameWorld {
	/**
	 * Set by the constructor, so the stage object classes reach the world without holding a
	 * reference to it.
	 */
	public static GameWorld instance;

	public static GameState player;
	public static ImageSprite ground;
	public static Scroller camera;
	/**
	 * Y coordinate the player stands on, set per stage by initLevel and layoutStage; HangBar
	 * copies it as its own y each tick.
	 */
	public static int groundY;
	/**
	 * Level length in 40-pixel units: the ground sprite and distance markers multiply it by 40, so
	 * a length of 100 spans 4000 pixels.
	 */
	public static int levelLength;

    // Baseline at which the background layers are stacked upwards.
    private int horizonY;
	/**
	 * Current stage, 0 to 4; every per-stage switch dispatches on it, and initLevel reads it
	 * before overwriting it to know which images to drop.
	 */
	public int stage;
	public int variant;
	// Scroll offset used for the background layers.
    private int backgroundOffset;
	/**
	 * Tick counter used to animate the hill strip in render.
	 */
	private int frameCounter;

	public GameWorld() {
		// Registers itself before creating the shared objects, so constructing another GameWorld
		// replaces all four static references.
		GameWorld.instance = this;
        // Initialize the player and world entities.
		GameWorld.player = new GameState();
		GameWorld.camera = new Scroller();
		GameWorld.ground = new ImageSprite();
	}

	// Configures the dimensions of the game area based on the hardware screen.
    public final void layoutStage() {
		// Must run after initLevel for the same stage: stage 1 positions all 20 monkeys and stage
		// 2 reads ballFrames, both of which are filled only there.
		if (stage == 0) {
			groundY = Core.GameCanvas.screenHeight - 20;
			horizonY = Core.GameCanvas.screenHeight;
			// The background baseline never rises above y = 320, so on a 240-pixel-high screen
			// horizonY is 320 and the lowest 80 pixels of the background fall below the screen
			// bottom.
			if (horizonY < 320) {
				horizonY = 320;
			}
			// Bullet.groundY sits 180 above the screen bottom whatever groundY is; render draws
			// the fire strip 13 pixels above it.
			Bullet.groundY = Core.GameCanvas.screenHeight
					- 180;

			GameWorld.player.posY = groundY;
			ground.y = groundY - Assets.targetImages[0].getHeight();
		} else if (stage == 1) {
			// Stage 1 anchors the background 150 below the screen bottom and derives groundY from
			// it: a screen height of 320 gives horizonY 470 and groundY 205.
			horizonY = Core.GameCanvas.screenHeight + 150;
			groundY = horizonY - 265;
			GameWorld.player.posY = groundY;
			for (int i = 0; i < 20; i++) {
				Monkey.monkeys[i].y = groundY;
			}
			ground.y = groundY - 50;
		} else if (stage == 2) {
			groundY = Core.GameCanvas.screenHeight - 80;
			horizonY = Core.GameCanvas.screenHeight;
			if (horizonY < 320) {
				horizonY = 320;
			}

			GameWorld.player.posY = groundY;
			// Adding the ball frame height lowers the ground sprite by that amount compared with
			// stage 0.
			ground.y = groundY - Assets.targetImages[0].getHeight()
					+ Assets.ballFrames[0].getHeight();
		} else if (stage == 3) {
			groundY = Core.GameCanvas.screenHeight - 30;
			horizonY = Core.GameCanvas.screenHeight;
			if (horizonY < 290) {
				horizonY = 290;
			}

			// Spring heights are offsets above groundY, so they move with the ground when the
			// screen height changes.
			BufferSpring.heights[0] = groundY - 100;
			BufferSpring.heights[1] = groundY - 115;
			BufferSpring.heights[2] = groundY - 150;
			for (int i = 0; i < BufferSpring.count; i++) {
				// Spring boxes are moved by screenHeight - screenWidth. This is added on each
				// call, so calling layoutStage repeatedly moves them further.
				BufferSpring.springs[i].boxes[0].y += Core.GameCanvas.screenHeight
						- Core.GameCanvas.screenWidth;
				BufferSpring.springs[i].boxes[1].y += Core.GameCanvas.screenHeight
						- Core.GameCanvas.screenWidth;
			}
			ground.y = groundY - Assets.targetImages[0].getHeight();
		} else if (stage == 4) {
            horizonY = Core.GameCanvas.screenHeight + 150;
			// A screen taller than 300 keeps the ground 30 above the bottom, otherwise 20: height
			// 320 gives groundY 290, and height 240 gives 220.
			groundY = Core.GameCanvas.screenHeight
					- (Core.GameCanvas.screenHeight > 300 ? 30 : 20);
			ground.y = groundY - Assets.targetImages[1].getHeight() + 100;
		}
	}

	// Frees the previous stage's images, loads the new stage's images and configures its entities.
    public final void initLevel(int index, int difficulty) {
		// Switches on the old stage value, before it is overwritten, to null that stage's images;
		// shared images such as targetImages are kept.
		switch (stage) {
			case 0:
				Assets.enemyImages = null;
				Assets.fireImage = null;
				break;
			case 1:
				Assets.monkeyFrames = null;
				Assets.monkeyBackground = null;
				break;
			case 2:
				Assets.ballFrames = null;
				break;
			case 3:
				Assets.springFrames = null;
				Assets.pipeImages = null;
				break;
			case 4:
				Assets.ropeFrames = null;
				Assets.padImage = null;
				Assets.barImage = null;
				break;
		}
		// Requests collection after the references are dropped, so memory can be reclaimed before
		// the new images are loaded.
		System.gc();
		System.gc();
		stage = index;
		variant = difficulty;
		GameWorld.camera.offset = 0;

        // Reloads stage-specific graphics from resources.
		try {
            // Each array is loaded only if it is null; a failed load is printed by the catch below
            // and initialization continues.
            switch (stage) {
				case 0:
					if (Assets.enemyImages == null) {
						Assets.enemyImages = new Image[19];
						for (int i = 0; i < Assets.enemyImages.length; i++) {
							Assets.enemyImages[i] = Image
									.createImage("/img-playgame/player/0"
											+ i + ".png");
						}
					}
					if (Assets.fireImage == null) {
						Assets.fireImage = Image
								.createImage("/img-playgame/anim-fire/day-treo-vong-lua.png");
					}
					break;
				case 1:
					if (Assets.monkeyFrames == null) {
						Assets.monkeyFrames = new Image[8];
						for (int i = 0; i < Assets.monkeyFrames.length; i++) {
							Assets.monkeyFrames[i] = Image
									.createImage("/img-playgame/monkey/0"
											+ i + ".png");
						}
					}
					Assets.monkeyBackground = Image
							.createImage("/img-playgame/day-man-xiec-khi.png");
					break;
				case 2:
					if (Assets.ballFrames == null) {
						Assets.ballFrames = new Image[6];
						for (int i = 0; i < Assets.ballFrames.length; i++) {
							Assets.ballFrames[i] = Image
									.createImage("/img-playgame/ball/" + i
											+ ".png");
						}
					}
					break;
				case 3:
					if (Assets.springFrames == null) {
						Assets.springFrames = new Image[6];
						for (int i = 0; i < Assets.springFrames.length; i++) {
							Assets.springFrames[i] = Image
									.createImage("/img-playgame/buffer-springs/"
											+ i + ".png");
						}
					}
					if (Assets.pipeImages == null) {
						Assets.pipeImages = new Image[9];
						for (int i = 0; i < Assets.pipeImages.length; i++) {
							Assets.pipeImages[i] = Image
									.createImage("/img-playgame/house/" + i
											+ ".png");
						}
					}
					break;
				case 4:
					if (Assets.ropeFrames == null) {
						Assets.ropeFrames = new Image[19];
						for (int i = 0; i < Assets.ropeFrames.length; i++) {
							Assets.ropeFrames[i] = Image
									.createImage("/img-playgame/rope-swing/0"
											+ i + ".png");
						}
					}
					if (Assets.padImage == null) {
						Assets.padImage = Image.createImage(
								"/img-playgame/pad.png");
					}
					if (Assets.barImage == null) {
						Assets.barImage = Image.createImage(
								"/img-playgame/Thanh-ngang-treo-day.png");
					}
					break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}

        // Sets level length, initializes hazards, and positions creatures based on difficulty.
        switch (index) {
			// Runs after the images are loaded, which stage 2 needs because its ground position
			// reads ballFrames[0]. In every case groundY is set before player.configure is called.
			case 0:
				groundY = Core.GameCanvas.screenHeight - 20;
				horizonY = Core.GameCanvas.screenHeight;
				if (horizonY < 320) {
					horizonY = 320;
				}
				GameWorld.player.configure(stage);
				Bullet.initAll();
				// create coins
				Coin.createAll();

				levelLength = 100;
				// activate coins for this level size
				Coin.activateAll();
				Bullet.spawnWave(difficulty);
				// The ground spans levelLength * 40 - 25 = 3975 pixels, with its top one
				// targetImages[0] height above groundY.
				ground.configure(0, levelLength * 40 - 25, groundY
						- Assets.targetImages[0].getHeight());
				break;
			case 1:
				Monkey.createMonkeys();
				levelLength = 70;

				horizonY = Core.GameCanvas.screenHeight + 150;
				groundY = horizonY - 265;

				GameWorld.player.configure(stage);
				Monkey.spawnLevel(difficulty);
				// Stage 1 places the ground 50 above groundY instead of using an image height.
				ground.configure(1, levelLength * 40, groundY - 50);
				break;
			case 2:
				groundY = Core.GameCanvas.screenHeight - 80;
				horizonY = Core.GameCanvas.screenHeight;
				if (horizonY < 320) {
					horizonY = 320;
				}

				GameWorld.player.configure(stage);
				Ball.createAll();
				Ball.layout(difficulty);

				levelLength = 80;
				ground.configure(
						0,
						levelLength * 40,
						groundY
								- Assets.targetImages[0].getHeight()
								+ Assets.ballFrames[0].getHeight());
				break;
			case 3:
				groundY = Core.GameCanvas.screenHeight - 30;
				horizonY = Core.GameCanvas.screenHeight;
				if (horizonY < 290) {
					horizonY = 290;
				}

				GameWorld.player.configure(stage);

				// Spring heights are filled before create and setDifficulty run.
				BufferSpring.heights[0] = groundY - 100;
				BufferSpring.heights[1] = groundY - 115;
				BufferSpring.heights[2] = groundY - 150;
				BufferSpring.create();
				BufferSpring.setDifficulty(difficulty);

				levelLength = 190;
				ground.configure(0, levelLength * 40, groundY
						- Assets.targetImages[0].getHeight());
				break;
			case 4:
				levelLength = 50;
				horizonY = Core.GameCanvas.screenHeight + 150;
				groundY = Core.GameCanvas.screenHeight - 30;

				Target.spawnTargets();

				HangBar.initBars();

				GameWorld.player.configure(stage);

				// The width is 50 * 40 - 70 = 1930 pixels; the +100 moves the sprite 100 below
				// groundY minus the image height.
				ground.configure(1, levelLength * 40 - 70, groundY
						- Assets.targetImages[1].getHeight() + 100);
				break;
		}
	}

	/**
	 * This method is called every game tick and is responsible for managing the game's state and all interactions.
	 */
	public final void update() {
		// The post-increment compares the old value, so the counter runs 0 to 1001: when it reads
		// 1001 it is reset to 0.
		if (frameCounter++ > 1000) {
			frameCounter = 0;
		}

		// Updates the hero's coordinates, movements, and gravity.
		if (this.stage != 4) {
			// Every stage except 4 handles input and movement before the landing check and the
			// stage objects; stage 4 does it after them.
			GameWorld.player.handleKeys();
		}

        // When the player's position lies inside the ground sprite's box,
        // the player is switched to state 3.
        {
             
            // Bounds are inclusive and positions are truncated to int, so a player exactly on the
            // sprite's top edge counts as inside; players in states 2 and 3 are never landed.
            boolean onGroundNow = !(player.state == 2 || player.state == 3) &&
                                   (((int) player.posX) >= ground.x && ((int) player.posX) <= ground.x + ground.width && ((int) player.posY) >= ground.y && ((int) player.posY) <= ground.y + ground.height);
            if (onGroundNow) {
                if (!(player.state == 2 || player.state == 3)) {
                    // Landing applies only once GameScreen is past phase 0 and the current screen
                    // is ACTIVE.
                    if (GameScreen.instance.phase != 0 && Core.GameCanvas.instance.currentScreen.screenState == Core.BaseScreen.ACTIVE) {
                        // Landing happens only while falling or level (velY >= 0). In
                        // stage 3 it also requires state 1.
                        if (!(instance.stage == 3 && player.state != 1) && !(player.velY < 0d)) {
                            player.reset(3);
                        }
                    }
 
                }
            }
        }

		// Stage 1 always updates 20 monkeys, the fixed pool size; the other stages use their
		// class's count.
		switch (this.stage) {
			case 0:
				for (int i = 0; i < Bullet.count; i++) {
					Bullet.instances[i].update();
				}
				for (int i = 0; i < Coin.coinCount; i++) {
					Coin.coins[i].update();
				}
				break;
			case 1:
				for (int i = 0; i < 20; i++) {
					Monkey.monkeys[i].update();
				}
				break;
			case 2:
				for (int i = 0; i < Ball.ballCount; i++) {
					Ball.balls[i].update();
				}
				break;
			case 3:
				for (int i = 0; i < BufferSpring.count; i++) {
					BufferSpring.springs[i].checkCollisions();
				}
				break;
			case 4:
				for (int i = 0; i < Target.count; i++) {
					Target.targets[i].update();
				}
				for (int i = 0; i < HangBar.count; i++) {
					HangBar.bars[i].update();
				}
				break;
        }
		
		if (this.stage == 4) {
			// In stage 4, input is handled after targets and bars have been updated for this tick.
			GameWorld.player.handleKeys();
		}
		
		// The camera is clamped against the truncated player x after all of the tick's movement,
		// so render uses this tick's offset.
		GameWorld.camera.clampOffset((int) GameWorld.player.posX);
	}

	/**
	 * This method is responsible for drawing everything you see on the screen, layer by layer.
	 */
	public final void render(Graphics g) {
		// All background layers, the hill strip and the stars use this one offset, so they scroll
		// together.
		backgroundOffset = GameWorld.camera.offset;
		int gx = 0;
		int gy = horizonY;

        // Draws all depth layers of the scrolling background.
		for (int i = 0; i < Assets.mapNenImages.length; i++) {
			int layerWidth = Assets.mapNenImages[i].getWidth();
			int layerHeight = Assets.mapNenImages[i].getHeight();
			// Tiling starts at -offset % width so the first tile covers the left edge: offset 250
			// with a 100-wide layer draws at -50, 50, 150 and so on up to screenWidth.
			for (gx = -backgroundOffset % layerWidth; gx < Core.GameCanvas.screenWidth; gx += layerWidth) {
				g.drawImage(Assets.mapNenImages[i], gx, gy,
						Graphics.BOTTOM | Graphics.LEFT);
			}
			// Layers stack upward from horizonY: each is drawn with its bottom at gy, then gy
			// moves up by that layer's height.
			gy -= layerHeight;
		}

        // Draws the hill strip; it animates while the player is in state 3.
		for (int x = -backgroundOffset
				% Assets.mapBackgrounds[0].getWidth(); x < Core.GameCanvas.screenWidth; x += Assets.mapBackgrounds[0]
				.getWidth()) {
			// The strip sits on top of the highest layer. In state 3, frameCounter % 8 / 4 picks
			// counts 0 to 3 as image 0 and counts 4 to 7 as image 1; in other states image 0 is
			// always used.
			g.drawImage(Assets.mapBackgrounds[player.state == 3 ? frameCounter % 8 / 4
							: 0], x, gy, Graphics.BOTTOM
							| Graphics.LEFT);
		}
		// Two rows of the star image are tiled from the top of the screen, the second one image
		// height lower.
		for (int i = 0; i < 2; i++) {
			for (int x = -backgroundOffset % Assets.starNightImage.getWidth(); x < Core.GameCanvas.screenWidth; x += Assets.starNightImage
					.getWidth()) {
				g.drawImage(Assets.starNightImage, x, i
						* Assets.starNightImage.getHeight(), Graphics.TOP
						| Graphics.LEFT);
			}
		}

        // Draws the elements specific to the current stage, then the player.
        switch (stage) {
			case 0:
				ground.draw(g);
				for (int i = 0; i < Coin.coinCount; i++) {
					Coin.coins[i].draw(g);
				}
				// The player is drawn between each bullet's back and front halves, so the front
				// halves paint over the player.
				for (int i = 0; i < Bullet.count; i++) {
					Bullet.instances[i].drawBackHalf(g);
				}
				for (int i = 0; i < Bullet.count; i++) {
					Bullet.instances[i].drawGlow(g);
				}
				GameWorld.player.render(g);
				for (int i = 0; i < Bullet.count; i++) {
					Bullet.instances[i].drawFrontHalf(g);
				}
				// The fire strip is tiled from x = 0 without the camera offset, so it stays fixed
				// on screen.
				for (int x = 0; x < Core.GameCanvas.screenWidth; x += Assets.fireImage
						.getWidth()) {
					g.drawImage(Assets.fireImage, x, Bullet.groundY - 13,
							Graphics.TOP | Graphics.LEFT);
				}
				break;
			case 1:
				// The monkey backdrop is drawn first, with its top at groundY, so monkeys, ground
				// and player paint over it.
				for (int x = -GameWorld.camera.offset
						% Assets.monkeyBackground.getWidth(); x < Core.GameCanvas.screenWidth; x += Assets.monkeyBackground
						.getWidth()) {
					g.drawImage(Assets.monkeyBackground, x, groundY,
							Graphics.TOP | Graphics.LEFT);
				}
				for (int i = 0; i < 20; i++) {
					Monkey.monkeys[i].draw(g);
				}
				ground.draw(g);
				GameWorld.player.render(g);
				break;
			case 2:
				ground.draw(g);
				for (int i = 0; i < Ball.ballCount; i++) {
					Ball.balls[i].draw(g);
				}
				GameWorld.player.render(g);
				break;
			case 3:
				ground.draw(g);
				for (int i = 0; i < BufferSpring.count; i++) {
					BufferSpring.springs[i].draw(g);
				}
				GameWorld.player.render(g);
				break;
			case 4:
				ground.draw(g);
				// The bar's x follows the camera until the offset exceeds 1600 - screenWidth, then
				// that amount is added back: with width 240, offset 1000 gives x = -1000 and
				// offset 1400 gives x = -40.
				g.drawImage(Assets.barImage,
						-GameWorld.camera.offset
								+ (GameWorld.camera.offset > (1600 - Core.GameCanvas.screenWidth) ? (1600 - Core.GameCanvas.screenWidth)
										: 0), groundY - 178, Graphics.TOP
								| Graphics.LEFT);
				for (int i = 0; i < Target.count; i++) {
					Target.targets[i].paint(g);
				}
				for (int i = 0; i < HangBar.count; i++) {
					HangBar.bars[i].render(g);
				}
				GameWorld.player.render(g);
				break;
        }
        // Distance markers with their remaining count, every 10 units of level length.
		for (int i = 0; i <= levelLength / 10; i++) {
			g.drawImage(Assets.bangTinhMetImage, i * 10 * 40 - GameWorld.camera.offset
					+ (i == 0 ? 25 : 0), Core.GameCanvas.screenHeight + 10,
					Graphics.BOTTOM | Graphics.HCENTER);
			
			Draw.drawCount(g, (levelLength / 10 - i) * 10, i * 10 * 40 - GameWorld.camera.offset + 4
					+ (i == 0 ? 25 : 0), Core.GameCanvas.screenHeight - 18, 10);
		}
	}

	/**
	 * Returns whether two rectangles intersect.
	 */
	public static boolean rectsOverlap(int x1, int y1, int width1,
			int height1, int x2, int y2, int width2, int height2) {
		// Edges are inclusive, so rectangles that only touch count as overlapping: x1 = 0, width1
		// = 10 and x2 = 10 give 10 >= 10, which is true.
		return x1 + width1 >= x2 && x1 <= x2 + width2 && y1 + height1 >= y2
				&& y1 <= y2 + height2;
	}
}
