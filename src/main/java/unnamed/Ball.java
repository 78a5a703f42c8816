/*
 * Manages a fixed pool of rolling balls that the player rides along the ground. createAll must run
 * first because every other static method indexes the shared balls array. layout spreads the balls
 * out in groups of two, three or one. Each frame, update moves a ball under the player or lets it
 * roll away, and respawnIfOffscreen moves balls that have left the view to a spot after the ball
 * at lastIndex. Both update and draw do nothing while the player is in state 2 or 3.
 */
package unnamed;

import Core.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class Ball {
   private int id;

   /**
    * Vi tri tren truc x
    */
   public double x;
   /**
    * Vi tri tren truc y
    */
   public double y;
   private double velocityX;
   public int width;
   private int height;
   private AnimatedSprite sprite;
   private Box hitBox;
   /**
    * Trang thai cua qua bong
    * 0: dang dung, 1: dang bay
    */
   public int state;
   /**
    * Shared pool filled by createAll; each ball's id equals its index here.
    */
   public static Ball[] balls;
   public static int ballCount = 20;
   /**
    * Id of the ball placed farthest ahead; respawned balls are put after this one and then take
    * over the role.
    */
   private static int lastIndex;
   private boolean awardPending = true;

   public static void createAll() {
      balls = new Ball[ballCount];

      for(int i = 0; i < ballCount; ++i) {
         balls[i] = new Ball();
         balls[i].id = i;
      }

   }

   public static void resetAll() {
      for(int i = 0; i < ballCount; ++i) {
         balls[i].state = 0;
      }

   }

   /**
    * Moves every ball 200 units right and sets it back to rest; the x shift is fixed at 200.
    */
   public static void shiftAll(int amount) {
      for(int i = 0; i < ballCount; ++i) {
         balls[i].x += 200.0D;
         balls[i].state = 0;
      }

   }

   /**
    * Returns the first ball whose id differs from lastIndex, so right after layout (lastIndex 19)
    * this is balls[0]; balls[0] is also the fallback when nothing differs.
    */
   public static Ball findOther() {
      for(int i = 0; i < ballCount; ++i) {
         if(balls[i].id != lastIndex) {
            return balls[i];
         }
      }

      return balls[0];
   }

   /**
    * levelType is raised by one and then clamped to 1..5, so an input of 2 lays out level 3 and
    * anything from 4 up gives 5.
    */
   public static void layout(int levelType) {
      if(++levelType <= 0) {
         levelType = 1;
      }

      if(levelType > 5) {
         levelType = 5;
      }

      int spacing = 200 / levelType;
      System.out.println("dsr----------------------" + spacing);
      int position = 0;
      int next = 0;
      // Remaining groups of two, groups of three and single balls.
      int[] groups = new int[]{0, 0, 0};
      int remaining = ballCount;
      if(levelType == 1) {
         groups[0] = 3;
         groups[1] = 0;
      } else if(levelType == 2) {
         groups[0] = 2;
         groups[1] = 2;
      } else if(levelType == 3) {
         groups[0] = 3;
         groups[1] = 3;
      } else if(levelType == 4) {
         groups[0] = 2;
         groups[1] = 4;
      } else if(levelType == 5) {
         groups[1] = 6;
      }

      // Whatever the pairs and triples don't use becomes single balls: level 3 gives 20 - (3*2 +
      // 3*3) = 5 singles, level 1 gives 14 and level 5 gives 2.
      groups[2] = remaining - ((groups[0] << 1) + groups[1] * 3);
      System.out.println("nt2: " + groups[2]);

      // Each pass draws a random group kind and skips kinds already used up. The loop ends once
      // the group counts reach zero, because the counts add up to exactly ballCount and next never
      // goes past the array.
      while(remaining > 0) {
         int step = 80 + GameScreen.random.nextInt(40);
         int distance = 200 / levelType + GameScreen.random.nextInt(80);
         int group = GameScreen.random.nextInt(3);
         if(groups[group] > 0) {
            if(group == 0) {
               --groups[0];
               remaining -= 2;
               // The gap before a group is step plus half of distance plus a random part of the
               // other half, and balls inside a group sit step apart. Distance is at least 40, so
               // the nextInt bound is always at least 20.
               position += step + distance / 2 + GameScreen.random.nextInt(distance / 2);
               balls[next].x = position;
               ++next;
               position += step;
               balls[next].x = position;
               ++next;
            } else if(group == 1) {
               --groups[1];
               remaining -= 3;
               position += step + distance / 2 + GameScreen.random.nextInt(distance / 2);
               balls[next].x = position;
               ++next;
               position += step;
               balls[next].x = position;
               ++next;
               position += step;
               balls[next].x = position;
               ++next;
            } else if(group == 2) {
               --groups[2];
               --remaining;
               position += step + distance / 2 + GameScreen.random.nextInt(distance / 2);
               balls[next].x = position;
               ++next;
            }
         }
      }

      // The first ball is pinned to x 0. lastIndex points at the final ball, which has the largest
      // x.
      balls[0].x = 0.0D;
      lastIndex = ballCount - 1;
   }

   /**
    * x starts at 0, so the hit box is set relative to the origin until layout and update move it.
    * It covers the middle two thirds of the width and the top fifth of the height.
    */
   public Ball() {
      this.sprite = new AnimatedSprite();
      this.y = GameWorld.groundY;
      this.sprite.play(Assets.ballFrames, 0, 4, 2);
      this.width = Assets.ballFrames[0].getWidth();
      this.height = Assets.ballFrames[0].getHeight();
      this.hitBox = new Box();
      this.hitBox.x = (int)this.x + this.width / 6;
      this.hitBox.y = (int)this.y;
      this.hitBox.width = this.width * 2 / 3;
      this.hitBox.height = this.height / 5;
      this.sprite.frameTime = 6;
   }

   public final void respawnIfOffscreen() {
      // A ball is recycled when it is more than 50 units behind the camera, or when it is rolling
      // and more than 100 units past the screen's right edge.
      if(this.x < GameWorld.camera.offset - 50 || this.state == 1 && this.x > GameWorld.camera.offset + GameCanvas.width + 100) {
         // A respawned ball goes after the last-placed one, using the same step and distance
         // formula as layout(), with the level taken from GameScreen.mode.
         balls[this.id].x = balls[lastIndex].x + 80.0D + GameScreen.random.nextInt(40) + (200 / (GameScreen.mode % 5 + 1) + GameScreen.random.nextInt(80));
         lastIndex = this.id;
         this.sprite.frameTime = 6;
         this.awardPending = true;
         this.state = 0;
      }

   }

   public final void launchLeft() {
      this.state = 1;
      this.velocityX = -10.0D;
   }

   public final void launchRight() {
      this.state = 1;
      this.velocityX = 10.0D;
   }

   public final void update() {
      if(GameWorld.player.state == 2 || GameWorld.player.state == 3) {
         return;
      }

      this.respawnIfOffscreen();
      // The hit box follows the position from the start of this frame, before y is snapped back to
      // the ground.
      this.hitBox.x = (int)this.x + this.width / 6;
      this.hitBox.y = (int)this.y;
      this.y = GameWorld.groundY;
      if(this.state == 0) {
         if(this.state == 0) {
            // Two resting balls that overlap both start rolling apart at speed 12, with the left
            // one going left.
            for(int i = 0; i < ballCount; ++i) {
               if(i != this.id && balls[i].state == 0 && GameWorld.rectsOverlap((int)this.x, (int)this.y, this.width, this.height, (int)balls[i].x, (int)balls[i].y, balls[i].width, balls[i].height)) {
                  if(this.x < balls[i].x) {
                     this.state = 1;
                     this.velocityX = -12.0D;
                     balls[i].state = 1;
                     balls[i].velocityX = 12.0D;
                  } else {
                     this.state = 1;
                     this.velocityX = 12.0D;
                     balls[i].state = 1;
                     balls[i].velocityX = -12.0D;
                  }
               }
            }
         }

         // The player counts as riding this ball when the player's hit box touches the thin top
         // strip of the ball.
         boolean onBall = GameWorld.rectsOverlap(this.hitBox.x, this.hitBox.y, this.hitBox.width, this.hitBox.height, GameWorld.player.hitbox.x, GameWorld.player.hitbox.y, GameWorld.player.hitbox.width, GameWorld.player.hitbox.height);
         if(onBall) {
            GameWorld.player.grounded = true;
            GameWorld.player.soundIndex = this.id;
            // awardPending makes the landing effect fire only once until the ball respawns.
            if(this.awardPending) {
               this.awardPending = false;
               GameWorld.player.collectCoin(0);
            }

            onBall = true;
         } else {
            onBall = false;
         }

         if(onBall) {
            // While ridden, the ball's centre moves 4 units per frame toward the player's posX and
            // snaps under it once it is within 3 units, so the ball stays beneath the player.
            if(this.x + this.width / 2 < GameWorld.player.posX - 3.0D) {
               this.x += 4.0D;
            } else if(this.x + this.width / 2 > GameWorld.player.posX + 3.0D) {
               this.x -= 4.0D;
            } else {
               this.x = GameWorld.player.posX - this.width / 2;
            }

            if(GameWorld.player.state == 0) {
               this.sprite.frameTime = 2;
               this.sprite.playForward();
            } else if(GameWorld.player.state == 4) {
               this.sprite.frameTime = 3;
               this.sprite.playBackward();
            }
         } else {
            // A resting ball that nobody rides drifts left 0.2 units per frame and plays its
            // animation slowly backward.
            this.x -= 0.2D;
            this.sprite.frameTime = 10;
            this.sprite.playBackward();
         }
      } else if(this.state == 1) {
         // Once rolling, a ball keeps its speed with no friction until respawnIfOffscreen resets
         // it.
         this.x += this.velocityX;
         this.sprite.frameTime = 1;
         if(this.velocityX < 0.0D) {
            this.sprite.playBackward();
         } else {
            this.sprite.playForward();
         }
      }

      // A ball that ends up 40 units behind the player without ever being landed on awards
      // collectCoin(1), and only once until it respawns.
      if(this.awardPending && this.x < GameWorld.player.posX - 40.0D) {
         this.awardPending = false;
         GameWorld.player.collectCoin(1);
      }

   }

   public final void draw(Graphics g) {
      if(GameWorld.player.state == 2 || GameWorld.player.state == 3) {
         return;
      }

      // Frame 5 is drawn as a shadow centred under the ball (anchor 3 is HCENTER|VCENTER), and the
      // ball itself is drawn from its top-left corner (anchor 20).
      g.drawImage(Assets.ballFrames[5], (int)this.x - GameWorld.camera.offset + this.width / 2, (int)this.y + this.height, 3);
      this.sprite.draw(g, (int)this.x - GameWorld.camera.offset, (int)this.y, 20);
   }
}
