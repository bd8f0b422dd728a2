/*
 * Drives the splash, the menus and the info screens with key presses and checks what each shows.
 * Lists and indexes come from each Menu's menuList fields, and info text from each InfoScreen's
 * fields. Two tests call ui.Font and utils.ScaleImage directly and read pixels back. tearDown
 * destroys the MIDlet a test started, if it is still the running one.
 */
package bloodymess;

import static bloodymess.Emulator.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start, the menus and the info screens. */
public class MenuTest {

	/**
	 * Main menu items in order; the selector starts on index 0, so UP reaches Exit at 6.
	 */
	private static final List<String> MAIN = Arrays.asList("Continue", "New Game", "Options", "About", "Help",
			"High Score", "Exit");

	private Emulator emulator;

	@After
	public void tearDown() throws Exception {
		if (emulator != null)
			emulator.exit();
	}

	/**
	 * Waits for a Menu screen and returns its item labels.
	 */
	private List<String> items() throws Exception {
		return Arrays.asList((String[]) get(emulator.waitFor("Menu"), "menuList.items"));
	}

	/**
	 * Reads the current screen at once, without waiting.
	 */
	private int selected() throws Exception {
		return (Integer) get(emulator.current(), "menuList.selectedIndex");
	}

	/**
	 * Waits for an InfoScreen, checks its header and returns its lines.
	 */
	private String[] info(String header) throws Exception {
		Object screen = emulator.waitFor("InfoScreen");
		assertEquals(header, get(screen, "header"));
		return (String[]) get(screen, "text");
	}

	@Test
	public void splashShowsThenMenuAfterThreeSeconds() throws Exception {
		emulator = Emulator.start();
		assertEquals("ScrSplash", emulator.current().getClass().getSimpleName());
		// At 2.5 s the splash is still up; items() then waits for the menu by itself.
		Thread.sleep(2500);
		assertEquals("ScrSplash", emulator.current().getClass().getSimpleName());
		assertEquals(MAIN, items());
	}

	@Test
	public void keyOnSplashOpensMenuAtOnce() throws Exception {
		emulator = Emulator.start();
		long started = System.currentTimeMillis();
		emulator.press(KEY_1);
		assertEquals(MAIN, items());
		// Under 2 s, shorter than the 2.5 s the splash is shown to stay, so the key skipped it.
		assertTrue(System.currentTimeMillis() - started < 2000);
	}

	@Test
	public void selectorWrapsAndSubmenusOpenAndGoBack() throws Exception {
		emulator = Emulator.startAtMenu();
		// UP from Continue wraps to Exit, and DOWN wraps back to 0.
		emulator.press(UP);
		assertEquals(6, selected());
		emulator.press(DOWN);
		assertEquals(0, selected());
		emulator.press(DOWN, FIRE);
		assertEquals(Arrays.asList("Campaign", "Survive", "back"), items());
		emulator.press(FIRE);
		assertEquals(Arrays.asList("Continue", "Start new", "back"), items());
		// DOWN twice selects back; back returns to the main menu with Continue selected, so DOWN
		// twice then reaches Options.
		emulator.press(DOWN, DOWN, FIRE);
		assertEquals(MAIN, items());
		emulator.press(DOWN, DOWN, FIRE);
		assertEquals(Arrays.asList("Vibro", "Sound", "back"), items());
		// UP from Vibro wraps to back.
		emulator.press(UP, FIRE);
		assertEquals(MAIN, items());
	}

	@Test
	public void optionsToggleVibroAndSound() throws Exception {
		emulator = Emulator.startAtMenu();
		emulator.press(DOWN, DOWN, FIRE, FIRE);
		// The first toggle turns Vibro on, so it starts off.
		assertArrayEquals(new String[] { "Vibro is on" }, info("Options"));
		assertEquals(true, call(emulator.midlet, "isVibro"));
		emulator.press(FIRE);
		assertEquals(Arrays.asList("Vibro", "Sound", "back"), items());
		emulator.press(FIRE);
		assertArrayEquals(new String[] { "Vibro is off" }, info("Options"));
		assertEquals(false, call(emulator.midlet, "isVibro"));
		// FIRE dismisses the info, DOWN moves to Sound, FIRE toggles it.
		emulator.press(FIRE, DOWN, FIRE);
		assertArrayEquals(new String[] { "Sound is on" }, info("Options"));
		assertEquals(true, call(emulator.midlet, "isSound"));
		emulator.press(FIRE, FIRE);
		assertArrayEquals(new String[] { "Sound is off" }, info("Options"));
		assertEquals(false, call(emulator.midlet, "isSound"));
	}

	@Test
	public void aboutAndHelpReturnToMenu() throws Exception {
		emulator = Emulator.startAtMenu();
		emulator.press(DOWN, DOWN, DOWN, FIRE);
		assertEquals("Bloody Mess mobile", info("About")[0]);
		emulator.press(FIRE);
		assertEquals(MAIN, items());
		emulator.press(DOWN, FIRE);
		assertEquals("2,4,6,8-move", info("Help")[1]);
		emulator.press(FIRE);
		assertEquals(MAIN, items());
	}

	@Test
	public void highScoreShowsSavedAndLastGame() throws Exception {
		emulator = Emulator.startAtMenu();
		// UP twice from Continue selects High Score.
		emulator.press(UP, UP, FIRE);
		assertArrayEquals(new String[] { "Level: 0", "Score: 0", "", "Last played:", "", "Level: 0", "Score: 0" },
				info("High Score"));
		emulator.press(FIRE);
		// Stores a best score of 120 at level 4; the last game is set apart on the MIDlet.
		emulator.callStatic("utils.ScoreStorage", "saveScore", 120, 4);
		call(emulator.midlet, "setLastScore", 33);
		call(emulator.midlet, "setLastLevel", 2);
		emulator.press(FIRE);
		assertArrayEquals(new String[] { "Level: 4", "Score: 120", "", "Last played:", "", "Level: 2", "Score: 33" },
				info("High Score"));
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		emulator = Emulator.startAtMenu();
		emulator.press(UP, FIRE);
		Thread.sleep(500);
		// After Exit the bridge's current MIDlet is no longer this one.
		assertNotSame(emulator.midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void scaledImageTakesItsOwnPixels() throws Exception {
		emulator = Emulator.startAtMenu();
		int[] src = { 0xff0000, 0x00ff00, 0x0000ff, 0xffffff };
		Image up = (Image) emulator.callStatic("utils.ScaleImage", "scaleImage",
				Image.createRGBImage(src, 2, 2, false), 4, 6);
		assertEquals(4, up.getWidth());
		assertEquals(6, up.getHeight());
		int[] pixels = new int[24];
		up.getRGB(pixels, 0, 4, 0, 0, 4, 6);
		int[] expected = new int[24];
		// Scaling 2 by 2 to 4 by 6 gives each source pixel a 2 by 3 block; the alpha byte is set
		// because the image is opaque.
		for (int y = 0; y < 6; y++)
			for (int x = 0; x < 4; x++)
				expected[y * 4 + x] = 0xff000000 | src[(y / 3) * 2 + x / 2];
		assertArrayEquals(expected, pixels);
		// Scaling back picks each block's top-left: x 1 maps to source column 2 and y 1 to row 3.
		Image down = (Image) emulator.callStatic("utils.ScaleImage", "scaleImage", up, 2, 2);
		int[] two = new int[4];
		down.getRGB(two, 0, 2, 0, 0, 2, 2);
		for (int i = 0; i < 4; i++)
			assertEquals(0xff000000 | src[i], two[i]);
	}

	@Test
	public void fontDrawsEveryCharacterTheGameUsesAndSkipsSpaces() throws Exception {
		emulator = Emulator.startAtMenu();
		Object font = emulator.make("ui.Font");
		call(font, "loadFont", "/Font/font.png", "/Font/charset.txt");
		assertEquals(8, call(font, "getWidth"));
		// The upper-case string is drawn; text only names each cell in failure messages.
		String text = "az09.,:!- ?";
		Image canvas = Image.createImage(8 * text.length(), 8);
		Graphics g = canvas.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, canvas.getWidth(), 8);
		call(font, "drawString", g, 0, 0, "AZ09.,:!- ?");
		int[] row = new int[canvas.getWidth()];
		canvas.getRGB(row, 0, row.length, 0, 4, row.length, 1);
		for (int i = 0; i < text.length(); i++) {
			boolean drawn = (row[i * 8 + 4] & 0xffffff) != 0;
			// The nine characters before the space must draw ink; the space and the '?' must not.
			assertEquals("glyph for '" + text.charAt(i) + "'", i < 9, drawn);
		}
	}

	@Test
	public void wrappedTextDrawsItsLastWord() throws Exception {
		emulator = Emulator.startAtMenu();
		Object font = emulator.make("ui.Font");
		call(font, "loadFont", "/Font/font.png", "/Font/charset.txt");
		Image canvas = Image.createImage(48, 8);
		Graphics g = canvas.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 48, 8);
		// Six 8-px cells fit 48 px: cells 0, 1, 3 and 4 hold glyphs, cell 2 is the space and cell
		// 5 stays empty.
		call(font, "drawStringWrap", g, 0, 0, 48, "az 09");
		int[] row = new int[48];
		canvas.getRGB(row, 0, 48, 0, 4, 48, 1);
		for (int cell = 0; cell < 6; cell++)
			assertEquals("cell " + cell, cell != 2 && cell != 5, (row[cell * 8 + 4] & 0xffffff) != 0);
	}
}
