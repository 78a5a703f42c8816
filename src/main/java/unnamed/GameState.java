/*
 * Runs the player character as a state machine over the integer state, with a separate branch of
 * behaviour for each stage value from 0 to 4. reset(int) is the single place that changes state:
 * it starts that state's animation and sound, and when a jump ends in a standing or walking state
 * it turns the collected flags into points. Jumps start from handleInput (touch), onKeyReleased
 * (keys 18 and 12), onCollision and reset(). handleKeys is the per-frame step: it maps held keys
 * 14 and 15 to state changes, moves the player, rebuilds the hitbox, clamps x to the level and
 * clears grounded. Stage 3 ties the player to the hook built by configure(3), and stage 4 hangs it
 * from the Target chosen by attachToBranch.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameState {

  /**
   * World x of the player. render subtracts the camera offset from it, and handleKeys clamps it
   * every frame to the range 10 through levelLength * 40 + 120.
   */
  public double posX;
  
  /**
   * World y of the sprite's bottom edge, since render draws with the BOTTOM anchor.
   * GameWorld.groundY is the standing line and larger values are lower on screen, so a negative
   * velY moves the player up.
   */
  public double posY;
  
  /**
   * Horizontal pixels per frame. It is added to posX in every stage 0 to 2 update and during stage
   * 4 jumps; in stage 3, and while hanging in stage 4, posX is set directly instead.
   */
  private double velX;
  
  /**
   * Vertical pixels per frame during a jump. Gravity is added after each move, so velY -13 with
   * gravity 1 rises 13 + 12 + ... + 1 = 91 pixels before the player starts to fall.
   */
  double velY;
  
  /**
   * Added to velY on each jumping frame. Stage 0 jumps use 0.5; every other jump started in this
   * class uses 1.0.
   */
  private double gravity = 1.0D;
  
  /**
   * Width and height are read from an image in configure and are used only to size and offset the
   * hitbox.
   */
  private int width;
  
  private int height;
  
  /**
   * Known values: 1 is airborne, 2 plays the death sound and animation, 3 plays the win sound and
   * drifts toward the goal, and 5 stands on the ground line. In stages 0 to 2, state 0 walks right
   * at velX 3 and state 4 walks left at -2. In stage 3, state 0 rides the hook; in stage 4, it
   * hangs from the branch. Change it through reset(int) so the animation and the scoring follow.
   */
  public int state;
  
  private AnimatedSprite animator = new AnimatedSprite();
  
  /**
   * Rebuilt from posX and posY, with stage-specific offsets, at the end of every handleKeys call;
   * configure sets a first version.
   */
  public Box hitbox = new Box();
  
  /**
   * Countdown for the current state: 50 frames of win drift before GameScreen.fire is called, 10
   * after a jump starts, and 20 when stage 4 enters state 0.
   */
  private int stateTimer;
  
  /**
   * Set to 30 when a jump starts; it is counted down only during stage 4 jumps.
   */
  private int graceTimer;
  
  /**
   * Cleared at the end of every handleKeys call. Stage 2 reads it to decide whether the player
   * stands on something, so collision code must set it again before each update.
   */
  boolean grounded;
  
  /**
   * Set when a stage 3 collision has a type other than 0. While it is true, handleKeys stops
   * pinning the player to the hook and onCollision returns early; launchHook clears it.
   */
  private boolean latched;
  
  /**
   * Index into Ball.balls of the ball that a grounded stage 2 jump launches.
   */
  int soundIndex;
  
  /**
   * Assigned only by configure(3) and dereferenced on every stage 3 path, so configure(3) must run
   * before any stage 3 input or update.
   */
  private Blinker hook;
  
  /**
   * The Target.targets entry the player hangs from in stage 4. Its animation frame sets the
   * player's position and the speed of a jump off it.
   */
  Target branch;

  /**
   * Frames left before stage 4 keys may change branch.animation.count again. Each change sets it
   * to 30, and the stage 4 update counts it down.
   */
  private int cooldown;
  
  /**
   * Set by attachToBranch; reset() sets it to -1.
   */
  int branchIndex;
  
  /**
   * Pickup flags for the current jump, indexed 0 to 5. reset(int) scores them and clears them when
   * a jump ends in any state other than 1, 2 or 3.
   */
  boolean[] collected = { false, false, false, false, false, false };
  
  /**
   * In stage 4 scoring, a value of 1 makes pickup 0 worth 500 instead of 100; reset() sets it back
   * to 0.
   */
  byte bonusType = 0;
  
  /**
   * reset reads GameWorld.instance.stage, so GameWorld.instance must be set before any GameState
   * is built. Because state starts at 0, no scoring happens here.
   */
  public GameState() {
    this.reset(5);
    
  }
  /**
   * Sets the start position, image size and hitbox for one layout type, then resets the state.
   * Types 0 to 3 end standing (5) and type 4 ends hanging (0). Example for type 0 with a
   * 30-pixel-wide image: hitbox.x = 10 - 10 = 0 and hitbox.width = 10. Type 3 builds a new hook
   * bound to this object and leaves posY unchanged.
   */
  public final void configure(int type)
  {
    switch(type)
    {
      case 0:
        this.posY = GameWorld.groundY;
        this.posX = 10.0D;
        this.width = Assets.enemyImages[17].getWidth();
        this.height = Assets.enemyImages[17].getHeight();
        this.hitbox.x = (int)this.posX - this.width / 3;
        this.hitbox.y = (int)this.posY - this.height * 3 / 4;
        this.hitbox.width = this.width / 3;
        this.hitbox.height = this.height / 2;
        this.reset(5);
        break;
        
      case 1:
        this.posY = GameWorld.groundY;
        this.posX = 10.0D;
        this.width = Assets.playerImages[0].getWidth();
        this.height = Assets.playerImages[0].getHeight();
        this.hitbox.x = (int)this.posX + 5;
        this.hitbox.y = (int)this.posY;
        this.hitbox.width = this.width - 16;
        this.hitbox.height = this.height;
        this.reset(5);
        break;
        
      case 2:
        this.posY = GameWorld.groundY;
        this.posX = 25.0D;
        this.width = Assets.playerImages[10].getWidth();
        this.height = Assets.playerImages[10].getHeight();
        this.reset(5);
        this.hitbox.x = (int)this.posX - this.width / 3;
        this.hitbox.y = (int)this.posY;
        this.hitbox.width = this.width * 2 / 3;
        this.hitbox.height = 10;
        break;
        
      case 3:
        this.posX = 10.0D;
        this.hook = new Blinker(this);
        this.width = Assets.pipeImages[7].getWidth();
        this.height = Assets.pipeImages[7].getHeight();
        this.hitbox.x = (int)this.posX + 5;
        this.hitbox.y = (int)this.posY;
        this.hitbox.width = this.width - 16;
        this.hitbox.height = this.height;
        this.reset(5);
        break;
        
      case 4:
        // Hangs from target 0 and positions from that target's current frame: frames 0 to 9 put
        // the player one frame width left of the branch x, later frames one width right of it. The
        // next stage 4 update repositions with extra offsets.
        this.attachToBranch(0);
        if (this.branch.animation.frame <= 9)
        {
          this.posX = this.branch.x - this.branch.animation.frames[this.branch.animation.frame].getWidth();
          this.posY = this.branch.y + this.branch.animation.frames[this.branch.animation.frame].getHeight();
        }
        else
        {
          this.posX = this.branch.x + this.branch.animation.frames[this.branch.animation.frame].getWidth();
          this.posY = this.branch.y + this.branch.animation.frames[this.branch.animation.frame].getHeight();
        }
        this.width = Assets.playerImages[0].getWidth();
        this.height = Assets.playerImages[0].getHeight();
        this.hitbox.x = (int)this.posX + 5;
        this.hitbox.y = (int)this.posY;
        this.hitbox.width = this.width - 16;
        this.hitbox.height = this.height * 2 / 3;
        this.reset(0);
    }
  }
  
  /**
   * An index outside Target.targets throws. Switching to state 0 makes the next stage 4 update
   * place the player on the branch.
   */
  public final void attachToBranch(int branchIndex) {
    this.branch = Target.targets[branchIndex];
    this.branchIndex = branchIndex;
    this.reset(0);
  }
  
  /**
   * Scoring runs only on a change from state 1 to a state other than 1, 2 or 3, that is, a jump
   * ending in a stand or walk. A switch to 2 or 3 in mid-jump skips scoring and leaves the flags
   * as they are. States 0, 1 and 4 leave velX and velY untouched, so jump callers set the
   * velocities themselves.
   */
  public final void reset(int newState) {
    if (newState != 1 && 
        newState != 2 && 
        newState != 3 && 
        this.state == 1)
    {
      int score = 0;
      if (GameWorld.instance.stage == 0)
      {
        // Stage 0 values: pickups 0 to 4 give 100, 1000, 300, 1000 and 1000. Pickup 5 adds 200
        // plus an extra for each other pickup held (100, 30, 100, 300, 300). Example: pickups 0
        // and 5 alone give 100 + 100 + 200 = 400.
        if (this.collected[0]) {

          score += 100;
          if (this.collected[5])
          {
            score += 100;
          }
        }
        
        if (this.collected[1]) {

          score += 1000;
          if (this.collected[5])
          {
            score += 30;
          }
        }
        
        if (this.collected[2]) {

          score += 300;
          if (this.collected[5])
          {
            score += 100;
          }
        }
        
        if (this.collected[3]) {

          score += 1000;
          if (this.collected[5])
          {
            score += 300;
          }
        }
        
        if (this.collected[4]) {

          score += 1000;
          if (this.collected[5])
          {
            score += 300;
          }
        }
        
        if (this.collected[5])
        {
          score += 200;
        }
      }
      else if (GameWorld.instance.stage == 1)
      {
        if (this.collected[0])
        {
          score += 100;
        }
        
        if (this.collected[1])
        {
          score += 400;
        }
      }
      else if (GameWorld.instance.stage == 2)
      {
        if (this.collected[0])
        {
          score += 100;
        }
        
        if (this.collected[1])
        {
          score += 500;
        }
      }
      else if (GameWorld.instance.stage == 3)
      {
        // Stage 3 counts only the unbroken run from index 0, where pickup i is worth 100 << i.
        // Pickups 0, 1 and 2 give 100 + 200 + 400 = 700, while a gap at index 1 stops the sum at
        // 100.
        for (byte i = 0; i < this.collected.length; i++)
        {
          if (this.collected[i])
          {
            score += (1 << i) * 100;
            
          }
          else
          {
            break;
          }
        }
      }
      else if (GameWorld.instance.stage == 4)
      {
        // Pickup 0 is required for either amount; the inner if/else then picks 500 for bonusType 1
        // and 100 for any other value.
        if (this.collected[0])
          if (this.bonusType == 1)
          {
            score += 500;
          }
          else
          {
            score += 100;
          }
      }
      GameScreen.score += score;
      
      // Cleared after scoring so the next jump starts with no pickups.
      for (byte i = 0; i < this.collected.length; i++)
      {
        this.collected[i] = false;
      }
      
    }
    this.state = newState;
    if (this.state == 0)
    {
      if (GameWorld.instance.stage == 0)
      {
        this.animator.play(Assets.enemyImages, 0, 5, 2);
      }
      else if ((GameWorld.instance.stage == 1) || (GameWorld.instance.stage == 2))
      {
        this.animator.play(Assets.playerImages, 0, 3, 2);
      }
      else if (GameWorld.instance.stage == 3)
      {
        this.animator.frame = 0;
      }
      else if (GameWorld.instance.stage == 4)
      {
        this.animator.play(Assets.playerImages, 12, 13, 2);
        this.animator.reversed = false;
        this.stateTimer = 20;
      }
    }
    else if (this.state == 1)
    {
      if (GameWorld.instance.stage == 0)
      {
        this.animator.play(Assets.enemyImages, 16, 16, 1);
      }
      else if ((GameWorld.instance.stage == 1) || 
          (GameWorld.instance.stage == 2) || 
          (GameWorld.instance.stage == 4))
      {
        this.animator.play(Assets.playerImages, 10, 10, 2);
      }
      else if (GameWorld.instance.stage == 3)
      {
        this.animator.play(Assets.pipeImages, 7, 7, 2);
      }
      // Every jump starts the 10-frame state timer and the 30-frame grace timer.
      this.stateTimer = 10;
      this.graceTimer = 30;
    }
    else if (this.state == 2)
    {
      if (GameWorld.instance.stage == 0)
      {
        this.animator.play(Assets.enemyImages, 9, 9, 80);
      }
      else if ((GameWorld.instance.stage == 1) || 
          (GameWorld.instance.stage == 2) || 
          (GameWorld.instance.stage == 4))
      {
        this.animator.play(Assets.playerImages, 11, 11, 80);
      }
      else if (GameWorld.instance.stage == 3)
      {
        this.animator.play(Assets.pipeImages, 8, 8, 80);
      }
      // Zeroed because the stage updates keep adding velX and velY, and the body must hold still,
      // or fall only by its own rule, while the death animation runs.
      this.velX = 0.0D;
      this.velY = 0.0D;
      this.stateTimer = 30;
      if (Core.Sound.player.isEnabled())
      {
        Core.Sound.player.stop(0);
        Core.Sound.player.play(SoundConfig.dieSound);
      }
    }
    else if (this.state == 3)
    {
      if (GameWorld.instance.stage == 0)
      {
        this.animator.play(Assets.enemyImages, 10, 15, 2);
      }
      else if ((GameWorld.instance.stage == 1) || 
          (GameWorld.instance.stage == 2) || 
          (GameWorld.instance.stage == 3) || 
          (GameWorld.instance.stage == 4))
      {
        this.animator.play(Assets.playerImages, 4, 9, 2);
      }
      // The win drift moves posX and posY directly for 50 frames, so the velocities are zeroed to
      // keep them from adding to it.
      this.stateTimer = 50;
      this.velX = 0.0D;
      this.velY = 0.0D;
      if (Core.Sound.player.isEnabled())
      {
        Core.Sound.player.stop(0);
        Core.Sound.player.play(SoundConfig.winSound);
      }
    }
    else if (this.state == 4)
    {
      if (GameWorld.instance.stage == 0)
      {
        this.animator.play(Assets.enemyImages, 6, 8, 3);
      }
      else if ((GameWorld.instance.stage == 1) || 
          (GameWorld.instance.stage == 2))
      {
        this.animator.play(Assets.playerImages, 0, 3, 3);
      }
      else if (GameWorld.instance.stage == 3)
      {
        this.animator.frame = 0;
      }
    }
    else if (this.state == 5)
    {
      if (GameWorld.instance.stage == 0)
      {
        this.animator.play(Assets.enemyImages, 17, 17, 1);
      }
      else if ((GameWorld.instance.stage == 1) || 
          (GameWorld.instance.stage == 2))
      {
        this.animator.play(Assets.playerImages, 0, 0, 2);
      }
      else if (GameWorld.instance.stage == 3)
      {
        this.animator.frame = 0;
      }
      // Standing pins the player to the ground line. Stages 0 to 2 also use this state to restart
      // after a death.
      this.velX = 0.0D;
      this.velY = 0.0D;
      this.posY = GameWorld.groundY;
    } 
  }
  /**
   * Touch jump. In stages 0 to 2, states 0, 4 and 5 jump. When the touch bar is busy, the touch
   * controls choose a fixed sideways speed; otherwise the current velX is kept. Stage 3 jumps only
   * while the hook mode is 0, and stage 4 only from state 0.
   */
  public final void handleInput() {
    TouchController touchControls = GameScreen.instance.touchControls;
    if (GameWorld.instance.stage == 0)
    {
      if ((this.state == 0) || (this.state == 5) || (this.state == 4))
      {
        if (touchControls != null && Core.ButtonBar.busy)
        {
          if (touchControls.isWaiting())
          {
            this.velX = -3.5D;
          }
          else if (touchControls.isActive())
          {
            this.velX = 3.5D;
          }
        }
        // Example: velY -9 with gravity 0.5 rises 9 + 8.5 + ... + 0.5 = 85.5 pixels over 18 frames
        // before the player descends.
        this.velY = -9.0D;
        this.gravity = 0.5D;
        this.reset(1);
        playSound();
        return;
      }
    }
    else if (GameWorld.instance.stage == 1)
    {
      if ((this.state == 0) || (this.state == 5) || (this.state == 4))
      {
        if (touchControls != null && Core.ButtonBar.busy)
        {
          if (touchControls.isWaiting())
          {
            this.velX = -3.0D;
          }
          else if (touchControls.isActive())
          {
            this.velX = 3.0D;
          }
        }
        this.velY = -13.0D;
        this.gravity = 1.0D;
        this.reset(1);
        playSound(); 

        
        return;
      }
    }
    else if (GameWorld.instance.stage == 2)
    {
      if ((this.state == 0) || (this.state == 5) || (this.state == 4))
      {
        if (touchControls != null && Core.ButtonBar.busy)
        {
          if (touchControls.isWaiting())
          {
            this.velX = -5.0D;
            // Only a grounded jump kicks the ball at soundIndex. A left-moving jump calls
            // launchRight and a right-moving one calls launchLeft.
            if (this.grounded)
            {
              Ball.balls[this.soundIndex].launchRight();
            }
          }
          else if (touchControls.isActive())
          {
            this.velX = 5.0D;
            if (this.grounded)
            {
              Ball.balls[this.soundIndex].launchLeft();
            }
          }
        }
        this.velY = -13.0D;
        this.gravity = 1.0D;
        this.reset(1);
        playSound(); 

        
        return;
      }
    }
    else if (GameWorld.instance.stage == 3)
    {
      if (this.hook.mode == 0)
      {
        this.hook.setMode(1);
        this.reset(1);
        // Starts at the riding height, 45 above hook.frameB as handleKeys uses, so velY -12 rises
        // 12 + 11 + ... + 1 = 78 pixels.
        this.posY = (this.hook.frameB - 45);
        this.velY = -12.0D;
        this.gravity = 1.0D;
        playSound();
        return;
      }
    }
    else if (GameWorld.instance.stage == 4 && this.state == 0)
    {
      // Speed comes from the branch frame out of 18, in integer arithmetic. Reversing at frame 9
      // gives 72 / 18 = 4; not reversing at frame 10 gives -64 / 18 = -3, truncated toward zero.
      if (this.branch.reversing)
      {
        this.velX = (8 * this.branch.animation.frame / 18);
      }
      else
      {
        this.velX = (-8 * (18 - this.branch.animation.frame) / 18);
      }
      this.velY = -3.0D;
      this.gravity = 1.0D;
      this.reset(1);
      playSound(); 
      // After a jump, count returns to 3, the top of the 1 to 3 range that handleKeys keeps.
      this.branch.animation.count = 3;
    } 
  }
  
  /**
   * Plays the jump sound when sound is enabled. Every jump start and every unlatched onCollision
   * call uses it.
   */
  private static void playSound() {
    if (Core.Sound.player.isEnabled())
    {
      Core.Sound.player.play(SoundConfig.jumpSound);
    }
  }
  /**
   * Key version of handleInput for key codes 18 and 12. It keeps the sign of the current velX and
   * sets only its size, so a jump from velX 0 goes straight up, and in stage 1 a velX of -2
   * becomes -3.
   */
  public final void onKeyReleased(int keyCode) { 
    if ((keyCode == 18) || (keyCode == 12))
    {
      if (GameWorld.instance.stage == 0)
      {
        if ((this.state == 0) || (this.state == 5) || (this.state == 4))
        {
          if (this.velX < 0)
          {
            this.velX = -3.5D;
          }
          else if (this.velX > 0)
          {
            this.velX = 3.5D;
          }
          this.velY = -9.0D;
          this.gravity = 0.5D;
          this.reset(1);
          playSound();

          
          return;
        }
      }
      else if (GameWorld.instance.stage == 1)
      {
        if ((this.state == 0) || (this.state == 5) || (this.state == 4))
        {
          if (this.velX < 0)
          {
            this.velX = -3.0D;                  
          }
          else if (this.velX > 0)
          {
            this.velX = 3.0D;
          }
          this.velY = -13.0D;
          this.gravity = 1.0D;
          this.reset(1);
          playSound(); 

          
          return;
        }
      }
      else if (GameWorld.instance.stage == 2)
      {
        if ((this.state == 0) || (this.state == 5) || (this.state == 4))
        {
          if (this.velX < 0)
          {
            this.velX = -5.0D;
            if (this.grounded)
            {
              Ball.balls[this.soundIndex].launchRight();
            }
          }
          else if (this.velX > 0)
          {
            this.velX = 5.0D;
            if (this.grounded)
            {
              Ball.balls[this.soundIndex].launchLeft();
            }
          }
          this.velY = -13.0D;
          this.gravity = 1.0D;
          this.reset(1);
          playSound();
          return;
        }
      }
      else if (GameWorld.instance.stage == 3)
      {
        if (this.hook.mode == 0)
        {
          this.hook.setMode(1);
          this.reset(1);
          this.posY = (this.hook.frameB - 45);
          this.velY = -12.0D;
          this.gravity = 1.0D;
          playSound();
          return;
        }
      }
      else if (GameWorld.instance.stage == 4)
      {
        if (this.state == 0)
        {
          if (this.branch.reversing)
          {
            this.velX = (8 * this.branch.animation.frame / 18);
          }
          else
          {
            this.velX = (-8 * (18 - this.branch.animation.frame) / 18);
          }
          this.velY = -3.0D;
          this.gravity = 1.0D;
          this.reset(1);
          playSound(); 
          this.branch.animation.count = 3;
          return;
        }
      }
    } 
  }
  /**
   * Kills the player unless it is already dying or winning, and only while GameScreen.phase is not
   * 0 and the current screen is ACTIVE. A jump ended this way skips the scoring step in reset.
   */
  public final void checkFireCollision() {
    if (this.state != 2 && this.state != 3 && GameScreen.instance.phase != 0 && Core.GameCanvas.instance.currentScreen.screenState == Core.BaseScreen.ACTIVE)
    {
      System.out.println("collisionFire");
      this.reset(2);
    }
  }
  
  /**
   * Stage 3 collision. Type 0 bounces a falling jumper with velY -7, which rises 7 + 6 + ... + 1 =
   * 28 pixels; any other type latches and sets hook mode 1. The visibleA release runs before the
   * latched check, so it happens on every call, while a latched call returns before the sound
   * plays.
   */
  public final void onCollision(int type) {
    System.out.println("collisionBufferSprings - " + type);
    if (!Core.KeyInput.isPressed((short)14))
    {
      this.hook.visibleA = false;
    }
    if (this.latched)
    {
      return;
    }
    if (type == 0)
    {
      if (this.velY > 0.0D && this.state == 1)
      {
        this.velY = -7.0D;
      }
    }
    else
    {
      this.velY = 0.0D;
      this.latched = true;
      this.reset(1);
      this.hook.setMode(1);
    }
    playSound();
  }
  
  /**
   * Starts a high launch: velY -15 rises 120 pixels with gravity 1, and keys 14 or 15 give -3.5 or
   * 3.5 sideways. It also clears bonusType and branchIndex. It does not change state, and
   * handleKeys applies velY only in state 1.
   */
  public final void reset() {
    if (Core.KeyInput.isPressed((short)14))
    {
      this.velX = -3.5D;
    }
    else if (Core.KeyInput.isPressed((short)15))
    {
      this.velX = 3.5D;
    }
    else
    {
      this.velX = 0.0D;
    }
    this.velY = -15.0D;
    this.gravity = 1.0D;
    this.bonusType = 0;
    this.branchIndex = -1;
    if (Core.Sound.player.isEnabled())
    {
      playSound();
    }
  }
  
  /**
   * Records a pickup only during a jump. Outside stage 3, index must be 0 to 5 or the array access
   * throws. In stage 3 the index is ignored and the first unset flag is filled, so pickups form
   * the run from index 0 that stage 3 scoring counts; once all six are set, further calls change
   * nothing.
   */
  public final void collectCoin(int index) {
    if (this.state == 1)
    {
      if (GameWorld.instance.stage != 3)
      {
        this.collected[index] = true;
      }
      if (GameWorld.instance.stage == 3)
      {
        for (int i = 0; i < this.collected.length; i++)
        {
          if (!this.collected[i])
          {
            this.collected[i] = true;
            return; } 
        }
      }
    }
  }   
  /**
   * Puts the hook at the player's x in mode 0 and clears latched, so the next stage 3 update pins
   * the player to the hook again.
   */
  public final void launchHook()
  {
            this.hook.frameA = (int)this.posX;
            this.hook.setMode(0);
            this.posY = (this.hook.frameB - this.hook.cursor.y + 3);
            this.latched = false;
  }
  
  /**
   * Halts the player when the time has run out. The world no longer updates then, so the death
   * that the time-out brings plays here and hands on to nextStep(2) as handleKeys does.
   */
  public final void stop() {
    this.velX = 0.0D;
    this.velY = 0.0D;
    if (this.state == 2 && this.animator.advance()) {
      GameScreen.instance.nextStep(2);
      // Stages 3 and 4 restart in state 0 and the others in 5, the same targets the death branches
      // of handleKeys use.
      this.reset(GameWorld.instance.stage >= 3 ? 0 : 5);
    }
  }

  /**
   * Anchor 33 is HCENTER | BOTTOM, so the sprite is centred on posX with its feet on posY, shifted
   * by the camera offset. Stage 0 adds a second image centred (anchor 3) on the ground line; stage
   * 3 draws the hook sprite and an image at the hook position.
   */
  public final void render(Graphics g) {
    this.animator.draw(g, (int)this.posX - GameWorld.camera.offset, (int)this.posY, 33);
    if (GameWorld.instance.stage == 0) {
      g.drawImage(Assets.enemyImages[18], (int)this.posX - GameWorld.camera.offset, GameWorld.groundY, 3);
    }
    else if (GameWorld.instance.stage == 3)
    {
      this.hook.sprite.draw(g, this.hook.frameA - GameWorld.camera.offset, this.hook.frameB, 33);
      g.drawImage(Assets.pipeImages[6], this.hook.frameA - GameWorld.camera.offset, this.hook.frameB, 3);
      g.setColor(16777215);
    }
    g.setColor(16777215);
  }

    /**
     * Per-frame step. It turns held keys into state changes, advances the animation, moves the
     * player for its state and stage, rebuilds the hitbox, clamps posX and clears grounded. Stage
     * 2 needs grounded to have been set since the previous call.
     */
    public final void handleKeys() {
        boolean coinEffectPlayed = false;
        
        // With no direction held, key 15 is held for this frame
        if (GameWorld.instance.stage != 3 && GameWorld.instance.stage != 4) {
            
            if (Core.KeyInput.isPressed((short)14) || Core.KeyInput.isPressed((short)15)) {

            }else
            {
              // A standing player in stages 0 to 2 therefore starts running right at velX 3. The
              // flag makes sure this forced key is released again after the key checks, and the
              // touch controls' keyState is set to match.
              Core.KeyInput.keyStates[15] = 1;
              coinEffectPlayed = true;
              GameScreen.instance.touchControls.keyState = GameScreen.instance.touchControls.activeState;
            }
        }    
        switch (GameWorld.instance.stage) {
            case 0:
                // In stage 0, each direction starts only from standing (5), and releasing it
                // returns to 5. Key 14 is checked first, so holding both keys from standing goes
                // left. Turning from running right passes through one frame of standing, because
                // the released-15 check moves 0 to 5 before key 14 can act on the next frame.
                if (Core.KeyInput.isPressed((short)14)) {
                    if (this.state == 5) {
                        this.velX = -2;
                        this.reset(4);
                    }
                } else if (this.state == 4) {
                    this.velX = 0;
                    this.reset(5);
                }

                if (Core.KeyInput.isPressed((short)15)) {
                    if (this.state == 5) {
                        this.velX = 3;
                        this.reset(0);
                    }
                } else if (this.state == 0) {
                    this.velX = 0;
                    this.reset(5);
                }
                break;

            case 1:
                // Unlike stage 0, key 14 here also turns a right-running player (state 0) straight
                // to state 4.
                if (Core.KeyInput.isPressed((short)14)) {
                    if (this.state == 5 || this.state == 0) {
                        this.velX = -2;
                        this.reset(4);
                    }
                } else if (this.state == 4) {
                    this.velX = 0;
                    this.reset(5);
                }

                if (Core.KeyInput.isPressed((short)15)) {
                    if (this.state == 5) {
                        this.velX = 3;
                        this.reset(0);
                    }
                } else if (this.state == 0) {
                    this.velX = 0;
                    this.reset(5);
                }
                break;

            case 2:
                if (Core.KeyInput.isPressed((short)14)) {
                    if (this.state == 5 || this.state == 0) {
                        this.velX = -2;
                        this.reset(4);
                    }
                } else if (this.state == 4) {
                    this.velX = 0;
                    this.reset(5);
                }

                if (Core.KeyInput.isPressed((short)15)) {
                    if (this.state == 5) {
                        this.velX = 3;
                        this.reset(0);
                    }
                } else if (this.state == 0) {
                    this.velX = 0;
                    this.reset(5);
                }
                break;

            case 3:
                if (Core.KeyInput.isPressed((short)14) && this.hook.mode == 0) {
                    this.hook.visibleA = true;
                } else if (Core.KeyInput.isPressed((short)15) && this.hook.mode == 0) {
                    this.hook.visibleB = true;
                }
                break;

            case 4:
                // Keys step branch.animation.count at most once every 30 frames. Key 14 lowers it
                // when the branch is not reversing and raises it when it is; key 15 does the
                // opposite. The clamp keeps count between 1 and 3: at count 1 a lowering step sets
                // 0, which is raised back to 1, yet the cooldown still starts.
                if (Core.KeyInput.isPressed((short)14)) {
                    if (this.state == 0 && this.cooldown <= 0) {
                        if (!this.branch.reversing) {
                            if (this.branch.animation.count > 0) {
                                this.cooldown = 30;
                                this.branch.animation.count--;
                            }
                        } else if (this.branch.animation.count < 3) {
                            this.branch.animation.count++;
                            this.cooldown = 30;
                        }
                    }

                    if (this.branch.animation.count <= 0) {
                        this.branch.animation.count = 1;
                    } else if (this.branch.animation.count > 3) {
                        this.branch.animation.count = 3;
                    }
                } else if (Core.KeyInput.isPressed((short)15)) {
                    if (this.state == 0 && this.cooldown <= 0) {
                        if (this.branch.reversing) {
                            if (this.branch.animation.count > 0) {
                                this.cooldown = 30;
                                this.branch.animation.count--;
                            }
                        } else if (this.branch.animation.count < 3) {
                            this.cooldown = 30;
                            this.branch.animation.count++;
                        }
                    }

                    if (this.branch.animation.count <= 0) {
                        this.branch.animation.count = 1;
                    } else if (this.branch.animation.count > 3) {
                        this.branch.animation.count = 3;
                    }
                }
                break;
        }

        // Releasing the forced key here keeps it from appearing held to the next frame's checks.
        if (coinEffectPlayed) {
            Core.KeyInput.release((short)15);
        }

        // Update state logic based on game stage
        if (this.state != 2 && GameWorld.instance.stage != 4) {
            // Death states are excluded because each death branch below calls advance itself and
            // acts on its result. Stage 4 sets animator.frame directly, so the animation never
            // advances twice in one frame.
            this.animator.advance();
        }

        switch (GameWorld.instance.stage) {
            case 0:
                this.posX += this.velX;

                if (this.state == 1) { // Jumping
                    this.posY += this.velY;
                    this.velY += this.gravity;

                    if (this.posY > GameWorld.groundY) {
                        this.posY = GameWorld.groundY;

                        // A straight-up jump (velX 0) lands in state 4; with key 14 up, the next
                        // key check moves it to 5. Landing from state 1 also runs the scoring in
                        // reset.
                        if (this.velX > 0) {
                            this.reset(0); // Reset to state 0 when moving right
                        } else {
                            this.reset(4); // Reset to state 4 when moving left
                        }
                    }
                } else if (this.state == 2) { // Death state
                    if (this.animator.advance()) {
                        if (GameScreen.instance != null) {
                            GameScreen.instance.nextStep(2);
                        }
                        this.reset(5); // Reset to state 5 after death
                    }
                } else if (this.state == 3) {
                    // The win drift rises 6 pixels a frame while below ground.y + 15 and moves 3
                    // pixels a frame toward the ground box's centre until within 10. Starting 40
                    // pixels left of centre takes 10 frames and stops exactly 10 away.
                    if (this.posY > GameWorld.ground.y + 15) {
                        this.posY -= 6.0D;
                    }

                    if (Math.abs(this.posX - (GameWorld.ground.x + GameWorld.ground.width / 2)) > 10.0D) {
                        if (this.posX < GameWorld.ground.x + GameWorld.ground.width / 2) {
                            this.posX += 3.0D;
                        } else {
                            this.posX -= 3.0D;
                        }
                    }

                    // Post-decrement: with the 50 set by reset(3), fire is first called on the
                    // 51st frame, then on every later frame as the timer goes negative.
                    if (this.stateTimer-- <= 0) {
                        GameScreen.instance.fire();
                    } 
                } else if (this.state == 5) {
                    this.posY = GameWorld.groundY;
                }
                // Configure gives width/3 as the box width, so a left edge of width/6 before posX
                // centres the box on the player; it spans from 3/4 to 1/4 of the sprite height
                // above the feet.
                this.hitbox.x = (int)this.posX - this.width / 6;
                this.hitbox.y = (int)this.posY - this.height * 3 / 4;
                break;

            case 1:
                this.posX += this.velX;

                if (this.state == 1) { // Jumping
                    this.posY += this.velY;
                    this.velY += this.gravity;

                    if (this.posY > GameWorld.groundY) {
                        this.posY = GameWorld.groundY;

                        if (this.velX > 0) {
                            this.reset(0);
                        } else {
                            this.reset(4);
                        }
                    }
                } else if (this.state == 2) { // Death state
                    // The body drops 5 pixels a frame until it is 20 above the screen bottom; only
                    // then does the death animation advance toward nextStep(2).
                    if (this.posY < Core.GameCanvas.screenHeight - 20) {
                        this.posY += 5.0D;;
                    } else if (this.animator.advance()) {
                        GameScreen.instance.nextStep(2);
                        this.reset(5);
                    }
                } else if (this.state == 3) {
                    if (this.posY > GameWorld.ground.y + 10) {
                        this.posY -= 10.0D;
                    }

                    if (Math.abs(this.posX - (GameWorld.ground.x + GameWorld.ground.width / 2)) > 10.0D) {
                        if (this.posX < GameWorld.ground.x + GameWorld.ground.width / 2) {
                            this.posX += 3.0D;
                        } else {
                            this.posX -= 3.0D;
                        }
                    }
                    if (this.stateTimer-- <= 0) {
                        GameScreen.instance.fire();
                    }
                } 
                else if (this.state == 5) {
                    this.posY = GameWorld.groundY;
                }
                this.hitbox.x = (int)this.posX - 8;
                this.hitbox.y = (int)this.posY - this.height;
                break;

            case 2:
                // Walking off support: with grounded false, states 0, 4 and 5 become jumping. velX
                // and velY stay as they are, and gravity acts from the next step.
                if (!this.grounded && (this.state == 0 || this.state == 4 || this.state == 5)) {
                    this.reset(1); 
                }

                this.posX += this.velX;
                if (this.state == 1) { // Jumping
                    this.posY += this.velY;
                    this.velY += this.gravity;
                    // A landing needs both grounded and a downward velY, so a rising jump passes
                    // through. It also sets a walking speed of 3 right or -2 left, so a vertical
                    // jump lands going left. A fall more than 30 pixels below the ground line
                    // kills.
                    if (this.grounded && this.velY > 0) {
                        this.posY = GameWorld.groundY;
                        if (this.velX > 0) {
                            this.reset(0);  
                            this.velX = 3;
                        } else {
                            this.reset(4);
                            this.velX = -2;
                        }
                    }
                    if (this.posY > GameWorld.groundY + 30) {
                        this.reset(2);
                    }
                } 
                else if (this.state == 2) { // Death
                    if (this.animator.advance()) {
                        GameScreen.instance.nextStep(2);
                        this.reset(5); 
                    }
                } else if (this.state == 3) { 
                    if (this.posY > GameWorld.ground.y + 10) {
                        this.posY -= 10.0D;
                    }
                    if (Math.abs(this.posX - (GameWorld.ground.x + GameWorld.ground.width / 2)) > 10.0D) {
                        if (this.posX < GameWorld.ground.x + GameWorld.ground.width / 2) {
                            this.posX += 3.0D;
                        } else {
                            this.posX -= 3.0D;
                        }
                    }
                    if (this.stateTimer-- <= 0) {
                        GameScreen.instance.fire();
                    }
                } else if (this.state == 5) {
                    this.posY = GameWorld.groundY;
                }
                this.hitbox.x = (int)this.posX - this.width / 3;
                this.hitbox.y = (int)this.posY;
                break;

            case 3:
                // Hook speed per frame: key 14 (visibleA) halves it and key 15 (visibleB) adds 4,
                // so at speed 4 the hook moves 2, 8 or 4. Speed is raised to at least 4 only after
                // the move.
                if (hook.visibleA) {
                    hook.frameA += hook.speed / 2;
                } else if (hook.visibleB) {
                    hook.frameA += hook.speed + 4;
                } else {
                    hook.frameA += hook.speed;
                }
                if (hook.speed < 4) {
                    hook.speed = 4;
                }
                // The hook sits on the ground line. The cursor box starts 10 left of it and 45
                // above, the same height at which a riding player is placed.
                hook.frameB = GameWorld.groundY;
                hook.cursor.x = hook.frameA - 10;
                hook.cursor.y = hook.frameB - 45;
                hook.sprite.advance();

                if (hook.mode == 0 && !Core.KeyInput.isPressed((short)14)) {
                    hook.visibleA = false;
                }
                if (hook.mode == 0 && !Core.KeyInput.isPressed((short)15)) {
                    hook.visibleB = false;
                }
                // posX / 40 is compared in the same 40-pixel units as the right-edge clamp. For
                // levelLength 50, every frame past x 1600 forces the hook speed to 4.
                if (GameWorld.player.posX / 40.0 > GameWorld.levelLength - 10) {
                    hook.speed = 4;
                }
                // An unlatched player rides the hook: x follows it except during the win drift,
                // and y follows except during a jump.
                if (!this.latched) {
                    if (this.state != 3) {
                        this.posX = this.hook.frameA;
                    }
                    if (this.state != 1) {
                        this.posY = (this.hook.frameB - 45);
                    }
                }
                if (this.state == 1) { 
                    this.posY += this.velY;
                    this.velY += this.gravity;
                    if (this.velY > 0) {
                        // The hitbox tested here is still the one from the previous update, since
                        // it is rebuilt below. A descending, unlatched player touching the cursor
                        // lands back on the hook in state 0 and sets hook mode 0; missing it and
                        // falling below the ground line kills.
                        if (GameWorld.rectsOverlap(this.hitbox.x, this.hitbox.y, this.hitbox.width, this.hitbox.height, this.hook.cursor.x, this.hook.cursor.y, this.hook.cursor.width, this.hook.cursor.height) && 
                            !this.latched) {
                            this.reset(0);
                            this.hook.setMode(0);
                        } else if (this.posY > GameWorld.groundY) {
                            this.reset(2);
                        }
                    }
                } else if (this.state == 2) { 
                    if (this.animator.advance()) {
                        GameScreen.instance.nextStep(2);
                        this.reset(0);
                    }
                } else if (this.state == 3) { 
                    if (this.posY > GameWorld.ground.y + 10) {
                        this.posY -= 10.0D;
                    }
                    if (Math.abs(this.posX - (GameWorld.ground.x + GameWorld.ground.width / 2)) > 10.0D) {
                        if (this.posX < GameWorld.ground.x + GameWorld.ground.width / 2) {
                            this.posX += 3.0D;
                        } else {
                            this.posX -= 3.0D;
                        }
                    }
                    if (this.stateTimer-- <= 0) {
                        GameScreen.instance.fire();
                    }
                }
                this.hitbox.x = (int)this.posX - 8;
                this.hitbox.y = (int)this.posY - this.height;
                break;

            case 4:
                // Only this stage 4 branch counts the key cooldown down.
                if (this.cooldown > 0) {
                    this.cooldown--;
                }
                if (this.state == 0) { // Normal state on branch
                    if (this.branch != null) {
                        // Follows the branch's current frame as configure(4) does, with extra
                        // offsets: -4 or -15 on x and +20 on y. The animator frame is 0 when the
                        // branch is reversing and 1 otherwise.
                        if (this.branch.animation.frame <= 9) {
                            this.posX = this.branch.x - this.branch.animation.frames[this.branch.animation.frame].getWidth() - 4;
                            this.posY = (this.branch.y + this.branch.animation.frames[this.branch.animation.frame].getHeight() + 20);
                        } else {
                            this.posX = this.branch.x + this.branch.animation.frames[this.branch.animation.frame].getWidth() - 15;
                            this.posY = (this.branch.y + this.branch.animation.frames[this.branch.animation.frame].getHeight() + 20);
                        }
                        if (this.branch.reversing) {
                            this.animator.frame = 0; 
                        } else {
                            this.animator.frame = 1;
                        }
                    }
                } else if (this.state == 1) { 
                    this.posX += this.velX;
                    this.posY += this.velY;
                    this.velY += this.gravity;
                    // Both timers stop at 0 here instead of going negative.
                    if (this.stateTimer > 0) {
                        this.stateTimer--;
                    }
                    if (this.graceTimer > 0) {
                        this.graceTimer--;
                    }
                    // A stage 4 jump dies once it falls 20 pixels below the ground line.
                    if (this.posY > GameWorld.groundY + 20) {
                        this.reset(2);
                    }
                } else if (this.state == 2) { 
                    if (this.animator.advance()) {
                        if (GameScreen.instance != null) {
                            GameScreen.instance.nextStep(2);
                        }
                        this.reset(0);
                    }
                } else if (this.state == 3) { 
                    if (this.posY > GameWorld.ground.y + 15) {
                        this.posY -= 6.0D;
                    }
                    if (Math.abs(this.posX - (GameWorld.ground.x + GameWorld.ground.width / 2)) > 10.0D) {
                        if (this.posX < GameWorld.ground.x + GameWorld.ground.width / 2) {
                            this.posX += 3.0D;
                        } else {
                            this.posX -= 3.0D;
                        }
                    }
                    if (this.stateTimer-- <= 0) {
                        GameScreen.instance.fire();
                    }
                }
                // The box's left edge is half a width left of posX, moved 5 right; its top is two
                // thirds of the sprite height above the feet.
                this.hitbox.x = (int)this.posX + 5 - this.width / 2;
                this.hitbox.y = (int)this.posY - this.height * 2 / 3;
                break;
        }

        // For levelLength 50 the right limit is 40 * 50 + 120 = 2120. In stage 3, reaching it sets
        // hook mode 1 and moves a player that is not jumping or dying into state 1 with its
        // current velocities.
        if (this.posX < 10.0D) {
            this.posX = 10.0D;
        }
        if (this.posX > GameWorld.levelLength * 40 + 120) {
            this.posX = (GameWorld.levelLength * 40 + 120);
            if (GameWorld.instance.stage == 3) {
                this.hook.setMode(1);
                if (this.state != 1 && this.state != 2) {
                    this.reset(1);
                }
            }
        }
        // Cleared so that stage 2 treats the player as unsupported unless collision code sets
        // grounded again before the next update.
        this.grounded = false; 
    }

}
