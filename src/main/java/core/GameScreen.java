/*
 * Runs the game on a full-screen canvas with its own loop thread. Each pass may poll keys,
 * advances the World by the milliseconds since the previous pass, requests a repaint and sleeps to
 * hold at most 50 passes per second. Painting draws the World into an off-screen buffer and,
 * during the opening zoom, shows a scaled copy instead, with the World held still until the zoom
 * ends. Pausing only stops the loop, and unpausing starts a new thread on the same object.
 */
package core;

import game.World;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import ui.Menu;

import utils.CampaignStorage;
import utils.ScaleImage;

/**
 * <pre>
 * Main in-game routine and screen
 * </pre>
 */
public class GameScreen extends GameCanvas implements Runnable{

	private int cyclesThisSecond = 0;
	private long lastCPSTime = 0;
	private static final int MAX_CPS = 50;
	/**
	 * 1000 / 50 gives a 20 ms target per pass.
	 */
	private static final int MS_PER_FRAME = 1000/MAX_CPS;
	private long lastCycleTime;

	private BloodyMess theMidlet;
	private World world;

	private Image offScreenBuffer;
	private Image scaledBuffer;        // buffer for the zoom-in effect
	/**
	 * Starts at 100 and drops by 5 on each paint, so the zoom lasts 20 frames; cycle waits for
	 * exactly 0, so the start value must stay a multiple of 5.
	 */
	private int zoomCounter;
	private int inputDelay;            // keys are polled every third cycle

	Runtime runtime;
	private boolean isRunning;
	private boolean isPaused;          // true for in-game Menu-pause

	public GameScreen(BloodyMess midlet){
		super(false);
		zoomCounter = 100;
		inputDelay = 0;
		runtime = Runtime.getRuntime();
		isRunning = true;
		isPaused = false;
		theMidlet = midlet;
		initResources();
		startThread();
	}

	public void startThread(){
		isRunning = true;
		Thread t = new Thread(this);
		t.start();
	}

	private void initResources(){
		setFullScreenMode(true);
		offScreenBuffer = Image.createImage(getWidth(), getHeight());
		// game mode check
		if(theMidlet.getGameMode() == 1)
			world = new World(this, 0, 0, theMidlet.getCurrentMission());
		else if(theMidlet.getGameMode() == 2){   // random level loading
			Random rnd = new Random();
			String levelName = "level_";
			int campaignProgress = CampaignStorage.readSavedMission();
			// Survival picks from the locations that saved campaign progress unlocks: 0 to 2 gives
			// one, 3 to 5 gives two, 6 to 8 gives three, and 9 or more gives four. With progress
			// 7, nextInt() % 3 lies in -2..2, its absolute value in 0..2, so levelName is level_1
			// to level_3.
			int locations = 1;
			if(campaignProgress > 2 && campaignProgress < 6) locations = 2;
			else if(campaignProgress >= 6 && campaignProgress < 9) locations = 3;
			else if(campaignProgress >= 9) locations = 4;
			// Math.abs() keeps the number positive for negative nextInt values
			int levelNum = Math.abs(rnd.nextInt() % locations) + 1;

			levelName = levelName + levelNum;
			world = new World(this, 0, 0, levelName, theMidlet.getGameMode());
		}
	}

	/**
	 * The first call only records the time because lastCycleTime is still 0; the time is also
	 * refreshed during the zoom, so the first step after it gets one pass's gap rather than the
	 * whole zoom.
	 */
	protected void cycle(){
		if(lastCycleTime > 0){
			long msSinceLastCycle = System.currentTimeMillis() - lastCycleTime;
			if(zoomCounter == 0) world.cycleWorld(msSinceLastCycle);
		}
		lastCycleTime = System.currentTimeMillis();
	}

	public void run(){
		while(isRunning){
			long cycleStartTime = System.currentTimeMillis();
			// Starting from 0, the counter reaches 3 on the fourth pass, polls and resets, then is
			// raised to 1, so later polls fall on every third pass.
			if(inputDelay == 3) { inputDelay = 0; inputKey(); }
			inputDelay++;
			cycle();
			repaint();

			if(System.currentTimeMillis() - lastCPSTime > 1000){
				lastCPSTime = System.currentTimeMillis();
				cyclesThisSecond = 0;
			} else
				cyclesThisSecond ++;

			long timeSinceStart = System.currentTimeMillis() - cycleStartTime;

			// A pass that took 8 ms sleeps 12; a pass of 20 ms or more does not sleep.
			if(timeSinceStart < MS_PER_FRAME)
				try{
					Thread.sleep(MS_PER_FRAME - timeSinceStart);
				} catch(InterruptedException e){}
		}
	}

	private void renderDebugInfo(){
		Graphics osg = offScreenBuffer.getGraphics();
		osg.setColor(0x000000);
	}

	private void renderAll(){
		Graphics osg = offScreenBuffer.getGraphics();
		world.renderWorld(osg);
		doZoom();
	}

	private void clearScreen(){
		Graphics osg = offScreenBuffer.getGraphics();
		osg.setColor(0xffffff);
		osg.fillRect(0, 0, getWidth(), getHeight());
	}

	public void paint(Graphics g){
		clearScreen();
		renderAll();
		renderDebugInfo();

		// The scaled image is zoomCounter pixels wider and taller than the screen and is drawn at
		// (-zoomCounter, -zoomCounter), so its right and bottom edges meet the screen's and the
		// extra pixels are cut from the left and top.
		if(zoomCounter > 0){
			g.drawImage(scaledBuffer, 0-zoomCounter, 0-zoomCounter, Graphics.LEFT | Graphics.TOP);
			runtime.gc();
		} else {
			g.drawImage(offScreenBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
			if(runtime.freeMemory() < 100000) runtime.gc();
		}
	}

	/**
	 * Each held direction overwrites the one set before it, so the later check wins, for example
	 * right over left; nothing here stops the player when no direction is held. FIRE waits for the
	 * fire delay and resets it, while GAME_B fires type 1 without that check.
	 */
	private void inputKey(){
		int keyStates = super.getKeyStates();
		if((keyStates & UP_PRESSED) != 0){
			world.setPlayerDirection(1);
			world.setPlayerMoving(true);
		}
		if((keyStates & DOWN_PRESSED) != 0){
			world.setPlayerDirection(2);
			world.setPlayerMoving(true);
		}
		if((keyStates & LEFT_PRESSED) != 0){
			world.setPlayerDirection(3);
			world.setPlayerMoving(true);
		}
		if((keyStates & RIGHT_PRESSED) != 0){
			world.setPlayerDirection(4);
			world.setPlayerMoving(true);
		}
		if((keyStates & FIRE_PRESSED) != 0 && world.isFireDelayReady()){
			world.shoot(0);
			world.resetFireDelay();
		}
		if((keyStates & GAME_A_PRESSED) != 0)
			world.requestManualReload();

		if((keyStates & GAME_C_PRESSED) != 0)
			world.showPerkScreen();
		if((keyStates & GAME_B_PRESSED) != 0)
			world.shoot(1);
	}

	private void doZoom(){
		if(zoomCounter > 0){
			scaledBuffer = ScaleImage.scaleImage(offScreenBuffer, getWidth() + zoomCounter, getHeight() + zoomCounter);
			zoomCounter -= 5;
		}
	}

	public int getZoomCounter(){
		return zoomCounter;
	}

	public Menu getMenu(){
		return theMidlet.getMenu();
	}

	public BloodyMess getMidlet(){
		return theMidlet;
	}

	public void stopThread(){
		isRunning = false;
	}

	public void setPause(boolean pause){
		isPaused = pause;
		if(isPaused) stopThread();
		else if(!isPaused) startThread();
	}

	public boolean getPause(){
		return isPaused;
	}

	public Image getOffScreenBuffer(){
		return offScreenBuffer;
	}
}
