/*
 * Manages a pool of spring pairs that bounce the player. create must run before setDifficulty,
 * which sets the spacing and how many spring types are used, then lays the pairs out left to right
 * starting at x 400. Each frame, checkCollisions moves a pair that has fallen behind the camera to
 * a spot after the pair at lastIndex, and bounces the player or blocks them. The static fields
 * layout, gap, type and heightIndex are shared scratch state used by layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BufferSpring {
   private int index;
   private int x;
   private int span;
   public Box[] boxes = new Box[2];
   private int[] pressed;
   private int[] types;
   public static BufferSpring[] springs;
   public static int count;
   private static int spacing;
   private static int typeCount;
   private static int gap;
   private static int slotWidth;
   private static int type;
   private static int heightIndex;
   public static int[] heights;
   private static int lastIndex;

   public static void create() {
      springs = new BufferSpring[count];

      for(int i = 0; i < count; ++i) {
         springs[i] = new BufferSpring();
         springs[i].index = i;
      }

   }

   /**
    * level is clamped to 0..4. Levels 1 and 2 give the same settings, and levels 3 and 4 allow all
    * three types with tighter spacing.
    */
   public static void setDifficulty(int level) {
      if(level < 0) {
         level = 0;
      }

      if(level > 4) {
         level = 4;
      }

      if(level == 0) {
         spacing = 350;
         typeCount = 1;
      } else if(level == 1) {
         spacing = 350;
         typeCount = 2;
      } else if(level == 2) {
         spacing = 350;
         typeCount = 2;
      } else if(level == 3) {
         typeCount = 3;
         spacing = 300;
      } else if(level == 4) {
         spacing = 300;
         typeCount = 3;
      }

      System.out.println("load buffer springs");
      int nextX = 400;

      for(int i = 0; i < count; ++i) {
         nextX = layout(i, nextX);
      }

      lastIndex = count - 1;
   }

   // Places the spring pair at startX and returns the x position for the next pair.
   private static int layout(int springIndex, int startX) {
      springs[springIndex].x = startX;
      gap = 35 + GameScreen.random.nextInt(20);

      for(int i = 0; i < 2; ++i) {
         heightIndex = 0;
         if(typeCount == 1) {
            type = 0;
         } else if(typeCount == 3 && i == 1 && springs[springIndex].types[0] == 0 && GameScreen.random.nextInt(2) == 0) {
            type = 2;
            heightIndex = 2;
         } else {
            type = GameScreen.random.nextInt(typeCount);
         }

         if(heightIndex != 2) {
            heightIndex = GameScreen.random.nextInt(2);
         }

         if(i == 1) {
            startX += slotWidth + gap;
         }

         springs[springIndex].boxes[i].x = startX;
         springs[springIndex].boxes[i].y = heights[heightIndex];
         // springFrames holds two frames per type, idle then pressed, so the image for a spring is
         // at type * 2 + pressed.
         springs[springIndex].boxes[i].width = Assets.springFrames[type << 1].getWidth();
         springs[springIndex].boxes[i].height = Assets.springFrames[type << 1].getHeight();
         springs[springIndex].types[i] = type;
         springs[springIndex].pressed[i] = 0;
      }

      startX += spacing;
      springs[springIndex].span = (slotWidth << 1) + gap;
      return startX;
   }

   public BufferSpring() {
      this.boxes[0] = new Box();
      this.boxes[1] = new Box();
      this.types = new int[2];
      this.pressed = new int[2];
   }

   public final void checkCollisions() {
      // Pairs within 15 tiles (x / 40) of the level end are neither checked nor drawn.
      if(this.x / 40 > GameWorld.levelLength - 15) {
         return;
      }

      // Moves this pair after the current last pair, one spacing past its span, and makes it the
      // new last pair.
      if(this.x < GameWorld.camera.offset - 200) {
         layout(this.index, springs[lastIndex].x + springs[lastIndex].span + spacing);
         lastIndex = this.index;
      }

      for(int i = 0; i <= 1; ++i) {
         // When a spring overlaps the top three quarters of the player's hit box, onCollision(1)
         // is called. When it overlaps only the bottom quarter while the player is falling (velY >
         // 0), the spring shows pressed, the player bounces with onCollision(0) and collectCoin(0)
         // runs.
         if(GameWorld.rectsOverlap(this.boxes[i].x, this.boxes[i].y, this.boxes[i].width, this.boxes[i].height, GameWorld.player.hitbox.x, GameWorld.player.hitbox.y, GameWorld.player.hitbox.width, GameWorld.player.hitbox.height * 3 / 4)) {
            GameWorld.player.onCollision(1);
            this.pressed[i] = 0;
         } else {
            this.pressed[i] = 0;
            if(GameWorld.rectsOverlap(this.boxes[i].x, this.boxes[i].y, this.boxes[i].width, this.boxes[i].height, GameWorld.player.hitbox.x, GameWorld.player.hitbox.y + GameWorld.player.hitbox.height * 3 / 4, GameWorld.player.hitbox.width, GameWorld.player.hitbox.height / 4) && GameWorld.player.velY > 0.0D) {
               this.pressed[i] = 1;
               GameWorld.player.onCollision(0);
               GameWorld.player.collectCoin(0);
            }
         }
      }

   }

   public final void draw(Graphics g) {
      if(this.x / 40 > GameWorld.levelLength - 15) {
         return;
      }

      g.drawImage(Assets.springFrames[(this.types[0] << 1) + this.pressed[0]], this.boxes[0].x - GameWorld.camera.offset, this.boxes[0].y, 20);
      g.drawImage(Assets.springFrames[(this.types[1] << 1) + this.pressed[1]], this.boxes[1].x - GameWorld.camera.offset, this.boxes[1].y, 20);
   }

   static {
      // The values in heights are y positions chosen by heightIndex: 0 and 1 for normal springs, 2
      // only for type 2.
      count = 6;
      spacing = 350;
      typeCount = 1;
      gap = 35;
      slotWidth = 75;
      heights = new int[]{210, 195, 160};
   }
}
