/*
 * Runs the start menu as a state machine kept in the static state field: 0 asks about sound, 1
 * plays a timed intro driven by update, 2 shows the main list and 3 shows a three-entry submenu.
 * handleKey does the work for every state; handleCommand turns the two soft buttons into keys 19
 * and 20 only in state 0, and the pointer handlers map a touch to a row and reuse key 18 to
 * activate it. loadMainMenu and loadSubMenu each unload the other's images first, so only one
 * image set is held at a time. Both lists share the static selected index, which each load resets
 * to 0.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.BaseScreen;
import Core.GameCanvas;
import Core.ButtonBar;

public final class MainMenuScreen
  extends BaseScreen
{
  /**
   * Index 0 is drawn centered; index 1 is a 37-pixel tile repeated over the right-hand part of the
   * screen.
   */
  private Image[] backgrounds;
  private Image checkIcon = null;
  
  private Image cancelIcon = null;
  /**
   * Static, so the current phase survives a new instance of the screen; values 0 to 3 as set by
   * handleKey, update and loadMainMenu.
   */
  public static int state;
  private int menuX;
  private int menuY;
  private int subCursor;
  /**
   * Vertical gap between rows; the pointer handlers divide by it to turn a y coordinate into a row
   * index.
   */
  private int itemSpacing = 20;
  private int frameCounter;
  private int touchY;
  private int hoverIndex;
  private int blinkTimer = 2;
  private int levelStep;
  private int scrollOffset;
  private int animSpeed;
  private int progress;
  private boolean ready;
  private int delayTimer;
  private String[] subMenuNames = { "m_amthanh", "m_diemcao", "m_backmenu" };
  private Image[] subMenuImages;
  private Image onIcon = null;
  private Image offIcon;
  private String[] menuNames;
  private Image focusIcon;
  private Image[] menuImages;
  /**
   * Index among the visible rows; the main list's image index is selected + itemOffset.
   */
  private static int selected = 0;
  public static boolean isOnline = false;
  /**
   * Number of visible rows, used as the upper bound for navigation and drawing.
   */
  private int itemCount = 0;
  /**
   * Set to 1 by loadMainMenu to hide the first name in menuNames.
   */
  private int itemOffset = 0;
  /**
   * Entry i is drawn once this reaches i * 10; each paint that skips a row adds one, so rows
   * appear one after another.
   */
  private int revealCount = 0;
  private int xOffset;
  
  public MainMenuScreen()
  {
    subMenuImages = new Image[subMenuNames.length];
    // Six names here; loadMainMenu swaps in a five-name list when not online.
    menuNames = new String[] { "m_choitiep", "m_choi", "m_tuychon", "m_gamekhac", "m_gioithieu", "m_thoat" };
    menuImages = new Image[menuNames.length];
  }
  
  public final void loadResources()
  {
    try
    {
      // Rows are centered 40 pixels left of the screen's center, with the first row at mid-height.
      menuX = (GameCanvas.width / 2 - 40);
      menuY = (GameCanvas.height / 2);
      selected = 0;
      cancelIcon = Image.createImage("/bt_cancel.png");
      checkIcon = Image.createImage("/bt_check.png");
      backgrounds = new Image[2];
      backgrounds[0] = Image.createImage("/bgMainMenu.png");
      backgrounds[1] = Image.createImage("/bgMainMenu1.png");
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // Runs even when an icon failed to load, so the menu images still get their own attempt.
    loadMainMenu();
  }
  
  public final void layout()
  {
    menuX = (GameCanvas.width / 2 - 40);
    menuY = (GameCanvas.height / 2);
  }
  
  public final void releaseResources()
  {
    checkIcon = null;
    cancelIcon = null;
    // Frees only the image set that matches the current phase.
    if (state == 2) {
      unloadMainMenu();
    } else if (state == 3) {
      unloadSubMenu();
    }
  }
  
  public final void registerButtons()
  {
    // A 70 by 70 button in each bottom corner: -10 on the left, -11 on the right.
    ButtonBar.addButton(-10, 0, GameCanvas.height - 70, 70, 70);
    ButtonBar.addButton(-11, GameCanvas.width - 70, GameCanvas.height - 70, 70, 70);
  }
  
  public final void handleCommand(int cmd, int x, int y)
  {
    // The buttons only act during the sound prompt; later states ignore them.
    if (state == 0) {
      if (cmd == -10) {
        handleKey(19);
      } else if (cmd == -11) {
        handleKey(20);
      }
    }
  }
  
  public final void handleKey(int key)
  {
    if (state == 0)
    {
      switch (key)
      {
      // Key 19 turns sound off and starts the intro; key 20 turns it on and starts the music first.
      case 19: 
        sound.setEnabled(false);
        resetAnimation();
        // Phase 1 is the intro that update advances frame by frame.
        state += 1;
        return;
      case 20: 
        sound.setEnabled(true);
        resetAnimation();
        sound.play(0, -1);
        state += 1;
        break;
      default: 
        break;
      }
    }
    else if (state == 2) {
      switch (key)
      {
      case 19: 
        // The left soft key opens the level select, which nothing else in the menu reaches.
        goTo((short)22);
        return;
      // Key 12 moves up and key 13 moves down, both held within 0 to itemCount - 1.
      case 12: 
        if (selected > 0) {
          selected -= 1;
        }
        return;
      case 13: 
        if (selected < itemCount - 1) {
          selected += 1;
        }
        return;
      case 18: 
        if (selected >= 0)
        {
          // itemOffset is 1 when the "continue" entry is hidden, shifting the other entries up
          if (!isOnline) {
            // With the first name hidden (itemOffset 1), selected 0 fails this test and matches 0
            // + 0 below, starting load 5; with it shown, load 5 sits at selected 1.
            if (selected == 0 && itemOffset == 0)
            {
              Config.startTime = System.currentTimeMillis();
              // The cast on the next line requires screen 14 to be a LoadingScreen that goTo has
              // already made current.
              goTo((short)14);
              ((LoadingScreen)GameCanvas.instance.currentScreen).startLoad((short)6);
            }
            else if (selected == 0 + (1 - itemOffset))
            {
              // Reset so the list opens at the top when the player comes back.
              selected = 0;
              goTo((short)14);
              ((LoadingScreen)GameCanvas.instance.currentScreen).startLoad((short)5);
            }
            else if (selected == 1 + (1 - itemOffset))
            {
              loadSubMenu();
              state = 3;
            }
            else if (selected == 2 + (1 - itemOffset))
            {
              goTo((short)10);
            }
            else if (selected == 3 + (1 - itemOffset))
            {
              exitGame();
            }
          }
          else if (selected == 0 && itemOffset == 0)
          {
            System.out.println("Continue");
            Config.startTime = System.currentTimeMillis();
            goTo((short)14);
            ((LoadingScreen)GameCanvas.instance.currentScreen).startLoad((short)6);
          }
          else if (selected == 0 + (1 - itemOffset))
          {
            selected = 0;
            goTo((short)14);
            ((LoadingScreen)GameCanvas.instance.currentScreen).startLoad((short)5);
          }
          else if (selected == 1 + (1 - itemOffset))
          {
            loadSubMenu();
            state = 3;
          }
          else if (selected == 2 + (1 - itemOffset))
          {
            sound.reset();
            goTo((short)9);
          }
          else if (selected == 3 + (1 - itemOffset))
          {
            goTo((short)10);
          }
          else if (selected == 4 + (1 - itemOffset))
          {
            exitGame();
          }
        }
        break;
      default: 
        return;
      }
    }
    else if (state == 3) {
      switch (key)
      {
      case 12: 
        if (selected > 0) {
          selected -= 1;
        }
        return;
      case 13: 
        if (selected < itemCount - 1) {
          selected += 1;
        }
        return;
      case 18: 
        if (selected >= 0)
        {
          // The submenu has no offset: rows map to entries 0, 1 and 2 directly.
          if (selected == 0)
          {
            // Entry 0 turns sound on or off: on loops the music again, off stops it.
            sound.setEnabled(!sound.isEnabled());
            if (sound.isEnabled()) {
              sound.play(0, -1);
            } else {
              sound.stop(0);
            }
          }
          else if (selected == 1)
          {
            goTo((short)8);
          }
          else
          {
            // The last row goes back to the main list; loadMainMenu unloads the submenu images
            // first.
            state = 2;
            loadMainMenu();
          }
        }
        break;
      default: 
        return;
      }
    }
  }
  
  public final void update()
  {
    // Intro trace with animSpeed 20: progress goes 0, 20, 40, 60, 80, and the next update resets
    // it and sets ready; then levelStep rises on the first update and every third one after, and
    // the step past 3 opens the main list.
    if (state == 1)
    {
      if (scrollOffset < 0)
      {
        scrollOffset += animSpeed;
      }
      else
      {
        // resetAnimation sets scrollOffset to 0, so this branch is taken from the first intro
        // update.
        scrollOffset = (GameCanvas.screenHeight + 240);
        if (!ready)
        {
          if (progress < 70) {
            progress += animSpeed;
          } else {
            progress = 0;
            ready = true;
          }
        }
        else if (--delayTimer < 0)
        {
          if (levelStep < 3)
          {
            levelStep += 1;
          }
          else
          {
            state = 2;
            loadMainMenu();
          }
          delayTimer = 2;
        }
      }
    }
    // Counts 2, 1 and wraps back to 2 in every phase after the intro.
    if (state > 1) {
      if (--blinkTimer <= 0) {
        blinkTimer = 2;
      }
    }
    // Half the shortfall below 320 pixels, e.g. height 240 gives 40.
    if (GameCanvas.height < 300) {
      xOffset = ((320 - GameCanvas.height) / 2);
    } else {
      xOffset = 0;
    }
    // Counts back up to 30 after a press near the menu column sets it to 0.
    if (frameCounter < 30) {
      frameCounter += 1;
    }
  }
  
  /**
   * Fills white, tiles the second background in 37-pixel columns from 58 pixels right of center to
   * the right edge, then draws the first one centered on top.
   */
  private void drawBackground(Graphics g)
  {
    g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    g.setColor(16777215);
    g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    int x = GameCanvas.width / 2 + 58;
    int y = 0;
    while (x < GameCanvas.width)
    {
      while (y < GameCanvas.height)
      {
        g.drawImage(backgrounds[1], x, y, 20);
        y += 37;
      }
      // y goes back to 0 so each column is tiled from the top.
      x += 37; y = 0;
    }
    g.drawImage(backgrounds[0], GameCanvas.width / 2, GameCanvas.height / 2, 3);
  }
  
  public final void paint(Graphics g)
  {
    g.setColor(16777215);
    g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
    if (state == 0)
    {
      paintBackground(g);
      g.setColor(16777215);
      g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
      // Anchors 36 and 40 are bottom-left and bottom-right, placing the icons over the left (-10,
      // sound off) and right (-11, sound on) buttons.
      drawText(g, "Music and sound?", GameCanvas.width >> 1, GameCanvas.height >> 1, 2);
      
      g.drawImage(cancelIcon, 0, GameCanvas.height, 36);
      g.drawImage(checkIcon, GameCanvas.width, GameCanvas.height, 40);
    }
    else if (state != 1) {
      if (state == 2)
      {
        drawBackground(g);
        g.setColor(0);
        for (int i = 0; i < itemCount; i++)
        {
          if (revealCount >= i * 10) {
            g.drawImage(menuImages[(i + itemOffset)], menuX, menuY + i * itemSpacing, 3);
          } else {
            revealCount += 1;
          }
        }
        // Rows are centered on menuX, so half the selected row's width gives its left edge; the
        // focus marker sits 12 pixels left of that.
        g.drawImage(focusIcon, menuX - menuImages[(selected + itemOffset)].getWidth() / 2 - 12, menuY + selected * itemSpacing, 3);
      }
      else if (state == 3)
      {
        drawBackground(g);
        for (int i = 0; i < itemCount; i++)
        {
          if (revealCount >= i * 10)
          {
            g.drawImage(subMenuImages[i], menuX, menuY + i * itemSpacing, 3);
            if (i == 0) {
              if (!sound.isEnabled())
              {
                // The on or off indicator sits 48 pixels right of the first row's center.
                g.drawImage(offIcon, menuX + 48, menuY, 3);
              }
              else
              {
                g.drawImage(onIcon, menuX + 48, menuY, 3);
              }
            }
          }
          else
          {
            revealCount += 1;
          }
        }
        g.drawImage(focusIcon, menuX - subMenuImages[selected].getWidth() / 2 - 12, menuY + selected * itemSpacing, 3);
      }
    }
  }
  
  /**
   * The prompt icons are dropped since only phase 0 draws them; the intro counters start over at
   * speed 20.
   */
  private void resetAnimation()
  {
    this.checkIcon = null;
    this.cancelIcon = null;
    this.animSpeed = 20;
    this.levelStep = 0;
    this.progress = 0;
    this.delayTimer = 0;
    this.ready = false;
    this.scrollOffset = 0;
  }
  
  private void loadSubMenu()
  {
    // subMenuImages stays allocated, so in practice this test turns on the three icons being
    // loaded.
    if ((subMenuImages == null) || (onIcon == null) || (focusIcon == null) || (offIcon == null)) {
      try
      {
        // Nulls menuImages, which makes loadMainMenu's own test reload the main list later.
        unloadMainMenu();
        revealCount = 0;
        selected = 0;
        
        blinkTimer = 2;
        subCursor = 0;
        // The submenu always shows all three entries.
        itemCount = subMenuNames.length;
        for (int i = 0; i < subMenuNames.length; i++)
        {
          System.out.println(">>>>>>>khoi tao sub>>>>>>>>" + subMenuNames[i] + ">>>>>>>>>" + itemOffset);
          subMenuImages[i] = Image.createImage("/" + subMenuNames[i] + ".png");
        }
        offIcon = Image.createImage("/off.png");
        onIcon = Image.createImage("/on.png");
        focusIcon = Image.createImage("/Focus1.png");
      }
      catch (Exception e)
      {
        System.out.println("Load image sub menu fail!!!!!!!!!!!!");
      }
    }
  }
  
  private void unloadSubMenu()
  {
    for (int i = 0; i < subMenuImages.length; i++) {
      subMenuImages[i] = null;
    }
    focusIcon = null;
    offIcon = null;
    onIcon = null;
  }
  
  public final void loadMainMenu()
  {
    // unloadSubMenu nulls focusIcon, so coming back from the submenu always reloads this list.
    if ((menuImages == null) || (focusIcon == null)) {
      try
      {
        unloadSubMenu();
        revealCount = 0;
        selected = 0;
        
        blinkTimer = 2;
        // Online play keeps the six names from the constructor.
        if (!isOnline) {
          menuNames = new String[] { "m_choitiep", "m_choi", "m_tuychon", "m_gioithieu", "m_thoat" };
        }
        // For example, offline with HighScores.level at 1: five names, itemOffset 1, four visible
        // rows.
        boolean canContinue = HighScores.level > 1;
        if (!canContinue) {
          itemOffset = 1;
        }
        itemCount = (menuNames.length - itemOffset);
        
        menuImages = new Image[menuNames.length];
        for (int i = 0; i < menuNames.length; i++) {
          menuImages[i] = Image.createImage("/" + menuNames[i] + ".png");
        }
        focusIcon = Image.createImage("/Focus1.png");
        
        // Plays sound 0 with a loop count of -1.
        sound.play(0, -1);
      }
      catch (IOException e)
      {
        // On a failed load the menu stays partly loaded and the music is not started.
        return;
      }
    }
  }
  
  /**
   * menuImages itself is nulled so loadMainMenu sees it as missing.
   */
  private void unloadMainMenu()
  {
    for (int i = 0; i < menuImages.length; i++) {
      menuImages[i] = null;
    }
    menuImages = null;
    focusIcon = null;
  }
  
  public final void onPointerReleased(int pointerId, int x, int y)
  {
    if (frameCounter < 8)
    {
      int j = Math.abs(y - touchY);
    }
    int newY = y;
    // Integer row index, e.g. menuY 160, spacing 20 and y 175 give (175 - 150) / 20 = 1; division
    // truncates toward zero, so up to 19 pixels above the first row still give 0.
    int index = (y - (menuY - itemSpacing / 2)) / itemSpacing;
    System.out.println("inew " + index);
    // Activates only when press and release land on the row that is already selected; a first tap
    // on another row just selects it.
    if ((index == selected) && (index == hoverIndex))
    {
      handleKey(18);
      return;
    }
    if ((index >= 0) && (index < itemCount) && 
      (index == hoverIndex)) {
      selected = index;
    }
  }
  
  public final void onPointerPressed(int pointerId, int x, int y)
  {
    touchY = y;
    // Stored so the release handler can require the same row.
    hoverIndex = ((y - (menuY - itemSpacing / 2)) / itemSpacing);
    if ((x > menuX - 40) && (x < menuX + 40)) {
      frameCounter = 0;
    }
    if ((x >= menuX - 40) && (x <= menuX + 40) && (y >= menuY - itemSpacing / 2) && (y <= menuY + itemSpacing * 3)) {
      return;
    }
  }
  
  public final void onPointerDragged(int x, int y) {}
}
