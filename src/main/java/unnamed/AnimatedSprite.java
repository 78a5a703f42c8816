package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays frames first..last of an image array. frame counts from first; count frames are stepped
 * every frameTime ticks, backwards while reversed.
 */
final class AnimatedSprite {

    Image[] frames;
    int first;
    int frameCount;
    int frame;
    int frameTime;
    int count = 1;
    boolean reversed;
    int y;
    private int ticks;

    final void play(Image[] frames, int first, int last, int delay) {
        this.frames = frames;
        this.first = first;
        // Both ends are counted: first 2 and last 5 give 4 frames.
        this.frameCount = last - first + 1;
        this.frameTime = delay;
        this.frame = 0;
        this.ticks = 0;
        this.reversed = false;
    }

    /** Returns true when the run ends and the frame wraps to the other end. */
    final boolean advance() {
        // With frameTime 3 the frame moves on every third call. A frameTime of 0 or 1 moves it on
        // every call.
        if (++ticks < frameTime) {
            return false;
        }
        ticks = 0;
        // The frame moves by count per step. An overshoot wraps to 0 going forward, or to the last
        // frame going back, and the remainder is not carried.
        frame += reversed ? -count : count;
        if (frame >= frameCount) {
            frame = 0;
            return true;
        }
        if (frame < 0) {
            frame = frameCount - 1;
            return true;
        }
        return false;
    }

    final boolean stepForward() {
        reversed = false;
        return advance();
    }

    final boolean stepBackward() {
        reversed = true;
        return advance();
    }

    final void playForward() {
        stepForward();
    }

    final void playBackward() {
        stepBackward();
    }

    final void draw(Graphics g, int x, int y, int anchor) {
        if (frames != null) {
            // Draws nothing until play has set the frames.
            g.drawImage(frames[first + frame], x, y, anchor);
        }
    }
}
