/*
 * Interface draws the in-game heads-up display over the screen size it is given. The constructor
 * loads the icon sprites and a separate Font. If an image fails to load, the exception is
 * swallowed and the sprites set after it stay null. On each call, drawInterface places the icons
 * again relative to the screen edges and the font height. It then draws the health, score, ammo or
 * reload, the perk state and bar, the remaining XP and the level.
 */
package ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Interface {

    private Sprite iconHp;
    private Sprite iconKc;
    private Sprite iconPtr;
    private Sprite iconReload;
    private Sprite perkIcons;
    private Font f;
    private int scrX;
    private int scrY;

    public Interface(int scrX, int scrY) {
        this.scrX = scrX;
        this.scrY = scrY;
        try {
            iconHp = new Sprite(Image.createImage("/iconHp.png"), 14, 14);
            iconKc = new Sprite(Image.createImage("/iconKc.png"), 14, 14);
            iconPtr = new Sprite(Image.createImage("/iconPtr1.png"), 7, 14);
            iconReload = new Sprite(Image.createImage("/iconReload.png"), 14, 14);
            perkIcons = new Sprite(Image.createImage("/perkIcons.png"), 20, 20);
            // The perk icon is fixed at the top right, with a 3-pixel margin.
            perkIcons.setPosition(scrX - perkIcons.getWidth() - 3, 3);
            f = new Font();
            f.loadFont("/Font/font.png", "/Font/charset.txt");
        } catch (IOException e) {
           
        }
    }

    /**
     * Draws basic game interface
     */
    public void drawInterface(Graphics g, int plHp, int score, long xp, long xpNext, int level, int patrons, int perk, int perkRecharge) {

        // Draw hp
        iconHp.setPosition(4, scrY - f.getHeight() - ((iconHp.getHeight() - f.getHeight()) / 2) - 4);
        iconHp.paint(g);
        // The kill-count icon sits one text row above the health icon, near the bottom left.
        iconKc.setPosition(4, scrY - (2 * (f.getHeight() - ((iconKc.getHeight() - f.getHeight()) / 2))) - 8);
        iconKc.paint(g);

        // Draw patron icon
        iconPtr.setPosition(scrX - iconPtr.getWidth() - (f.getHeight() * 3) - 15, scrY - f.getHeight() - ((iconPtr.getHeight() - f.getHeight()) / 2) - 4);
        iconPtr.paint(g);
        // Draw patron amount
        if (patrons > 0) {
            f.drawString(g, scrX - (f.getHeight() * 2) - 23, (scrY - f.getHeight()) - 4, String.valueOf(patrons));
        } else if (patrons == 0) {
            iconReload.setPosition(scrX - (f.getHeight() * 2) - 23, (scrY - f.getHeight()) - 4);
            iconReload.paint(g);
        }
        // Draw perk info
        if (perk > 0) {
            // Colour
            if ((perkRecharge == 0 && perk != 3) || (perkRecharge == 0 && perk == 3 && xp > 2000)) {
                g.setColor(0x00ff00);
            } else {
                g.setColor(0xff0000);
            }
            // Perk numbers start at 1 but sprite frames start at 0, and a perk of 0 or less hides
            // this block.
            perkIcons.setFrame(perk - 1);
            // The recharge bar under the icon shrinks as the recharge value grows. Its width is 20
            // - recharge / 9, so 0 gives 20 pixels and 90 gives 10.
            g.fillRect(scrX - perkIcons.getWidth() - 3, 5 + perkIcons.getHeight(), 20 - (perkRecharge / 9), 3);
            perkIcons.paint(g);
        }

        // Draw stats
        // Player hp
        f.drawString(g, 4 + iconHp.getWidth(), (scrY - f.getHeight()) - 4, String.valueOf(plHp));
        // Score
        f.drawString(g, 4 + iconKc.getWidth() + 4, (scrY - (2 * f.getHeight())) - 4, String.valueOf(score));

        // XP left
        long xpLeft = xpNext - xp;
        // This shows the XP still needed for the next level. For example, xp 1500 with xpNext 2000
        // prints "XP: 500".
        f.drawString(g, 0, 0, "XP: " + xpLeft);

        // LVL
        f.drawString(g, 0, 0 + f.getHeight() + 2, "LVL: " + level);
    }
}
