/*
 * Keeps a static array of swinging objects spaced 200 pixels apart. Each one plays its frames
 * forward, then backward, in a loop. A 10-pixel box follows the current frame and is tested
 * against the player's hitbox. On a qualifying contact the object records the hit in the player's
 * state and starts swinging back.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Target
{
  int x;
  int y;
  int index;
  AnimatedSprite animation;
  boolean reversing;
  private Box hitBox;
  boolean armed = true;
  public static Target[] targets;
  /**
   * With the default of 9, x runs from 200 to 1800.
   */
  public static int count = 9;
  
  public static void spawnTargets()
  {
    targets = new Target[count];
    for (int i = 0; i < count; i++)
    {
      targets[i] = new Target();
      
      targets[i].x = (200 + i * 200);
      targets[i].index = i;
      // A random start frame from 0 to 17 puts the objects out of step with each other.
      targets[i].animation.frame = GameScreen.random.nextInt(18);
    }
  }
  
  public Target()
  {
    animation = new AnimatedSprite();
    animation.play(Assets.ropeFrames, 0, 18, 3);
    
    x = 50;
    y = 50;
    hitBox = new Box();
    hitBox.width = 10;
    hitBox.height = 10;
  }
  
  public final void update()
  {
    // Re-read each update so the row follows the current groundY, 175 pixels above it.
    y = (GameWorld.groundY - 175);
    // When a step call returns true, the frame is pinned to the matching end and the direction
    // flips.
    if (reversing)
    {
      if (animation.stepBackward())
      {
        reversing = false;
        animation.frame = 0;
      }
    }
    else if (animation.stepForward())
    {
      animation.frame = (animation.frameCount - 1);
      reversing = true;
    }
    // Frames 0 to 9 put the box on the left, one frame-width from x; later frames put it on the
    // right; in both cases it sits 10 pixels above the frame's bottom.
    if (animation.frame <= 9)
    {
      hitBox.x = (x - animation.frames[animation.frame].getWidth());
      hitBox.y = (y + animation.frames[animation.frame].getHeight() - 10);
    }
    else
    {
      hitBox.x = (x + animation.frames[animation.frame].getWidth() - 10);
      hitBox.y = (y + animation.frames[animation.frame].getHeight() - 10);
    }
    if (GameWorld.rectsOverlap(this.hitBox.x, this.hitBox.y, this.hitBox.width, this.hitBox.height, GameWorld.player.hitbox.x, GameWorld.player.hitbox.y, GameWorld.player.hitbox.width, GameWorld.player.hitbox.height))
    {
      GameState player = GameWorld.player;
      // Counts one hit per target: only while the player is in state 1 and this target is not the
      // last one hit; armed lets the first contact set collected[0] once.
      if ((player.state == 1) && (this.index != player.branchIndex))
      {
        if (this.armed)
        {
          this.armed = false;
          player.collected[0] = true;
        }
        // Storing this index blocks repeat hits from the same object until another one is hit.
        player.branchIndex = this.index;
        player.branch = this;
        this.reversing = true;
        
        player.reset(0);
        player.bonusType = 1;
      }
    }
  }
  
  public final void paint(Graphics g)
  {
    // Anchors 24 (top-right, shifted 3), 17 (top-center) and 20 (top-left) follow the same left or
    // right side as the hit box; the camera offset turns world x into screen x.
    if (animation.frame <= 8)
    {
      animation.draw(g, x + 3 - GameWorld.camera.offset, y, 24);
    }
    else if (animation.frame == 9)
    {
      animation.draw(g, x - GameWorld.camera.offset, y, 17);
    }
    else
    {
      animation.draw(g, x - GameWorld.camera.offset, y, 20);
    }
  }
}
