/*
 * Holds one animation's counters (delay, countdown, frame), its text lines and a tag, plus display
 * fields that other code reads and writes directly. The private state is reached only through
 * static accessors that take the instance as their first argument.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class AnimationState {

    private int delay;
    /**
     * Starts at 10. resetCountdown later sets it to 24.
     */
    private int countdown = 10;
    private int frame;
    private String[] lines;
    String label;
    String caption;
    Image icon = null;
    String subtitle;
    int offsetX;
    int offsetY;
    String detail;
    String extraInfo;
    private String tag;

    AnimationState(Controller controller) {
    }

    static int getDelay(AnimationState animationState) {
        return animationState.delay;
    }

    static int getCountdown(AnimationState animationState) {
        return animationState.countdown;
    }

    /**
     * Post-decrement, so the caller gets the value before the step: a countdown of 10 returns 10
     * and leaves 9.
     */
    static int tickCountdown(AnimationState animationState) {
        return animationState.countdown--;
    }

    static int resetFrame(AnimationState animationState, int value) {
        return animationState.frame = 0;
    }

    static int getFrame(AnimationState animationState) {
        return animationState.frame;
    }

    /**
     * Post-decrement like tickCountdown: frame 3 returns 3 and leaves 2.
     */
    static int consumeFrame(AnimationState animationState) {
        return animationState.frame--;
    }

    /**
     * Always stores 24 and returns it.
     */
    static int resetCountdown(AnimationState animationState, int value) {
        return animationState.countdown = 24;
    }

    static String[] getLines(AnimationState animationState) {
        return animationState.lines;
    }

    static String[] setLines(AnimationState animationState, String[] lines) {
        return animationState.lines = lines;
    }

    static String getTag(AnimationState animationState) {
        return animationState.tag;
    }

    static int setDelay(AnimationState animationState, int delay) {
        return animationState.delay = delay;
    }

    static String setTag(AnimationState animationState, String tag) {
        return animationState.tag = tag;
    }
}
