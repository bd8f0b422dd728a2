/*
 * Menu is the main menu canvas. It polls keys on its own thread every 200 ms and repaints one
 * ListItem, which is replaced each time the menu switches between the main list and its submenus.
 * The pair of menuIndex and the selected position decides what fire does. Most actions build an
 * InfoScreen, pass this menu as the screen to go back to, start the InfoScreen's thread and make
 * it current. Starting a game, continuing, toggling settings and exiting are all done through
 * calls on the MIDlet.
 */
package ui;

import core.BloodyMess;

import game.Missions;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import utils.CampaignStorage;
import utils.ListItem;
import utils.ScoreStorage;

public class Menu extends GameCanvas implements Runnable {

    private ListItem menuList;
    /**
     * menuIndex values: 0 is the main list, 1 is New Game (Campaign/Survive), 2 is Campaign
     * (Continue/Start new) and 3 is Options (Vibro/Sound).
     */
    private int menuIndex;
    private Image title;
    private BloodyMess theMidlet;
    /**
     * run loops while this flag is true. stop clears it, and the loop ends after its current pass.
     */
    private boolean isRunning = true;

    public Menu(BloodyMess midlet) {
        super(true);
        this.theMidlet = midlet;
        try {
            // If the title image fails to load, the exception is ignored here and title stays
            // null.
            this.title = Image.createImage("/Title.png");
        } catch (IOException e) {
        }
        this.menuIndex = 0;
        String[] items = {"Continue", "New Game", "Options", "About", "Help", "High Score", "Exit"};
        menuList = new ListItem(items, getWidth(), getHeight());
        setFullScreenMode(true);
    }

    public void start() {
        Thread t = new Thread(this);
        t.start();
    }

    public void stop() {
        this.isRunning = false;
    }

    /**
     * Each pass repaints first and then reads the keys, so at most one action happens per 200 ms
     * tick.
     */
    public void run() {
        while (this.isRunning) {
            repaint();                
            this.inputKey();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Sets white background
     */
    private void clearScreen(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public void paint(Graphics g) {
        // Set black background
        this.clearScreen(g);        
        // This black fill covers the white that clearScreen just drew.
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(title, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        menuList.drawListItem(g);        
    }

    private void inputKey() {
        int keyStates = getKeyStates();

        // Up
        if ((keyStates & GameCanvas.UP_PRESSED) != 0) {        
            // The new index is passed one step up as it is, with no range check made here.
            menuList.setSelectedIndex(menuList.getSelectedIndex() - 1);
        }
        // Down
        if ((keyStates & GameCanvas.DOWN_PRESSED) != 0) {        
            menuList.setSelectedIndex(menuList.getSelectedIndex() + 1);
        }
        // Fire
        if ((keyStates & GameCanvas.FIRE_PRESSED) != 0) {

            // The same list position means different actions in each submenu. For example,
            // position 1 opens the New Game submenu from the main list, starts Survive in
            // menuIndex 1, and toggles sound in Options.
            switch (menuList.getSelectedIndex()) {
                // First item of the current menu
                case 0:
                    // Continue
                    if (this.menuIndex == 0) {
                        // Continue on the main list hands control to the MIDlet to resume the
                        // current game.
                        this.theMidlet.resumeGame();
                        // New Game                    
                    } else if (this.menuIndex == 1) {
                        // Open campaign submenu
                        this.menuIndex = 2;
                        String[] items = {"Continue", "Start new", "back"};
                        // A new list is built for the submenu. Position 2, "back", returns to the
                        // main list.
                        menuList = new ListItem(items, getWidth(), getHeight());
                        // Continue / Start new
                    } else if (this.menuIndex == 2) {
                        // Read mission
                        int continueMission = CampaignStorage.readSavedMission();
                        // If we succeed reading mission id
                        if (continueMission >= 0) {
                            // The mission is set on the MIDlet before the brief is shown, so the
                            // game that mode 2 starts uses it. A negative saved value means there
                            // is no saved mission, and then nothing happens.
                            theMidlet.setCurrentMission(continueMission);
                            // Mode 2 makes fire on the brief set game mode 1 and open the game
                            // screen. This menu is passed as the display to return to.
                            InfoScreen missionBrief = new InfoScreen("Mission Brief", new String[]{Missions.getMissionDescribtion(continueMission)}, 2, this.theMidlet, this);
                            // The brief's thread starts before it becomes current, so it is
                            // already polling keys once it is visible.
                            missionBrief.start();                            
                            theMidlet.getDisplay().setCurrent(missionBrief);
                        }
                        // Options                        
                    } else if (this.menuIndex == 3) {
                        // Vibro on/off
                        if (this.theMidlet.isVibro()) {
                            this.theMidlet.setVibro(false);
                            InfoScreen options = new InfoScreen("Options", new String[]{"Vibro is off"}, 1, this.theMidlet, this);
                            options.start();
                            theMidlet.getDisplay().setCurrent(options);
                        } else {
                            this.theMidlet.setVibro(true);
                            InfoScreen options = new InfoScreen("Options", new String[]{"Vibro is on"}, 1, this.theMidlet, this);
                            options.start();
                            theMidlet.getDisplay().setCurrent(options);
                        }
                    }
                    break;
                // Second item of the current menu
                case 1:
                    // Open new game submenu
                    if (this.menuIndex == 0) {
                        this.menuIndex = 1;
                        String[] items = {"Campaign", "Survive", "back"};
                        menuList = new ListItem(items, getWidth(), getHeight());
                        // Campaign / Survive                        
                    } else if (this.menuIndex == 1) {
                        // Start survive mode
                        Runtime.getRuntime().gc();
                        this.theMidlet.setGameMode(2);
                        this.theMidlet.activateGameScreen();   
                        // Continue / Start new
                    } else if (this.menuIndex == 2) {
                        // Start new resets the campaign to mission 0 and saves it, so a later
                        // Continue reads 0 and does not go back to an older mission.
                        this.theMidlet.setCurrentMission(0);                        
                        CampaignStorage.saveMission(0);
                        InfoScreen missionBrief = new InfoScreen("Mission Brief", new String[]{Missions.getMissionDescribtion(0)}, 2, this.theMidlet, this);
                        missionBrief.start();                        
                        theMidlet.getDisplay().setCurrent(missionBrief);
                        // Options
                    } else if (this.menuIndex == 3) {
                        // Sound on/off
                        if (this.theMidlet.isSound()) {
                            this.theMidlet.setSound(false);
                            InfoScreen options = new InfoScreen("Options", new String[]{"Sound is off"}, 1, this.theMidlet, this);
                            options.start();
                            theMidlet.getDisplay().setCurrent(options);
                        } else {
                            this.theMidlet.setSound(true);
                            InfoScreen options = new InfoScreen("Options", new String[]{"Sound is on"}, 1, this.theMidlet, this);
                            options.start();
                            theMidlet.getDisplay().setCurrent(options);
                        }
                    }
                    break;
                // Options / back
                case 2:
                    // Options
                    if (this.menuIndex == 0) {
                        this.menuIndex = 3;
                        String[] items = {"Vibro", "Sound", "back"};
                        menuList = new ListItem(items, getWidth(), getHeight());
                        // Back to main menu
                    } else if (this.menuIndex == 1 || this.menuIndex == 2 || this.menuIndex == 3) {
                        this.menuIndex = 0;
                        String[] items = {"Continue", "New Game", "Options", "About", "Help", "High Score", "Exit"};
                        menuList = new ListItem(items, getWidth(), getHeight());
                    }
                    break;
                // About
                case 3:
                    InfoScreen about = new InfoScreen("About", new String[]{"Bloody Mess mobile", "2.0 v1.03", "build 43 06.06.10", "sample studio", "2009 2010c"}, 1, this.theMidlet, this);
                    about.start();
                    theMidlet.getDisplay().setCurrent(about);
                    break;
                // Help screen
                case 4:
                    InfoScreen help = new InfoScreen("Help", new String[]{"Controls", "2,4,6,8-move", "5-fire", "1or7-reload", "star or 7-perks", "3or9-use perk", "", "Complete campaign", "to unlock new", "locations for", "survive mode"}, 1, this.theMidlet, this);
                    help.start();
                    theMidlet.getDisplay().setCurrent(help);
                    break;
                // High score
                case 5:
                    // From the labels, results[0] is shown as the best score and results[1] as its
                    // level. The last game's values come from the MIDlet.
                    int[] results = ScoreStorage.readScore();
                    InfoScreen highScore = new InfoScreen("High Score", new String[]{"Level: " + results[1], "Score: " + results[0], "", "Last played:", "", "Level: " + theMidlet.getLastLevel(), "Score: " + theMidlet.getLastScore()}, 1, this.theMidlet, this);
                    highScore.start();
                    theMidlet.getDisplay().setCurrent(highScore);
                    break;
                // Exit                
                case 6:
                    // Exit calls the MIDlet's destroyApp directly, with false.
                    this.theMidlet.destroyApp(false);
                    break;
            }
        }
    }
}
