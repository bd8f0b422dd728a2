package ui;

import core.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Abstract Canvas Screen for all screens to be derived
 */
public abstract class AbstractScreen extends GameCanvas implements Runnable {

    /**
     * Game screen reference
     */
    GameScreen gameScreen;
    /**
     * Game cycle flag
     */
    protected boolean isRunning = true;
    /**
     * Game font to be used
     */
    protected Font f;
    /**
     * Screen width
     */
    protected int width;
    /**
     * Screen height;
     */
    protected int height;

    /**
     * Constructs screen and loads the font
     *
     * @param gameScreen    game screen reference
     */
    protected AbstractScreen(GameScreen gameScreen, int width, int height) {
        // With key events suppressed, subclasses read input by polling getKeyStates.
        super(true);        
        this.gameScreen = gameScreen;
        this.width = width;
        this.height = height;
        f = new Font();
        // Each screen loads its own font copy. A load failure is only printed, and the screen is
        // still built.
        f.loadFont("/Font/font.png", "/Font/charset.txt");
    }
    
    /**
     * Starts thread
     */
    public void start() {
        Thread t = new Thread(this);
        t.start();
    }

    public void stop() {
        // This only clears the flag. The run loop ends after its current pass.
        this.isRunning = false;
    }

    public void clearScreen(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    /**
     * Entry point
     */
    public abstract void run();
}
