/*
 * Turns touches into slots 14 and 15 of Core.KeyInput.keyStates. A touch inside regionB sets slot
 * 14 and one inside regionP sets slot 15, while a release outside both goes to the player.
 * flushLeft runs at the start of each press and on reset. It converts whichever slot is still set
 * into keyState: slot 15 takes priority and gives activeState, and slot 14 gives 0. It then clears
 * seven key slots.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 触屏控制器.
 *
 * <p>把触摸点映射为按键 14（区域 A）或 15（区域 B），
 * 并根据之前按下的按键切换 keyState。</p>
 */
public final class TouchController {
    
    /** 计时器（tick 数） */
    int ticks;
    /** 每次触摸后计时器重置的值 */
    int maxTicks = 300;
    Image normalImage;
    Image pressedImage;
    /** A 区域 */
    Rect regionB;
    /** B 区域 */
    Rect regionP;

    /** 冷却计数，reset 时设为 50 */
    int cooldown;

    public int keyState;

    byte initialState = 0;
    public byte activeState = 1;

    /** 是否处于初始状态且冷却未结束 */
    public final boolean isWaiting() {
        if (this.keyState == 0 && this.cooldown > 0) {
            return true;
        }
        return false;
    }

    /** 是否处于激活状态且冷却未结束 */
    public final boolean isActive() {
        if (this.keyState == this.activeState && this.cooldown > 0) {
            return true;
        }
        return false;
    }
    /**
     * The edges are inclusive, so a rectangle of width w covers w + 1 columns.
     */
    private static boolean contains(int x, int y, int rx, int ry, int rw, int rh) {
        if (x >= rx && x <= rx + rw && y >= ry && y <= ry + rh) {
            return true;
        }
        return false;
    }

    /** 按下时的触屏输入处理 */
    public final void onPress(int x, int y) {
        // A release inside regionP followed by this press therefore switches keyState to
        // activeState before slot 15 is cleared.
        flushLeft();                                           // 先结算上一状态
        if (contains(x, y, this.regionB.x, this.regionB.y, this.regionB.w, this.regionB.h)) {
            Core.KeyInput.keyStates[14] = 1;   // 区域 A
        } else if (contains(x, y, this.regionP.x, this.regionP.y, this.regionP.w, this.regionP.h)) {
            Core.KeyInput.keyStates[15] = 1;    // 区域 B
        }
        this.ticks = this.maxTicks;                              // 计时重新开始
    }

    /** 释放时的触屏输入处理 */
    public final void onRelease(int x, int y) {
        // For on-screen coordinates this ignores the 41 by 41 pixel square at the top-left corner.
        if (contains(x, y, -40, -40, 80, 80)) {
            return;                         // 左上角附近的触摸不处理
        }
        if (contains(x, y, this.regionB.x, this.regionB.y, this.regionB.w, this.regionB.h)) {
            Core.KeyInput.keyStates[14] = 1;
        } else if (contains(x, y, this.regionP.x, this.regionP.y, this.regionP.w, this.regionP.h)) {
            Core.KeyInput.keyStates[15] = 1;
        } else if (GameWorld.player != null) {
            GameWorld.player.handleInput();
        }
        this.ticks = this.maxTicks;
    }

    /** 重置状态并进入冷却期 */
    public final void reset() {
        flushLeft();
        this.ticks = this.maxTicks;
        // isWaiting and isActive report true only while this stays above zero.
        this.cooldown = 0x32;                                          // 50 tick 冷却
    }

    /** 根据 A/B 按键更新 keyState，并清除按键状态 */
    private void flushLeft() {
        if (Core.KeyInput.keyStates[15] != 0) {    // B 之前被按下
            this.keyState = this.activeState;             // → 进入激活状态
        } else if (Core.KeyInput.keyStates[14] != 0) {        // A 之前被按下
            this.keyState = 0;                    // → 回到初始状态
        }
        Core.KeyInput.keyStates[0] = 0;
        Core.KeyInput.keyStates[1] = 0;
        Core.KeyInput.keyStates[3] = 0;
        Core.KeyInput.keyStates[12] = 0;
        Core.KeyInput.keyStates[13] = 0;
        Core.KeyInput.keyStates[14] = 0;
        Core.KeyInput.keyStates[15] = 0;
    }
}
