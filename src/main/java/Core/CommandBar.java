/*
 * Keeps two icons on one bar row. pointerPressed records which end a press landed on, and
 * pointerReleased fires that end's callback, so a press must come before its release. The icons
 * must be set through setIcons before getHeight, pointerPressed or paint, because these read the
 * icon sizes.
 */
package Core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A touch bar with an icon at each end: the left one calls the ButtonListener, the right one runs
 * the Action.
 */
public final class CommandBar {

    private boolean visible;
    private Image leftIcon;
    private Image rightIcon;
    private ButtonListener leftListener;
    private Action rightAction;
    private int barY;
    /**
     * -1 for none, 0 for the left icon, 1 for the right one; set on press and cleared on release.
     */
    private int pressed = -1;

    public void init(int x, int y, boolean visible) {
        this.visible = visible;
    }

    public void setIcons(Image left, Image center, Image right) {
        leftIcon = left;
        rightIcon = right;
    }

    public void setListeners(ButtonListener left, Action right) {
        leftListener = left;
        rightAction = right;
    }

    public void setLayout(int x, int width, int height, int y, byte mode) {
        barY = y;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The bar is as tall as the taller icon.
     */
    public int getHeight() {
        return Math.max(leftIcon.getHeight(), rightIcon.getHeight());
    }

    public void pointerPressed(int x, int y) {
        pressed = -1;
        // The hit band runs from barY to barY plus the height, both ends included. The left zone
        // is the icon width plus the 5 px margin, and the right zone mirrors it from the right
        // edge: with width 240 and a 40 px right icon, x from 195 counts.
        if (y >= barY && y <= barY + getHeight()) {
            if (x <= 5 + leftIcon.getWidth()) {
                pressed = 0;
            } else if (x >= GameCanvas.width - 5 - rightIcon.getWidth()) {
                pressed = 1;
            }
        }
    }

    public void pointerReleased() {
        // pressed is cleared before the callback runs, so a second release with no new press fires
        // nothing.
        int button = pressed;
        pressed = -1;
        if (button == 0 && leftListener != null) {
            leftListener.onSave();
        } else if (button == 1 && rightAction != null) {
            rightAction.run();
        }
    }

    public void paint(Graphics g) {
        g.drawImage(leftIcon, 5, barY, Graphics.LEFT | Graphics.TOP);
        g.drawImage(rightIcon, GameCanvas.width - 5, barY, Graphics.RIGHT | Graphics.TOP);
    }
}
