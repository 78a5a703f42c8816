package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 猴子障碍：kind 0 匀速向左移动，kind 1 会跳过前方的 kind 0 猴子。
 *
 * 组合 AnimatedSprite 播放猴子动画,配合 Box 做碰撞检测。
 * 游戏开始时 createMonkeys 建 20 只,spawnLevel 按难度随机布置,
 * 移出镜头左侧后调用 recycle 移到最后一只猴子之后。
 */
public final class Monkey {
	public int x, y;
	private int width;
	private int height;
	private int speed = 2;
	private int kind;
	private int vy;
	private int jumpFlag;
	private int index;
	AnimatedSprite animation = new AnimatedSprite();
	private Box bounds = new Box();
	public static Monkey[] monkeys;
	private static int nextIndex;
	private boolean pending = true;
	public static int lastIndex;
	
	public static void createMonkeys() {
		System.out.println("init Monkey");
		monkeys = new Monkey[20];
		for (int i = 0; i < 20; i++) {
			monkeys[i] = new Monkey();
			monkeys[i].index = i;
		}
	}
	
	/**
	 * Places the 20 monkeys of the level.
	 *
	 * <p>The difficulty (0..4) decides how many groups of each kind are
	 * used and how close the monkeys stand; the groups are picked at random.
	 */
	public static void spawnLevel(int difficulty) {
		// Difficulty is clamped to 0..4 because the switch below only has cases 0 to 4 and
		// littleGap assumes that range.
		if (difficulty > 4) {
			difficulty = 4;
		}
		if (difficulty < 0) {
			difficulty = 0;
		}
		int littleGap = 140;
		int totalNumber = 20;
		int numberEachKind[] = { 0, 0, 0, 0, 0 };
		int kind = 0;
		int randX = 0;
		int position = 0;
		int distanceToPlayer = 280;
		// Integer division: difficulty 0 keeps gap 140, 1 gives 130, 2 gives 120, 3 gives 110, 4
		// gives 100.
		littleGap = littleGap - 40 * difficulty / 4;
		int number = 0;

		switch (difficulty) {
		case 0: {
			numberEachKind[0] = 1;
			numberEachKind[1] = 1;
			numberEachKind[2] = 1;
			break;
		}

		case 1: {
			numberEachKind[0] = 2;
			numberEachKind[1] = 1;
			numberEachKind[2] = 1;
			numberEachKind[3] = 1;
			break;
		}

		case 2: {
			numberEachKind[0] = 2;
			numberEachKind[1] = 2;
			numberEachKind[2] = 1;
			numberEachKind[3] = 1;
			break;
		}

		case 3: {
			numberEachKind[0] = 3;
			numberEachKind[1] = 2;
			numberEachKind[2] = 2;
			numberEachKind[3] = 1;
			break;
		}

		case 4: {
			numberEachKind[0] = 4;
			numberEachKind[1] = 2;
			numberEachKind[2] = 2;
			numberEachKind[3] = 1;
			break;
		}
		}

		/**count number*/
		numberEachKind[4] = totalNumber
				- ((numberEachKind[0] * 2) + (numberEachKind[1] * 3)
						+ numberEachKind[2] + (numberEachKind[3] * 2));
		// Each group of kind 0, 1, 2, 3 uses 2, 3, 1, 2 monkeys; kind 4 fills the rest with single
		// walkers. At difficulty 4 the groups use 4*2+2*3+2+1*2 = 18, leaving 2 singles.
		if (numberEachKind[4] < 0) {
			System.out.println("loi load Monkey " + numberEachKind[4]);
			numberEachKind[4] = 0;
		}

		// Picks kinds at random until all 20 slots are used; a kind with no groups left is just
		// redrawn. The per-kind counts add up to exactly 20, so number never passes 19.
		while (totalNumber > 0) {
			kind = GameScreen.random.nextInt(5);
			if (numberEachKind[kind] > 0) {
				numberEachKind[kind]--;
				// distance from the previous group
				randX = (40 * GameScreen.random.nextInt(2));
				// Gap before a group is 280 or 320, minus 20 per difficulty step; at difficulty 4
				// it is 240 or 280.
				randX = (distanceToPlayer + randX) - ((40 * difficulty) / 2);
				if (kind == 0) {// two walking monkeys
					position += randX;
					totalNumber -= 2;
					monkeys[number].place(0, position, GameWorld.groundY);
					number++;
					position += littleGap;

					monkeys[number].place(0, position, GameWorld.groundY);
					number++;
				} else if (kind == 1) {// three walking monkeys
					position += randX;
					totalNumber -= 3;
					monkeys[number].place(0, position, GameWorld.groundY);
					number++;
					position += littleGap;

					monkeys[number].place(0, position, GameWorld.groundY);
					number++;
					position += littleGap;

					monkeys[number].place(0, position, GameWorld.groundY);
					number++;
				} else if (kind == 2) {// one jumping monkey
					// Jumping groups only move forward when they are first, so otherwise they
					// share the position of the last monkey placed.
					if (number == 0)
						position += randX;
					totalNumber -= 1;
					monkeys[number].place(1, position, GameWorld.groundY);
					number++;
				} else if (kind == 3) {// two jumping monkeys
					if (number == 0)
						position += randX;

					totalNumber -= 2;
					monkeys[number].place(1, position, GameWorld.groundY);
					number++;
					position += (40);

					monkeys[number].place(1, position, GameWorld.groundY);
					number++;
				} else if(kind == 4){// one walking monkey
					position += randX;
					totalNumber -= 1;
					monkeys[number].place(0, position, GameWorld.groundY);
					number++;
				}
			}
		}
		// Slot 19 is the last one placed, so the first recycled monkey goes behind it.
		nextIndex = 19;
		System.out.println("load monkey " + number);
	}

	/**
	 * When the monkey has left the camera on the left, it is recycled: <br>
	 * it is moved behind the last placed monkey. <br>
	 * 
	 */
	public final void recycle() {
		if (x < GameWorld.camera.offset) {
			System.out.println("resetMonkey");
			int distanceToPlayer = 280;
			distanceToPlayer = distanceToPlayer
					+ (GameScreen.random.nextInt(2) * (40));
			x = monkeys[nextIndex].x + distanceToPlayer;
			// This monkey is now the rearmost, so the next recycled one is placed behind it.
			nextIndex = index;
			// Lets the monkey report passing the player once again after moving to its new
			// position.
			pending = true;
		}
	}

	private void place(int kind, int x, int y) {
		jumpFlag = 0;
		this.kind = kind;
		this.x = x;
		this.y = y;

		if (this.kind == 0) { // walking frames
			animation.play(Assets.monkeyFrames, 0, 2, 2);
		} else {// jumping frames
			animation.play(Assets.monkeyFrames, 4, 6, 2);
		}
		width = Assets.monkeyFrames[0].getWidth();
		height = Assets.monkeyFrames[0].getHeight();
		bounds.x = x - width / 2 + 7;
		bounds.y = y;
		bounds.width = width - 14;
		bounds.height = height;
	}

	/**
	 * Updates the monkey's state. 
	 */
	public final void update() {
		if (GameWorld.player.state == 2
				|| GameWorld.player.state == 3) {
			return;
		}
		if (kind == 0) {
			x -= speed;
		} else {
			// Jumping monkeys move 4 per tick when on the ground or falling, and 5 (2*5/2) while
			// rising.
			if (vy >= 0) {
				x -= (speed << 1);
			} else {
				x -= (speed * 5 / 2);
			}
			y += vy;
			vy += jumpFlag;
			if (y > GameWorld.groundY) {
				vy = 0;
				jumpFlag = 0;
				y = GameWorld.groundY;
			}
			int j = -1;
			// A jumper starts a jump when a walker is 1..19 pixels behind it; jumpFlag blocks
			// another jump until it lands.
			for (int i = 0; i < 20; i++) {
				if (i != index && monkeys[i].kind == 0) {
					if ((x - monkeys[i].x < 20) && (x - monkeys[i].x > 0)) {
						j = i;
						break;
					}
				}
			}
			if (j != -1) {
				if (jumpFlag == 0) {
					vy = -8;
					jumpFlag = 1;
				}
			}
		}
		animation.advance();
		recycle();

		// Reports each monkey to the player once, when it first falls behind the player's x.
		if (pending && x < GameWorld.player.posX) {
			pending = false;
			GameWorld.player.collectCoin(kind);
		}
		bounds.x = x - width / 2 + 5;
		bounds.y = y - height;

		if (GameWorld.rectsOverlap(GameWorld.player.hitbox.x,
				GameWorld.player.hitbox.y, GameWorld.player.hitbox.width,
				GameWorld.player.hitbox.height, bounds.x, bounds.y, bounds.width,
				bounds.height)) {
			lastIndex = index;
			GameState player = GameWorld.player;
			// No collision in states 2 or 3, in phase 0, or when the current screen is not in
			// state 4.
			if (player.state == 2
					|| player.state == 3
					|| GameScreen.instance.phase == 0
					|| Core.GameCanvas.instance.currentScreen.screenState != Core.BaseScreen.ACTIVE) {
				return;
			}
			player.reset(2);
			System.out.println("collisionMonkey");
		}
	}

	/**
	 * Drawn from its bottom centre, where x and y stand.
	 */
	public final void draw(Graphics g) {
		animation.draw(g, x - GameWorld.camera.offset, y, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
