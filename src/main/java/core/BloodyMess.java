/*
 * Runs as the MIDlet that owns the menu and the game canvas, switches the display between them,
 * and holds the values other screens read and write through it: game mode, campaign mission index,
 * vibration and sound flags, and last score and level. Start-up builds the menu before the splash
 * because the splash is handed that menu. The back command pauses the running game and shows a
 * freshly built menu, while resumeGame continues a game only if it is paused.
 */
package core;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import ui.InfoScreen;
import ui.Menu;
import ui.ScrSplash;

public class BloodyMess extends MIDlet implements CommandListener{

	private Command backCommand;
	private Menu menu;
	private GameScreen gameScreen;

	/**
	 * Mode 2 is read as survival and any other value as the campaign for the loading caption,
	 * while GameScreen builds a world only for modes 1 and 2.
	 */
	private int gameMode;
	private int currentMission;
	private boolean isVibro;
	private boolean isSound;
	private int lastScore;
	private int lastLevel;

	public BloodyMess() {
		super();
		backCommand = new Command("back", Command.BACK, 1);
		gameMode = 1;
		currentMission = 0;
		isVibro = false;
		isSound = false;
		lastScore = 0;
		lastLevel = 0;
	}

	public void destroyApp(boolean arg0) {
		notifyDestroyed();
	}

	protected void pauseApp() {}

	protected void startApp() throws MIDletStateChangeException {
		activateMenuScreen();
		showSplash();
	}

	/**
	 * Each call stops the previous menu and replaces it, so getMenu hands out the newest instance.
	 */
	public void activateMenuScreen(){
		if(menu != null) menu.stop();
		menu = new Menu(this);
		menu.start();
	}

	/**
	 * The old game loop is told to stop before a new GameScreen is built, and the loading screen
	 * stays current while that constructor loads resources and starts its own thread.
	 */
	public void activateGameScreen(){
		if(menu != null) menu.stop();
		if(gameScreen != null) gameScreen.stopThread();

		String caption = "campaign";
		if(gameMode == 2) caption = "survive";
		InfoScreen loading = new InfoScreen(caption, new String[]{"loading..."});
		Display.getDisplay(this).setCurrent(loading);

		gameScreen = new GameScreen(this);
		gameScreen.addCommand(backCommand);
		gameScreen.setCommandListener(this);
		loading.stop();
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	public void resumeGame(){
		if(gameScreen != null && gameScreen.getPause()){
			gameScreen.setPause(false);
			Display.getDisplay(this).setCurrent(gameScreen);
		}
	}

	/**
	 * If the image cannot be loaded, the IOException is swallowed and no splash is created.
	 */
	private void showSplash(){
		try{
			Image EmblemScreen=Image.createImage("/LoadScreen.png");
			new ScrSplash(Display.getDisplay(this),menu,EmblemScreen,3000);
		} catch(IOException e) {}
	}

	/**
	 * The paused GameScreen object is kept, which lets resumeGame continue it later.
	 */
	public void commandAction(Command c, Displayable d) {
		if(c==backCommand){
			if(gameScreen != null) gameScreen.setPause(true);
			activateMenuScreen();
			Display.getDisplay(this).setCurrent(menu);
		}
	}

	public void setGameMode(int mode){
		gameMode = mode;
	}

	public int getGameMode(){
		return gameMode;
	}

	public Menu getMenu(){
		return menu;
	}

	public Display getDisplay(){
		return Display.getDisplay(this);
	}

	public int getCurrentMission(){
		return currentMission;
	}

	public void setCurrentMission(int currentMission){
		this.currentMission = currentMission;
	}

	public boolean isVibro() {
		return isVibro;
	}

	public void setVibro(boolean isVibro) {
		this.isVibro = isVibro;
	}

	public boolean isSound() {
		return isSound;
	}

	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}

	public int getLastScore() {
		return lastScore;
	}

	public void setLastScore(int lastScore) {
		this.lastScore = lastScore;
	}

	public int getLastLevel() {
		return lastLevel;
	}

	public void setLastLevel(int lastLevel) {
		this.lastLevel = lastLevel;
	}
}
