/*
 * Overlay that draws the paused game frame under vertical grey lines and four perk circles that
 * slide out from the centre. It lets the player pick one of the player's perks, then slides the
 * circles back and returns to the game. The slide offset curAnimIndex links the parts: painting
 * advances it, input is read only while it rests, and the loop's cycle step leaves once the
 * closing slide has brought it back to zero.
 */
package ui;

import actors.Player;

import core.GameScreen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class PerkScreen extends AbstractScreen {
	
	private static final int PERK_ELEMENTS = 4;
	/**
	 * Maximum slide offset in pixels; with steps of 4 the opening slide takes 10 paints to go from
	 * 0 to 40.
	 */
	private static final int DISPLAY_ANIM_LENGTH = 40;
	
	GameScreen gameScreen;
	
	private Sprite perkCircle;
	private Sprite perkIcons;
	/**
	 * 0 means idle, 1 the opening slide and 2 the closing slide, as read by animate, cycle and
	 * inputKey.
	 */
	private int animDirection = 0; // no animation
	private int curAnimIndex = 0;
	private int selectedItem = 0;
	/**
	 * Perk code per circle: codes 1 to 4 have an icon and text, and 0 or less leaves the circle
	 * empty. It is read at indices 0 to 3, so it needs at least four entries.
	 */
	private int [] perks;
	Player player;

	public PerkScreen(GameScreen gameScreen_, int w, int h, Player player_)
	{
		super(gameScreen_, w, h);
		gameScreen = gameScreen_;
		player = player_;
		super.width = w;
		super.height = h;
		
		// fetch available perks
		perks = player.getSpecialPerks();
		
		// load resources
		try
		{
			perkCircle = new Sprite(Image.createImage("/perkCircle.png"), 30, 30);
			perkIcons = new Sprite(Image.createImage("/perkIcons.png"), 20, 20);

		}
		catch(IOException ioe)
		{
			// cannot load image
		}
		
		animDirection = 1; // enable display animation
		this.setFullScreenMode(true);
	}
	
	public void run()
	{
		while(isRunning)
		{
			// frame cycle
			long cycleStartTime = System.currentTimeMillis();
			cycle();
			repaint();
			
			// user input
			inputKey();
            
			// zzzzzzzzzzzzzzz...
            long timeSinceStart = System.currentTimeMillis() - cycleStartTime;
            // Pads each frame to about 20 ms: a pass taking 7 ms sleeps 13, and one taking 20 ms
            // or more does not sleep.
            if (timeSinceStart < 20)
            {
                try { Thread.sleep(20 - timeSinceStart); } catch (InterruptedException ie) { } 
            }
		}
	}
	
	private void cycle()
	{
		
		// The closing slide has brought the circles back to the centre, so control goes back to
		// the game screen.
		if(animDirection == 2 && curAnimIndex == 0)
		{
			gameScreen.getMidlet().getDisplay().setCurrent(gameScreen);
			// unpause
			gameScreen.setPause(false);
			stop();
		}
	}
	
	public void paint(Graphics g)
	{
		super.clearScreen(g);
		g.drawImage(gameScreen.getOffScreenBuffer(), 0, 0, 0);
		g.setColor(128, 128, 128);
		g.setStrokeStyle(1);
		for(int i = 0; i < width; i+=3)
		{
			g.drawLine(i, 0, i, height);
		}
		
		renderGraphics(g);
	}
	
	private void renderGraphics(Graphics g)
	{
		int addX = 0;
		int addY = 0;
		
		// The slide advances once per paint, not once per loop pass.
		animate();
		
		for(int i = 0; i < PERK_ELEMENTS; i++)
		{
			// Circle 0 moves up, 1 right, 2 down and 3 left, each by the current slide offset.
			switch(i)
			{
			case 0:
				addX = 0;
				addY = -curAnimIndex;
				break;
			case 1:
				addX = curAnimIndex;
				addY = 0;
				break;
			case 2:
				addX = 0;
				addY = curAnimIndex;
				break;
			case 3:
				addX = -curAnimIndex;
				addY = 0;
				break;
			}
			perkCircle.setPosition(width/2 - perkCircle.getWidth()/2 + addX, 
					height/2 - perkCircle.getHeight()/2 + addY);
			
			// Frame 2 marks the selected unlocked slot, frame 1 other unlocked slots, and frame 0
			// slots at or beyond the player's slot count.
			if(player.getSpecialSlots() > i && selectedItem == i)
			{
				perkCircle.setFrame(2);
			}
			else if(player.getSpecialSlots() > i && selectedItem != i)
			{
				perkCircle.setFrame(1);
			}
			else
			{
				perkCircle.setFrame(0);
			}
			
			perkCircle.paint(g);
			if(perks[i] > 0)
			{
				switch(perks[i])
				{
				case 1:
					perkIcons.setFrame(0);
					if(selectedItem == i)
					{
						f.drawString(g, width/2 - (f.getWidth()*4), height - (f.getHeight()*2) - 10, "Fireball");
						f.drawString(g, width/2 - (f.getWidth()*7), height - f.getHeight() - 10, "a flaiming shot");
					}
					break;
				case 2:
					perkIcons.setFrame(1);
					if(selectedItem == i)
					{
						f.drawString(g, width/2 - (f.getWidth()*6), height - (f.getHeight()*2) - 10, "Freeze touch");
						f.drawString(g, width/2 - (f.getWidth()*7), height - f.getHeight() - 10, "freeze enemies");
					}
					break;
				case 3:
					perkIcons.setFrame(2);
					if(selectedItem == i)
					{
						f.drawString(g, width/2 - (f.getWidth()*6), height - (f.getHeight()*2) - 10, "Regeneration");
						f.drawString(g, width/2 - (f.getWidth()*7), height - f.getHeight() - 10, "50hp for 2000xp");
					}
					break;
				case 4:
					perkIcons.setFrame(3);
					if(selectedItem == i)
					{
						f.drawString(g, width/2 - (f.getWidth()*2), height - (f.getHeight()*2) - 10, "Fear");
						f.drawString(g, width/2 - (f.getWidth()*6), height - f.getHeight() - 10, "Scare enemies");
					}
					break;
				}

				// The 20 pixel icon sits 5 pixels in from the 30 pixel circle's corner, which
				// centres it.
				perkIcons.setPosition(width/2 - perkCircle.getWidth()/2 + addX + 5, 
						height/2 - perkCircle.getHeight()/2 + addY + 5);
				perkIcons.paint(g);
			}
		}
		
		f.drawString(g, width/2 - (f.getWidth()*15)/2, 10, "Available Perks");
	}
	
	private void animate()
	{
		if(animDirection == 1 && curAnimIndex < DISPLAY_ANIM_LENGTH)
		{
			curAnimIndex += 4;
		}
		else if(animDirection == 2 && curAnimIndex > 0)
		{
			curAnimIndex -= 4;
		}
	}
	
	private void inputKey()
	{
		int keyStates = getKeyStates();
		
		// Keys are ignored mid-slide and read only with the offset fully closed at 0 or fully open
		// at 40.
		if(curAnimIndex == 0 || curAnimIndex == DISPLAY_ANIM_LENGTH)
		{
			if ((keyStates & GAME_C_PRESSED ) != 0)
			{
				animDirection = 2; // play closing animation
			}
			// Each direction picks the circle on that side, but only when the player's slot count
			// exceeds its index; for example, left needs four slots.
			if ((keyStates & UP_PRESSED ) != 0 && player.getSpecialSlots() > 0)
			{
				selectedItem = 0;
			}
			if ((keyStates & DOWN_PRESSED ) != 0 && player.getSpecialSlots() > 2)
			{
				selectedItem = 2;
			}
			if ((keyStates & LEFT_PRESSED ) != 0 && player.getSpecialSlots() > 3)
			{
				selectedItem = 3;
			}
			if ((keyStates & RIGHT_PRESSED ) != 0 && player.getSpecialSlots() > 1)
			{
				selectedItem = 1;
			}
			// Fire only takes effect on a circle holding a perk, while C leaves without choosing.
			if ((keyStates & FIRE_PRESSED ) != 0 && perks[selectedItem] > 0)
			{
				// select perk
				player.setSelectedPerk(perks[selectedItem]);
				
				// leave the screen
				animDirection = 2; // play closing animation
			}
		}
	}
}
