/*
 * Full-screen canvas that shows an image centred on black and, when built with a rank text, score
 * and level, also draws those with a bitmap font; it makes itself current on construction. It
 * returns to the given displayable when a key or the pointer is pressed, or when a timer started
 * on showNotify fires after the given time.
 */
package ui;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrSplash extends Canvas {
	private Display display;
	private Displayable d;
	private Image splashImg;
	private Font f;
	private Timer timer = new Timer();
	private int time,score, level;
	private String comment;

	public ScrSplash(Display display_, Displayable toDisplay_, Image img_, int time_ ) {
		display = display_;
		d = toDisplay_;
		splashImg = img_;
		time = time_;
		comment = "";
		this.setFullScreenMode(true);
		display.setCurrent(this);
	}
	
	public ScrSplash(Display display_, Displayable toDisplay_, Image img_, int time_, String comment_, int score_, int level_) {
		display = display_;
		d = toDisplay_;
		splashImg = img_;
		time = time_;
		comment = comment_;
		score = score_;
		level = level_;
		this.setFullScreenMode(true);
		f = new Font();
		f.loadFont("/Font/font.png", "/Font/charset.txt");		
		display.setCurrent(this);
	}

	/**
	 * Cancelling the timer stops a pending DismissTask from switching the display a second time.
	 */
	void dismiss() {
		timer.cancel();
		display.setCurrent(d);
	}

	protected void keyPressed(int keyCode) {
		dismiss();
	}

	protected void paint(Graphics g ) {
		g.setColor(0);
		g.fillRect(0, 0, this.getWidth(), this.getHeight() );
		g.setColor(0);
		// Halving the size gives the centre, so 240x320 gives 120,160, and the image is anchored
		// by its centre.
		g.drawImage( splashImg, this.getWidth() >> 1, this.getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER );
		if(comment != "")
		{
			g.setClip(0, 0, this.getWidth(), this.getHeight());
			f.drawString(g, 0, 0,"Rank:");
			f.drawString(g, 0, f.getHeight() + 1,comment);
			f.drawString(g, 0, this.getHeight() -2 * f.getWidth(),"Killed:" + score);
			f.drawString(g, 0, this.getHeight() -f.getWidth(),"Level:" + level);
			g.setColor(0xff0000);
		}
	}

	protected void pointerPressed(int posX, int posY) {
		dismiss();
	}

	protected void showNotify() {
		// The delay is in milliseconds and counts from when the canvas is shown.
		timer.schedule(new DismissTask( this ), time );
	}
}
