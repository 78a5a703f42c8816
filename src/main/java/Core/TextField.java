/*
 * Holds a text value drawn as a box on the canvas. keyPressed edits it directly from game keys.
 * pointerReleased inside the box shows an lcdui TextBox in place of the canvas, and its OK command
 * copies the trimmed text back and shows the canvas again. The caller calls update each tick to
 * drive the cursor blink and draws the field with paint.
 */
package Core;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * A one-line text field drawn on the canvas. Keys type into it (17 deletes); a tap on it opens an
 * lcdui TextBox for typing.
 */
public final class TextField implements CommandListener {

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean active;
    private String text;
    private final int maxLength;
    private final int constraints;
    private int color;
    private int blink;
    private TextBox box;

    public TextField(String text, int maxLength, int constraints) {
        this.text = text;
        this.maxLength = maxLength;
        this.constraints = constraints;
    }

    public String getText() {
        return text;
    }

    public void setBounds(int x, int y, int width, int height, int color) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public void refresh() {
        blink = 0;
    }

    public void keyPressed(int key) {
        if (key == 17) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
        } else if (key >= 0 && key <= 9) {
            // Game keys 0..9 stand for digits, so they become the characters '0'..'9'; codes 32
            // and up are characters already. Keys 10..31, such as the arrows, add nothing.
            append((char) ('0' + key));
        } else if (key >= 32) {
            append((char) key);
        }
    }

    private void append(char c) {
        // Input past maxLength is dropped: with maxLength 12, the thirteenth character is ignored.
        if (text.length() < maxLength) {
            text = text + c;
        }
    }

    public void pointerReleased(int px, int py) {
        // The box edges count as inside.
        if (px >= x && px <= x + width && py >= y && py <= y + height) {
            openEditor();
        }
    }

    private void openEditor() {
        // The editor starts with the current text and gets the same length limit and input
        // constraints.
        box = new TextBox("", text, maxLength, constraints);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.setCommandListener(this);
        Display.getDisplay(GMain.gMidlet).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        // Any command ends editing: the text is trimmed, the box is dropped and the canvas is
        // shown again.
        text = box.getString().trim();
        box = null;
        Display.getDisplay(GMain.gMidlet).setCurrent(GameCanvas.instance);
    }

    public void update() {
        blink++;
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(color);
        g.drawRect(x, y, width, height);
        g.setFont(GameCanvas.instance.font.font);
        g.setColor(0);
        g.drawString(text, x + 4, y + (height - GameCanvas.instance.font.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
        // The cursor shows for 5 ticks out of every 10: blink 0..4 is on and 5..9 is off. refresh
        // restarts it in the visible phase.
        if (active && blink % 10 < 5) {
            // The cursor sits just after the text, one pixel past where the text starts at x + 4.
            int cx = x + 5 + GameCanvas.instance.font.textWidth(text);
            g.drawLine(cx, y + 4, cx, y + height - 4);
        }
    }
}
