/*
 * Stat allocation screen: values read from the player are kept as start values (s prefix) and
 * editable copies (c prefix). Skill points are spent with right or refunded with left on the
 * selected row. Rows 0 to 3 are HP, damage, speed and perk slots, and row 4 is the confirm button.
 * Pressing fire on row 4 writes the copies and remaining points back to the player, shows the game
 * screen again, unpauses it and stops the loop.
 */
package ui;

import actors.Player;

import core.GameScreen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class StatsScreen extends AbstractScreen
{
	private static final int STATS_ELEMENTS = 4;
	
	Player player;
	
	private int selectedIndex = 0;
	private int skillPoints;
	private int sHp, sDm, sSp, sSl, cHp, cDm, cSp, cSl;
	/**
	 * The HP max as read, used to decide whether HP is written on confirm.
	 */
	private int tempHp;
	private boolean isFirstTime = true;
	private Sprite statCircle;
	private Sprite statArrow;
	private Sprite statOk;
	
	private Sprite statPanel1;
	private Image background;
	private TiledLayer backgr;
	
	public StatsScreen(GameScreen gameScreen, int w, int h, Player player_)
	{
		super(gameScreen, w, h);
		
		player = player_;
		
		skillPoints = player.getSkillPoints();
		readPlayerStats();

		// load resources
		try
		{
			statCircle = new Sprite(Image.createImage("/statCircle.png"), 40, 40);
			statArrow = new Sprite(Image.createImage("/statArrow.png"), 20, 20);
			statOk = new Sprite(Image.createImage("/statOk.png"), 40, 20);
			
			statPanel1 = new Sprite(Image.createImage("/statPanel1.png"), 140, 30);
			background = Image.createImage("/statBackground.png");
		}
		catch(IOException ioe)
		{
			// cannot load image
		}
		
		// tiled background
		backgr = new TiledLayer( 10, 10, background, 32, 32 );	
		
		// Fills the 10 by 10 grid row by row with tile 1: t = 37 is column 7, row 3. With 32 pixel
		// tiles it covers 320 by 320.
		for ( int t = 0; t < 100; t ++ ) 
			backgr.setCell(  t % 10, t / 10, 1 );


		// make sure we are in full screen mode
		this.setFullScreenMode(true); 
		
	}
	
	// Main loop run in game thread
	public void run()
	{
		while(isRunning)
		{
			// Stats are read again on the first loop pass, so the editable values match the player
			// when the loop starts.
			if(isFirstTime)
			{
				isFirstTime = false;
				readPlayerStats();
			}
			repaint();
			inputKey();
			try
			{
				// Input is polled every 200 ms, so a held key steps about five times a second.
				Thread.sleep(200);
			}
			catch(InterruptedException ie)
			{
				
			}
		}
	}

	public void paint(Graphics g)
	{
		this.clearScreen(g);
		
		renderGraphics(g);
		renderStats(g);
	}
	
	private void inputKey()
	{
		int keyStates = getKeyStates();
		if ((keyStates & UP_PRESSED ) != 0)
		{
	         setSelectedIndex(selectedIndex - 1);
		}
		if ((keyStates & DOWN_PRESSED ) != 0)
		{
			setSelectedIndex(selectedIndex + 1);
		}
		if ((keyStates & LEFT_PRESSED ) != 0)
		{
			switch(selectedIndex)
			{
			case 0:
				// A refund is only allowed while the value is above its start: with start 100 and
				// current 120, one press gives 110 and one point back, the next gives 100 and
				// another point, and then nothing.
				if(sHp < cHp)
				{
					skillPoints++;
					cHp -= 10;
				}
				break;
			case 1:
				if(sDm < cDm) 
				{
					skillPoints++;
					cDm -= 5;
				}
				break;
			case 2:
				if(sSp < cSp) 
				{
					skillPoints += 4;
					cSp -= 1;
				}
				break;
			case 3:
				if(sSl < cSl) 
				{
					skillPoints += 4;
					cSl -= 1;
					// After the decrement the player is told whether slots still exceed the start:
					// with start 1 and current 2, current becomes 1 and false is passed.
					player.setNewPerkSlot(sSl < cSl);
				}
				break;
			}
		}
		if ((keyStates & RIGHT_PRESSED ) != 0)
		{
			switch(selectedIndex)
			{
			case 0:
				if(skillPoints > 0)
				{
					skillPoints--;
					cHp += 10;
				}
				break;
			case 1:
				if(skillPoints > 0)
				{
					skillPoints--;
					cDm += 5;
				}
				break;
			case 2:
				// Speed costs 4 points a step (more than 3 means at least 4) and is capped at 5;
				// slots use the same cost with a cap of 4.
				if(cSp < 5 && skillPoints > 3)
				{
					skillPoints -= 4;
					cSp += 1;
				}
				break;
			case 3:
				if(cSl < 4 && skillPoints > 3)
				{
					skillPoints -= 4;
					cSl += 1;
					player.setNewPerkSlot(true);
				}
				break;
			}
		}
		// Confirming only works on row 4, the button.
		if ((keyStates & FIRE_PRESSED ) != 0 && selectedIndex == 4) 
		{
			updatePlayerStats();
			super.gameScreen.getMidlet().getDisplay().setCurrent(super.gameScreen);
			// unpause gameScreen
			super.gameScreen.setPause(false);
			this.stop();
		}
	}
	
	private void setSelectedIndex(int index)
	{
		// Wraps around the five rows: -1 goes to row 4 and 5 goes to row 0.
		if(index < 0)
		{
			selectedIndex = STATS_ELEMENTS;
		}
		else if(index > STATS_ELEMENTS)
		{
			selectedIndex = 0;
		}
		else
		{
			selectedIndex = index;
		}
	}
	
	private void readPlayerStats()
	{
		cHp = sHp = player.getHpMax();
		tempHp = cHp;
		cDm = sDm = player.getDamage();
		cSp = sSp = player.getSpeed();
		cSl = sSl = player.getSpecialSlots();
	}
	
	private void updatePlayerStats()
	{
		// HP is written only if it was raised above the value read, while damage, speed, slots and
		// points are always written.
		if(tempHp < cHp)
		{
			player.setHp(cHp);
		}
		player.setDamage(cDm);
		player.setSpeed(cSp);
		player.setSpecialSlots(cSl);
		player.setSkillPoints(skillPoints);

	}
	
	private void renderGraphics(Graphics g)
	{
		// Draw background
		backgr.paint(g);
		
		// Draw circles
		for(int i = 0; i < STATS_ELEMENTS; i++)
		{
			// Circles stack 40 pixels apart from y 45, so the button below them sits at 55 + 160 =
			// 215.
			statCircle.setPosition( width/2 - statCircle.getWidth()/2, 
					45 + statCircle.getHeight()*i);
			statCircle.paint(g);
		}
		
		// Draw exchange panel
		statPanel1.setPosition(width - statPanel1.getWidth(), 0);
		statPanel1.paint(g);
		
		// Draw ok button
		statOk.setPosition(width/2 - statOk.getWidth()/2, 
				(45+10) + statCircle.getHeight()*STATS_ELEMENTS);
		statOk.paint(g);
		
		// Draw arrow
		// left side arrows
		statArrow.setFrame(0);
		// The left arrow uses frame 1 when the selected stat can be refunded and frame 0 when it
		// is at its start; the button row uses frame 2.
		if(selectedIndex == 0 && sHp < cHp)
		{
			statArrow.setFrame(1);
		}
		else if(selectedIndex == 0 && sHp == cHp)
			statArrow.setFrame(0);
		
		if(selectedIndex == 1 && sDm < cDm)
		{
			statArrow.setFrame(1);
		}
		else if(selectedIndex == 1 && sDm == cDm)
			statArrow.setFrame(0);
	
		if(selectedIndex == 2 && sSp < cSp)
		{
			statArrow.setFrame(1);
		}
		else if(selectedIndex == 2 && sSp == cSp)
			statArrow.setFrame(0);
		
		if(selectedIndex == 3 && sSl < cSl)
		{
			statArrow.setFrame(1);
		}
		else if(selectedIndex == 3 && sSl == cSl)
			statArrow.setFrame(0);

		if(selectedIndex == 4)
		{
			statArrow.setFrame(2);
		}
		
		statArrow.setTransform(Sprite.TRANS_NONE);
		// Arrows sit 30 pixels left of the 40 pixel circle column and, mirrored, 10 pixels right
		// of it, level with the selected row; a width of 240 gives x 70 and 150.
		statArrow.setPosition(width/2 - statCircle.getWidth()/2 - 30, 
				(45+10) + statCircle.getHeight()*selectedIndex);
		statArrow.paint(g);
		
		// right side arrows
		if(selectedIndex < 2 && skillPoints > 0)
		{
			statArrow.setFrame(1);
		}
		else if(selectedIndex < 2 && skillPoints == 0)
			statArrow.setFrame(0);
		
		if(selectedIndex == 2 && skillPoints > 3 && cSp < 5)
		{
			statArrow.setFrame(1);
		}
		else if(selectedIndex == 2 && (skillPoints < 4 || cSp == 5))
			statArrow.setFrame(0);
		
		if(selectedIndex == 3 && skillPoints > 3 && cSl < 4)
		{
			statArrow.setFrame(1);
		}
		else if(selectedIndex == 3 && (skillPoints < 4 || cSl == 4))
			statArrow.setFrame(0);
		
		if(selectedIndex == 4)
		{
			statArrow.setFrame(2);
		}
		statArrow.setTransform(Sprite.TRANS_MIRROR);
		statArrow.setPosition(width/2 + statCircle.getWidth()/2 + 10, 
				(45+10) + statCircle.getHeight()*selectedIndex);
		statArrow.paint(g);
	}
	
	private void renderStats(Graphics g)
	{
		// Draw Skill Points
		f.drawString(g, width - f.getWidth()*9, 5, "points:" + skillPoints);		
		
		// Draw description
		switch(selectedIndex)
		{
		case 0:
			f.drawString(g, width/2 - (f.getWidth()*12)/2,height - f.getHeight(), "health 15 1p");
			break;
		case 1:
			f.drawString(g, width/2 - (f.getWidth()*11)/2,height - f.getHeight(), "damage 5 1p");
			break;
		case 2:
			f.drawString(g, width/2 - (f.getWidth()*10)/2,height - f.getHeight(), "speed 1 4p");
			break;
		case 3:
			f.drawString(g, width/2 - (f.getWidth()*16)/2,height - f.getHeight(), "new perk slot 4p");
			break;
		case 4:
			f.drawString(g, width/2 - (f.getWidth()*5)/2,height - f.getHeight(), "leave");
			break;
		default:
			break;
		}
		
		// Draw basic texts
		f.drawString(g, 10,(45) + f.getHeight(), "HP");
		f.drawString(g, width/2 - (f.getWidth()*String.valueOf(cHp).length())/2,45 + f.getHeight(), cHp +"");
		
		f.drawString(g, 10,(45 + statCircle.getHeight()) + f.getHeight(), "DM");
		f.drawString(g, width/2 - (f.getWidth()*String.valueOf(cDm).length())/2,45 + statCircle.getHeight() + f.getHeight(), cDm+"");
		
		f.drawString(g, 10,(45 + statCircle.getHeight()*2) + f.getHeight(), "SP");
		f.drawString(g, width/2 - (f.getWidth()*String.valueOf(cSp).length())/2,(45 + statCircle.getHeight()*2) + f.getHeight(), cSp+"");

		f.drawString(g, 10,(45 + statCircle.getHeight()*3) + f.getHeight(), "SL");
		f.drawString(g, width/2 - (f.getWidth()*String.valueOf(cSl).length())/2,(45 + statCircle.getHeight()*3) + f.getHeight(), cSl+"");
	}
}
