/*
 * Font draws text from an image laid out as a grid of square glyphs. A character-set resource
 * lists the characters, and the position of each one in that list matches its cell in the grid.
 * loadFont must run first, because it works out the glyph side and the number of cells per row,
 * and the draw methods use both. drawStringWrap breaks text into words at spaces and places each
 * word with drawString. getWidth and getHeight both give the glyph side.
 */
package ui;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class to create custom font
 */
public class Font {

    /**
     * Font image where all chars are in grid
     */
    Image fontImage;
    /**
     * Characters stored in string
     */
    String charSet;
    /**
     * Width of character sprite
     */
    int charWidth;
    /**
     * Amount of chars in each row
     */
    int charsPerLine;
    /**
     * Screen width
     */
    int screenwidth_;

    /**
     * Loads font and character set to use
     */
    public void loadFont(String fontImageFile, String characterSetFile) {
        // If either path is null, the method returns and leaves every field unset.
        if (fontImageFile == null || characterSetFile == null) {
            return;
        }

        char[] charSet = new char[200];
        try {
            // Load font image and character set
            fontImage = Image.createImage(fontImageFile);
            // The path is resolved through the String class, so a leading slash makes it absolute
            // from the archive root.
            InputStream input = "".getClass().getResourceAsStream(characterSetFile);
            DataInputStream dis = new DataInputStream(input);

            // Create character string
            int i = 0;
            while (dis.available() > 0) {
                // Each byte read becomes one character of the set, and the 200-slot buffer is
                // filled in order.
                charSet[i] = (char) dis.readByte();
                i++;
            }
            dis.close();
            this.charSet = new String(charSet);
            // The string is cut to the number of bytes actually read, so the unused slots at the
            // end are not part of the set.
            this.charSet = this.charSet.substring(0, i);

            // Calculate character width
            int charsCount = this.charSet.length();
            // Glyphs are taken as squares that fill the image exactly, so the side is sqrt(area /
            // count). For example, a 160x48 image with 60 characters gives sqrt(128) = 11, and
            // then 160 / 11 = 14 cells per row.
            charWidth = (int) Math.sqrt((fontImage.getHeight() * fontImage.getWidth()) / charsCount);
            charsPerLine = fontImage.getWidth() / charWidth;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws a string at specified coordinates.
     */
    public void drawString(Graphics g, int startX, int startY, String text) {
        if (text == null || text.length() == 0) {
            return;
        }

        // The lookup uses lowercase text, so uppercase input matches the lowercase entries in the
        // set.
        text = text.toLowerCase();

        int x = startX;
        int y = startY;
        for (int i = 0; i < text.length(); i++) {
            try {
                int charIndex = charSet.indexOf(text.charAt(i));
                // A space, or a character that is not in the set, draws nothing but still moves x
                // forward by one glyph, so the columns stay aligned.
                if ((text.charAt(i) != ' ') && (charIndex >= 0)) {
                    // The set index is turned into a grid cell. For example, index 17 with 14
                    // cells per row is column 3, row 1, which is the source at (33, 11) for an
                    // 11-pixel glyph.
                    int charX = (charIndex % charsPerLine) * charWidth;
                    int charY = (charIndex / charsPerLine) * charWidth;
                    
                    g.drawRegion(fontImage, charX, charY, charWidth, charWidth, 0, x, y, 0);                   
                }               
                  x += charWidth;
            } catch (Exception e) {}
        }
    }

    /**
     * x and x1 are the left and right bounds. When a word would cross x1, it moves to a new line
     * one glyph lower. There is no limit on height.
     */
    public void drawStringWrap(Graphics g, int x, int y, int x1, String s) {

        // a space at the end draws the last word too
        s = s + " ";
        int len = s.length();
        int posX = x;
        String sWord = "";
        String oldsWord = "";
        boolean firstWord = true;

        for (int i = 0; i < len; i++) {
            if (s.charAt(i) != ' ') {
                char c = s.charAt(i);
                sWord = sWord + String.valueOf(c);
            } else if (s.charAt(i) == ' ') {
                if (firstWord) {
                    posX = x;
                } else {
                    // The next word starts after the previous word plus a one-glyph gap.
                    posX = posX + (oldsWord.length() * charWidth) + charWidth;
                }
                // The word wraps only after posX has been set, so a word wider than the whole span
                // still starts at x and runs past x1.
                if (posX + (sWord.length() * charWidth) > x1) {
                    y = y + charWidth;
                    posX = x;
                }
                drawString(g, posX, y, sWord);
                oldsWord = sWord;
                sWord = "";
                firstWord = false;
            }
        }
    }

    public int getHeight() {
        return charWidth;
    }

    /**
     * The width equals the height because the glyphs are square.
     */
    public int getWidth() {
        return charWidth;
    }
}
