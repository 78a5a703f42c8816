/*
 * Fire hazards placed every 400 units along the ground, starting at x 320, and drawn with
 * fireAnimation frames 4 and 5. update turns a hazard off once it falls 50 units behind the
 * camera, checks overlap with the player's hit box, and awards points the first time the player
 * passes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Coin {
   private int x;
   private int y;
   private int width;
   private int height;
   public static Coin[] coins;
   public static int coinCount = 10;
   private int frame;
   private boolean active;
   private boolean picked = true;

   public static void createAll() {
      coins = new Coin[coinCount];
      int spacing = 320;

      for(int i = 0; i < coinCount; ++i) {
         coins[i] = new Coin();
         coins[i].x = spacing;
         coins[i].y = GameWorld.groundY - Assets.fireAnimation[4].getHeight();
         spacing += 400;
         coins[i].width = Assets.fireAnimation[4].getWidth();
         coins[i].height = Assets.fireAnimation[4].getHeight();
      }

      activateAll();
   }

   public static void activateAll() {
      for(int i = 0; i < coinCount; ++i) {
         coins[i].active = true;
      }

   }

   public final void update() {
      if(!this.active) {
         return;
      }

      if(this.x < GameWorld.camera.offset - 50) {
         this.active = false;
      }

      // The hit area is the middle two thirds of the width and the lower three quarters of the
      // height.
      if(this.active && GameWorld.rectsOverlap(this.x + this.width / 6, this.y + this.height / 4, this.width * 2 / 3, this.height * 3 / 4, GameWorld.player.hitbox.x, GameWorld.player.hitbox.y, GameWorld.player.hitbox.width, GameWorld.player.hitbox.height)) {
         GameWorld.player.checkFireCollision();
      }

      this.y = GameWorld.groundY - Assets.fireAnimation[4].getHeight();
      if(this.frame++ > 1000) {
         this.frame = 0;
      }

      // Passing the hazard gives collectCoin(5) once; picked starts true and is set to false here.
      if(this.x < GameWorld.player.posX && this.picked) {
         this.picked = false;
         GameWorld.player.collectCoin(5);
      }

   }

   public final void draw(Graphics g) {
      if(!this.active) {
         return;
      }

      // frame % 6 / 3 switches between images 4 and 5 every three frames.
      g.drawImage(Assets.fireAnimation[4 + this.frame % 6 / 3], this.x - GameWorld.camera.offset, this.y, 20);
   }
}
