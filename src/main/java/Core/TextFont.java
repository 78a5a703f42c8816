/*
 * Wraps an lcdui Font: it gives the line height and text width, and breaks text into lines no
 * wider than a pixel width.
 */
package Core;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The text font: line height, text width and word wrapping to a pixel width.
 */
public final class TextFont {

    public final Font font;

    public TextFont(Font font) {
        this.font = font;
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int textWidth(String text) {
        return font.stringWidth(text);
    }

    public String[] wrapText(String text, int maxWidth) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        while (start < text.length()) {
            // Each pass takes the next word, which ends at a space, a newline or the end of the
            // text.
            int end = text.indexOf(' ', start);
            int newline = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // A newline closes the line after its word. For "ab cd\nef", "ab" starts a line, "cd"
            // ends at the newline so "ab cd" is emitted, and "ef" starts the next line.
            boolean breakAfter = newline >= 0 && newline < end;
            if (breakAfter) {
                end = newline;
            }
            String word = text.substring(start, end);
            String joined = line.length() == 0 ? word : line + " " + word;
            // A word starts a new line only when the line already holds text, so a word wider than
            // maxWidth stays whole on a line of its own.
            if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
                lines.addElement(line.toString());
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(joined);
            }
            if (breakAfter) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            // Steps past the space or newline that ended the word.
            start = end + 1;
        }
        // Even empty input gives one line, so callers always get at least one element.
        if (line.length() > 0 || lines.size() == 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
