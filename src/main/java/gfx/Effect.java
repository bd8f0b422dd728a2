/*
 * Effect is a sprite whose reference pixel is at its centre, and it moves one frame each time
 * cycle is called. Type 0 plays once and then reports that it has finished, while other types
 * loop. A static helper flashes the whole screen for a short blast.
 */
package gfx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Effect extends Sprite {

    private int type;
    private int animLength;
    private int currentFrame = 0;

    public Effect(Image im, int width, int height, int xArg, int yArg, int animArg, int typeArg) {
        super(im, width, height);
        this.defineReferencePixel(width / 2, height / 2);
        this.setPosition(xArg, yArg);
        this.animLength = animArg;
        this.type = typeArg;
    }

    public boolean cycle() {
        return animate();
    }

    private boolean animate() {

        currentFrame++;
        // Frames run from 1 to animLength. Going past that wraps the frame to 0, and type 0
        // returns false before setFrame, so the caller can drop the effect.
        if (currentFrame > animLength) {
            currentFrame = 0;
            if (type == 0) {
                return false;
            }
        }

        setFrame(currentFrame);
        return true;
    }

    /**
     * The counter is only drawn and advanced while it is between 1 and 9. For example, 4 and 8
     * fill orange, the others fill yellow, and 9 returns 10, which ends the flash. A value of 0 is
     * returned unchanged.
     */
    public static int nukeBlastEffect(Graphics g, int scrX, int scrY, int blastFrame) {
        if ((blastFrame > 0) && (blastFrame < 10)) {
            if (blastFrame % 4 == 0) {
                g.setColor(0xff, 0x6a, 0x00);
                g.fillRect(0, 0, scrX, scrY);
            } else {
                g.setColor(0xff, 0xd8, 0x00);
                g.fillRect(0, 0, scrX, scrY);
            }
            blastFrame++;
        }
        return blastFrame;
    }
}
