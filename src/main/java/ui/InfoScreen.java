package ui;

import core.BloodyMess;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas driven screen. Displays information in simple view.
 */
public class InfoScreen extends AbstractScreen {

    /**
     * Screen header
     */
    private String header;
    /**
     * Screen text lines
     */
    private String[] text;
    /**
     * Screen mode. Modes determines what to do when fire is pressed
     * mode 0 - none
     * mode 1 - back to menu
     * mode 2 - change to game
     */
    private int mode = 0;
    /**
     * MIDlet reference
     */
    private BloodyMess theMidlet = null;
    /**
     * Parent display
     */
    private Displayable d;

    /**
     * Constructs InfoScreen and loads all resources
     */
    public InfoScreen(String header, String[] text) {
        // There is no game screen and the stored sizes are 0. Layout uses getWidth and getHeight
        // instead.
        super(null, 0, 0);
        this.initialize(header, text);
        setFullScreenMode(true);
    }
    
    /**
     * Constructs InfoScreen and loads all resources
     *
     * @param mode         screen mode, "press 5" is drawn if above 0
     */
    public InfoScreen(String header, String[] text, int mode, BloodyMess theMidlet, Displayable d) {
        super(null, 0, 0);
        this.initialize(header, text);
        setFullScreenMode(true);
        this.mode = mode;
        this.theMidlet = theMidlet;
        this.d = d;
    }

    private void initialize(String header, String[] text) {
        this.header = header;
        this.text = text;        
    }    

    public void run() {
        while (this.isRunning) {
            repaint();
            inputKey();
            try {
                // Keys are polled every 200 ms. getKeyStates also reports keys pressed since the
                // last call, so short taps are not lost.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Sets black background
     */
    public void clearScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Draws all screen stuff
     *
     * @param g    graphics instance
     */
    public void paint(Graphics g) {
        clearScreen(g);

        g.setColor(0xff0000);
        g.drawRect(2, 2, this.getWidth() - 4, this.getHeight() - 4);

        // Draw header        
        this.f.drawString(g, (this.getWidth() / 2) - ((this.f.getWidth() * this.header.length()) / 2), 5, this.header);
        
        // Draw sub header
        // Mode 0
        if (this.mode == 0) {
            for (int i = 0; i < this.text.length; i++) {
                // Mode 0 centres each line horizontally. Lines start at the vertical middle and
                // step down one font height each.
                this.f.drawString(g, (this.getWidth() / 2) - ((this.f.getWidth() * this.text[i].length()) / 2), (this.getHeight() / 2) + (this.f.getHeight() * i), this.text[i]);
            }
        }
        
        // Mode 1, 2 - show what to do
        if (this.mode > 0) {
            // Draw description
            for (int i = 0; i < this.text.length; i++) {
                this.f.drawString(g, 5, 25 + (this.f.getHeight() * i), this.text[i]);
            }
            // Draw press 5 button text
            this.f.drawString(g, (this.getWidth() / 2) - ((this.f.getWidth() * 7) / 2), this.getHeight() - this.f.getHeight(), "press 5");
        }
    }

    /**
     * Input handle
     */
    private void inputKey() {
        int keyStates = getKeyStates();
        if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {
            // In mode 0 fire is ignored, so the screen ends only when stop is called from outside.
            if (this.mode > 0) {
                if (this.mode == 1) {
                    // Modes 1 and 2 use theMidlet and d. The two-argument constructor leaves both
                    // null, so it suits only mode 0.
                    theMidlet.getDisplay().setCurrent(d);
                } else if (this.mode == 2) {
                    // Memory is collected before the game screen is built. Game mode 1 is the
                    // campaign.
                    Runtime.getRuntime().gc();
                    theMidlet.setGameMode(1);
                    theMidlet.activateGameScreen();
                }
                // The display has already been switched, so ending this loop only stops this
                // screen's polling.
                stop();
            }
        }
    }
}
