/*
 * Plays games end to end through the Emulator helpers. Each test starts the MIDlet at its menu and
 * picks campaign or survive with key presses. Most tests then stop the game thread with hold and
 * step the world cycle by cycle, setting and reading its fields directly. Scripted random numbers,
 * planted bonuses and enemies, and pixel reads of off-screen renders make movement, combat,
 * bonuses, the HUD, pause, sound and vibration checkable without timing luck. tearDown destroys
 * the MIDlet a test started, if that MIDlet is still the running one.
 */
package bloodymess;

import static bloodymess.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** Playing a game: campaign and survive, fighting, bonuses, pause, sound and vibration. */
public class GameTest {

	/**
	 * Keys from the main menu's first item: DOWN to New Game, FIRE, DOWN to Survive, FIRE.
	 */
	static final int[] SURVIVE = { DOWN, FIRE, DOWN, FIRE };
	/** The colour of each location's ground tile (tile 9) in its placeholder tile sheet. */
	private static final int[] GROUND = { 0x6b8e23, 0xc2b280, 0x707070, 0x5a3a1a };

	/**
	 * Null until a test starts the MIDlet; tearDown uses it to end that run.
	 */
	private Emulator emulator;

	@After
	public void tearDown() throws Exception {
		if (emulator != null)
			emulator.exit();
	}

	/** Random numbers that a test chooses, then zeros. */
	static class Script extends Random {
		private final int[] values;
		/**
		 * Index of the next scripted value; once it passes the end of values, nextInt returns 0
		 * from then on.
		 */
		private int next;

		Script(int... values) {
			this.values = values;
		}

		/**
		 * Only nextInt() is overridden; Random's other methods, such as nextInt(int), draw on
		 * next(bits) and so stay random.
		 */
		public int nextInt() {
			return next < values.length ? values[next++] : 0;
		}
	}

	/**
	 * Widens any boxed number, int or long alike, to int so assertions can compare fields of
	 * differing types.
	 */
	static int number(Object target, String path) throws Exception {
		return ((Number) get(target, path)).intValue();
	}

	/**
	 * Tells which location is loaded by matching one pixel of the tile sheet backgrImg against
	 * GROUND; returns the 1-based index, or 0 if no colour matches.
	 */
	private static int location(Object world) throws Exception {
		// The sampled point, x 8*27+13 and y 13, is the centre of the ninth 27-px tile in the
		// sheet's top row, which is tile 9.
		int[] pixel = new int[1];
		((Image) get(world, "backgrImg")).getRGB(pixel, 0, 1, 8 * 27 + 13, 13, 1, 1);
		// The pixel is masked to RGB before comparing, because getRGB also returns the alpha byte.
		for (int i = 0; i < GROUND.length; i++)
			if ((pixel[0] & 0xffffff) == GROUND[i])
				return i + 1;
		return 0;
	}

	/** Takes every enemy off the map and lets this many come back. */
	static Vector clearEnemies(Object world, int monsters) throws Exception {
		// This is the world's own Vector, so enemies the world spawns later appear in the returned
		// list too.
		Vector enemies = (Vector) get(world, "actorList");
		// Each enemy is also a layer in the world's LayerManager lm, so it is removed there as
		// well as from actorList.
		for (Object enemy : enemies)
			((LayerManager) get(world, "lm")).remove((Sprite) enemy);
		// monstersCurrent is then set to the given count; with 0 no enemy returns, with 1 exactly
		// one is let back.
		enemies.removeAllElements();
		set(world, "monstersCurrent", monsters);
		return enemies;
	}

	/** Puts a bonus of this type under the player and runs one cycle, in which the player picks it up. */
	static void give(Emulator emulator, Object world, int type) throws Exception {
		// The bonus is made at the player's top-left with the world's bonHp value; Emulator.make
		// picks the constructor by the argument types.
		Sprite player = (Sprite) get(world, "player");
		Object bonus = emulator.make("actors.Bonus", player.getX(), player.getY(), type, get(world, "bonHp"));
		set(world, "bonus", bonus);
		set(bonus, "isActive", true);
		// One cycle suffices because the bonus lies right on the player.
		step(world, 1);
		// The world drops its bonus reference on pick-up, which confirms the player took it.
		assertNull(get(world, "bonus"));
	}

	/**
	 * Waits for the InfoScreen, checks it is the mission brief and returns its lines of text.
	 */
	private Object brief() throws Exception {
		Object brief = emulator.waitFor("InfoScreen");
		assertEquals("Mission Brief", get(brief, "header"));
		return get(brief, "text");
	}

	@Test
	public void campaignStartNewSavesProgressZeroAndStartsMissionOne() throws Exception {
		emulator = Emulator.startAtMenu();
		// Progress 5 is saved first, so the assertion below shows that Start new overwrites it
		// with 0.
		emulator.callStatic("utils.CampaignStorage", "saveMission", 5);
		// DOWN to New Game, FIRE, FIRE on Campaign, DOWN to Start new, FIRE.
		emulator.press(DOWN, FIRE, FIRE, DOWN, FIRE);
		assertArrayEquals(new String[] { "Kill 100 monsters" }, (String[]) brief());
		assertEquals(0, emulator.callStatic("utils.CampaignStorage", "readSavedMission"));
		// FIRE dismisses the brief; play then waits for the game screen and its zoom-in.
		final Object world = get(emulator.play(FIRE), "world");
		assertEquals(1, location(world));
		assertEquals(0, get(world, "missionNumber"));
		assertEquals(1, get(world, "missionTarget"));
		assertEquals(100, get(world, "killsToWin"));
		assertEquals(100, get(world, "player.hpMax"));
		assertEquals(2, get(world, "player.speed"));
		// The game thread still runs here, so enemies arrive over time; the test waits until five
		// are on the map.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Vector) get(world, "actorList")).size() == 5;
			}
		}, 3000);
	}

	@Test
	public void campaignContinueStartsTheSavedMissionOnly() throws Exception {
		emulator = Emulator.startAtMenu();
		// Opens New Game, then Campaign, then presses FIRE on Continue before any mission is saved
		// in this test, and the campaign menu must stay up.
		emulator.press(DOWN, FIRE, FIRE, FIRE);
		assertEquals(Arrays.asList("Continue", "Start new", "back"),
				Arrays.asList((String[]) get(emulator.waitFor("Menu"), "menuList.items")));
		// Saving progress 4 now makes the next FIRE on Continue open mission 4, whose brief asks
		// for 200 kills.
		emulator.callStatic("utils.CampaignStorage", "saveMission", 4);
		emulator.press(FIRE);
		assertArrayEquals(new String[] { "Kill 200 monsters" }, (String[]) brief());
		Object world = get(emulator.play(FIRE), "world");
		assertEquals(4, get(world, "missionNumber"));
		assertEquals(200, get(world, "killsToWin"));
		assertEquals(2, location(world));
		assertEquals(4, call(emulator.midlet, "getCurrentMission"));
	}

	@Test
	public void surviveOpensALocationThatCampaignProgressUnlocks() throws Exception {
		emulator = Emulator.startAtMenu();
		// Each pair is saved progress and the highest location survive may open with it; only the
		// range 1 to that maximum is asserted.
		int[][] progressAndLocations = { { 0, 1 }, { 2, 1 }, { 3, 2 }, { 6, 3 }, { 9, 4 } };
		for (int[] unlocked : progressAndLocations) {
			emulator.callStatic("utils.CampaignStorage", "saveMission", unlocked[0]);
			Object world = get(emulator.play(SURVIVE), "world");
			int location = location(world);
			assertTrue("progress " + unlocked[0] + " gave level_" + location, location >= 1 && location <= unlocked[1]);
			assertEquals(2, get(world, "gameMode"));
			assertEquals(5, get(world, "monstersCurrent"));
			// Back leaves the game for the menu, so the next pass can press SURVIVE again.
			emulator.command(get(emulator.midlet, "backCommand"));
			emulator.waitFor("Menu");
		}
	}

	@Test
	public void playerWalksUntilWaterFiresAndReloads() throws Exception {
		emulator = Emulator.startAtMenu();
		Object game = emulator.play(SURVIVE);
		final Object world = get(game, "world");
		final Sprite player = (Sprite) get(world, "player");
		// Collects the pistol Player's events; sound starts off, as MenuTest's toggle shows, so
		// this set must stay empty.
		final Set<String> sounds = new HashSet<String>();
		((Player) ((Vector) get(world, "weaponSfx")).elementAt(0)).addPlayerListener(new PlayerListener() {
			public void playerUpdate(Player p, String event, Object data) {
				sounds.add(event);
			}
		});
		// world x is the map offset; it falls as the view scrolls right, which the check after the
		// key press relies on.
		Thread.sleep(1500);
		int viewX = number(world, "x");
		emulator.press(RIGHT);
		Thread.sleep(500);
		assertEquals(4, get(player, "direction"));
		assertEquals(true, get(player, "isMoving"));
		// 189 is the start position, 7*27.
		assertTrue(player.getX() > 189);
		assertTrue(number(world, "x") < viewX);

		// Column 15 starts at 15*27 = 405; walking right from 370 must stop with the player's
		// right edge short of that water.
		player.setPosition(370, 189);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(player, "isMoving").equals(false);
			}
		}, 3000);
		assertTrue(player.getX() > 370 && player.getX() + player.getWidth() < 15 * 27);

		// One shot takes one of the 10 patrons and puts a bullet in bulletList.
		emulator.press(FIRE);
		assertEquals(9, get(player, "patrons"));
		assertFalse(((Vector) get(world, "bulletList")).isEmpty());
		// Key 1 empties the clip, which starts a reload that brings patrons back to 10.
		emulator.press(KEY_1);
		assertEquals(0, get(player, "patrons"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return get(player, "patrons").equals(10);
			}
		}, 5000);
		assertTrue("sound is off", sounds.isEmpty());
	}

	@Test
	public void enemiesSpawnAtTheEdgesWalkAtThePlayerBiteAndDie() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Sprite player = (Sprite) get(world, "player");
		// One enemy is allowed back, and the next cycle spawns it.
		Vector enemies = clearEnemies(world, 1);
		step(world, 1);
		Sprite enemy = (Sprite) enemies.elementAt(0);
		// Adding the map offset turns the enemy's map position into a screen position.
		int x = enemy.getX() + number(world, "x"), y = enemy.getY() + number(world, "y");
		// The screen is 176 by 220; spawns may lie up to 10 px beyond it.
		assertTrue(x >= -10 && x <= 186 && y >= -10 && y <= 230);
		// The spawn must also lie outside the inner area 30 px from each edge, so at an edge.
		assertTrue(x < 30 || x > 146 || y < 30 || y > 190);

		// Manhattan distance to the player, which five cycles of walking must shrink.
		int distance = Math.abs(enemy.getX() - player.getX()) + Math.abs(enemy.getY() - player.getY());
		step(world, 5);
		assertTrue(Math.abs(enemy.getX() - player.getX()) + Math.abs(enemy.getY() - player.getY()) < distance);

		// 10 px to the right is in bite range; four cycles cover one bite period.
		enemy.setPosition(player.getX() + 10, player.getY());
		int hp = number(player, "hp");
		step(world, 4);
		assertTrue(number(player, "hp") < hp);

		// Freezing keeps the enemy in place so the shot fired to the right meets it.
		call(enemy, "setFreeze");
		enemy.setPosition(player.getX() + 40, player.getY());
		call(world, "setPlayerDirection", 4);
		long xp = (Long) get(player, "xp");
		call(world, "shoot", 0);
		step(world, 5);
		assertFalse(enemies.contains(enemy));
		assertEquals(1, get(world, "score"));
		// A kill pays 60 xp and leaves one corpse.
		assertEquals(xp + 60, get(player, "xp"));
		assertEquals(1, ((Vector) get(world, "corpseList")).size());
	}

	/** Reads the HUD's text: a mark for each character cell that the (plain block) font drew. */
	private static String cells(Image screen, int x, int y, int count) {
		// Each cell is 8 px wide; its centre, offset 4 on each axis, is white only if the font
		// drew a glyph there.
		StringBuilder drawn = new StringBuilder();
		int[] pixel = new int[1];
		for (int i = 0; i < count; i++) {
			screen.getRGB(pixel, 0, 1, x + i * 8 + 4, y + 4, 1, 1);
			drawn.append((pixel[0] & 0xffffff) == 0xffffff ? '#' : ' ');
		}
		return drawn.toString();
	}

	/**
	 * Returns the RGB of one pixel, with the alpha byte masked off.
	 */
	private static int colour(Image screen, int x, int y) {
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xffffff;
	}

	@Test
	public void hudShowsHpKillsPatronsXpLevelAndPerk() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Object player = get(world, "player");
		// No enemies are left to spawn, so nothing covers the HUD.
		clearEnemies(world, 0);
		set(world, "score", 7);
		// Perk 2 shows the freeze icon; its charge bar is green when full.
		call(player, "setSelectedPerk", 2);
		// An off-screen image of the 176 by 220 screen size, so pixels can be read after
		// rendering.
		Image screen = Image.createImage(176, 220);
		call(world, "renderWorld", screen.getGraphics());
		assertEquals("### ###  ", cells(screen, 0, 0, 9)); // XP: 350
		assertEquals("#### #  ", cells(screen, 0, 10, 8)); // LVL: 1
		assertEquals("### ", cells(screen, 18, 208, 4)); // 200 hp
		assertEquals("# ", cells(screen, 22, 200, 2)); // 7 kills
		assertEquals("## ", cells(screen, 137, 208, 3)); // 10 patrons
		assertEquals(0xa0e0ff, colour(screen, 160, 10)); // freeze perk icon
		assertEquals(0x00ff00, colour(screen, 160, 26)); // charged

		// An empty clip swaps the patron count for the reload icon; with perkRecharge 90 the
		// charge bar turns partly red, at x 154 but not at 164.
		call(player, "resetPatrons");
		set(player, "perkRecharge", 90);
		call(world, "renderWorld", screen.getGraphics());
		assertEquals(0xffff00, colour(screen, 140, 210)); // reload icon
		assertEquals(0xff0000, colour(screen, 154, 26)); // recharging
		assertNotEquals(0xff0000, colour(screen, 164, 26));
	}

	@Test
	public void levelIsParsedWithWaterBorderAndPlayerStart() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		TiledLayer background = (TiledLayer) get(world, "background");
		TiledLayer foreground = (TiledLayer) get(world, "foreground");
		// TiledLayer animated tiles have negative indices, so the water tile must be below 0.
		int water = (Integer) get(world, "waterTile");
		assertTrue(water < 0);
		// Row 0 and column 15 are water; row 7 from column 1 to 14 is ground tile 9 with an empty
		// foreground (i % 14 + 1 covers columns 1 to 14).
		for (int i = 0; i < 16; i++) {
			assertEquals(water, background.getCell(i, 0));
			assertEquals(water, background.getCell(15, i));
			assertEquals(9, background.getCell(i % 14 + 1, 7));
			assertEquals(0, foreground.getCell(i, 7));
		}
		Sprite player = (Sprite) get(world, "player");
		// The player starts at tile (7, 7), 27 px per tile.
		assertEquals(7 * 27, player.getX());
		assertEquals(7 * 27, player.getY());
		// Two cycles advance the water animation by one frame; frame 8 wraps to 1.
		int frame = background.getAnimatedTile(water);
		step(world, 2);
		assertEquals(frame % 8 + 1, background.getAnimatedTile(water));
	}

	@Test
	public void waterAndTheMapEdgeStopThePlayer() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Sprite player = (Sprite) get(world, "player");
		int[][] stops = { // x, y, direction, whether the next step of 2 px is blocked
				{ 100, 28, 1, 1 }, { 100, 29, 1, 0 }, { 100, 385, 2, 1 }, { 100, 384, 2, 0 },
				{ 28, 100, 3, 1 }, { 29, 100, 3, 0 }, { 385, 100, 4, 1 }, { 384, 100, 4, 0 } };
		// Each pair sits either side of where a 2-px step first reaches water: moving up from y 28
		// would reach 26, inside the water row ending at 27, while from 29 it stops at 27.
		for (int[] stop : stops) {
			player.setPosition(stop[0], stop[1]);
			assertEquals(Arrays.toString(stop), stop[3] == 1, call(world, "collidesWith", player, stop[2], 2));
		}
		TiledLayer background = (TiledLayer) get(world, "background");
		// getTile returns -1 for a pixel outside the map, at x -1 or y 432 = 16*27.
		assertEquals(-1, emulator.callStatic("game.World", "getTile", background, -1, 100, 27));
		assertEquals(-1, emulator.callStatic("game.World", "getTile", background, 100, 432, 27));
		// x 404 lies in column 14, ground; 405 is the first pixel of column 15, water.
		assertEquals(9, emulator.callStatic("game.World", "getTile", background, 404, 100, 27));
		assertEquals(get(world, "waterTile"), emulator.callStatic("game.World", "getTile", background, 405, 100, 27));
	}

	@Test
	public void enemyStatsFollowLevelAndType() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Image image = (Image) get(world, "mutant");
		int[][] stats = { // type, level, hp, damage, speed
				{ 1, 1, 10, 2, 1 }, { 2, 4, 17, 2, 1 }, { 3, 6, 33, 5, 1 }, { 1, 8, 42, 3, 1 }, { 3, 9, 46, 5, 2 },
				{ 2, 11, 50, 5, 2 }, { 1, 16, 60, 6, 3 } };
		for (int[] s : stats) {
			// The constructor arguments are position, type, level and image.
			Object enemy = emulator.make("actors.Enemy", 0, 0, s[0], s[1], image);
			assertArrayEquals(Arrays.toString(s), s,
					new int[] { s[0], s[1], number(enemy, "hp"), number(enemy, "dm"), number(enemy, "speed") });
		}
		Image bossImage = (Image) get(world, "boss");
		// Bosses use another constructor that takes the image before the level; levels 4 and 8
		// give different hp, damage and speed.
		Object boss = emulator.make("actors.Enemy", 0, 0, 4, bossImage, 4, 36, 36);
		assertArrayEquals(new int[] { 440, 5, 1 },
				new int[] { number(boss, "hp"), number(boss, "dm"), number(boss, "speed") });
		boss = emulator.make("actors.Enemy", 0, 0, 4, bossImage, 8, 36, 36);
		assertArrayEquals(new int[] { 680, 9, 2 },
				new int[] { number(boss, "hp"), number(boss, "dm"), number(boss, "speed") });
	}

	@Test
	public void enemyBitesInRangeEveryFourthCycleUnlessFrozen() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Object enemy = emulator.make("actors.Enemy", 100, 100, 1, 1, get(world, "mutant"));
		// Enemy at (100, 100): targets 18 px away on one axis are out of range, 17 px away are in
		// range.
		assertEquals(0, call(enemy, "bite", 100, 118, emulator.midlet));
		assertEquals(0, call(enemy, "bite", 82, 100, emulator.midlet));
		// In range, the first three attempts still get 0, each followed by a cycle.
		for (int i = 0; i < 3; i++) {
			assertEquals(0, call(enemy, "bite", 117, 100, emulator.midlet));
			call(enemy, "cycle", 100L, 117, 100);
		}
		// The fourth attempt deals 2 damage; an immediate retry gets 0, so the wait restarts after
		// a bite.
		assertEquals(2, call(enemy, "bite", 83, 117, emulator.midlet));
		assertEquals(0, call(enemy, "bite", 83, 117, emulator.midlet));
		for (int i = 0; i < 3; i++)
			call(enemy, "cycle", 100L, 117, 100);
		// After three more cycles a bite would be due, but freezing stops it.
		call(enemy, "setFreeze");
		assertEquals(0, call(enemy, "bite", 117, 100, emulator.midlet));

		Object player = get(world, "player");
		call(player, "setDirection", 4);
		call(player, "setMoving", true);
		// A hit from direction 4, the way the player walks, leaves it moving; a hit from direction
		// 3 stops it.
		call(player, "recieveDamage", 2, 4);
		assertEquals(true, get(player, "isMoving"));
		call(player, "recieveDamage", 2, 3);
		assertEquals(false, get(player, "isMoving"));
	}

	@Test
	public void oneBonusAtATimeOnTheMiddleTilesLivesItsSpanAndIsPickedByWalking() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Sprite player = (Sprite) get(world, "player");
		clearEnemies(world, 0);
		set(world, "x", -100);
		set(world, "y", -100);
		set(world, "rnd", new Script(10, 0, 13, 148)); // world tile (4, 9)
		// The script points at world tile (4, 9), not a middle tile, so no bonus appears.
		step(world, 1);
		assertNull(get(world, "bonus"));

		set(world, "x", -100);
		set(world, "y", -100);
		set(world, "rnd", new Script(10, 2, 148, 148)); // world tile (9, 9)
		step(world, 1);
		Sprite bonus = (Sprite) get(world, "bonus");
		assertEquals(3, call(bonus, "getType"));
		assertEquals(248, bonus.getX());
		assertEquals(248, bonus.getY());
		set(world, "rnd", new Script(10, 5, 148, 100));
		Set<Integer> frames = new HashSet<Integer>();
		for (int i = 0; i < 10; i++) {
			step(world, 1);
			assertSame(bonus, get(world, "bonus"));
			frames.add(bonus.getFrame());
		}
		// The bonus animates through four frames within ten cycles.
		assertEquals(4, frames.size());
		// After 1 + 10 + 138 = 149 cycles it is still there; the 150th removes and deactivates it.
		step(world, 138);
		assertSame(bonus, get(world, "bonus"));
		step(world, 1);
		assertNull(get(world, "bonus"));
		assertEquals(false, get(bonus, "isActive"));

		// The player faces right and walks; the script puts the new bonus 40 px ahead.
		player.setPosition(189, 189);
		set(world, "x", -100);
		set(world, "y", -100);
		set(world, "rnd", new Script(10, 2, 129, 89)); // 40 px right of the player
		call(world, "setPlayerDirection", 4);
		call(world, "setPlayerMoving", true);
		set(world, "xpNext", 100000L);
		long xp = (Long) get(player, "xp");
		// Ten cycles leave the bonus in place and two more let the walking player reach and take
		// it; the scripted value 2 again gives type 3, worth 805 xp as in
		// eachBonusDoesWhatWorldSays.
		step(world, 10);
		assertNotNull(get(world, "bonus"));
		step(world, 2);
		assertNull(get(world, "bonus"));
		assertEquals(xp + 805, get(player, "xp"));

		// checkPick accepts positions up to 19 px from the bonus at (100, 100) on one axis and
		// rejects 20.
		Object probe = emulator.make("actors.Bonus", 100, 100, 1, get(world, "bonHp"));
		int[][] picks = { { 119, 100, 1 }, { 120, 100, 0 }, { 81, 100, 1 }, { 80, 100, 0 }, { 100, 119, 1 },
				{ 100, 120, 0 }, { 100, 81, 1 }, { 100, 80, 0 } };
		for (int[] pick : picks)
			assertEquals(Arrays.toString(pick), pick[2] == 1, call(probe, "checkPick", pick[0], pick[1]));
	}

	/**
	 * Compares weapon, clip, damage and fire delay as one array, so a failure shows all four.
	 */
	private void assertWeapon(Object world, int weapon, int patrons, int damage, int delay) throws Exception {
		assertArrayEquals(new int[] { weapon, patrons, damage, delay }, new int[] { number(world, "weapon"),
				number(world, "player.patrons"), number(world, "weaponDm"), number(world, "fireDelayLength") });
	}

	@Test
	public void eachBonusDoesWhatWorldSays() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Object player = get(world, "player");
		Vector enemies = clearEnemies(world, 0);
		set(world, "xpNext", 100000L);
		// From 50 hp, 200 less 150, a type 1 bonus gives 70; at 195 it tops up to 200 and pays 300
		// xp.
		call(player, "addHp", -150);
		give(emulator, world, 1);
		assertEquals(70, get(player, "hp"));
		call(player, "addHp", 125);
		long xp = (Long) get(player, "xp");
		give(emulator, world, 1);
		assertEquals(200, get(player, "hp"));
		assertEquals(xp + 300, get(player, "xp"));

		// Type 2 gives weapon 2 with 30 patrons, damage 5 and delay 3; a second one pays 305 xp,
		// making 605.
		give(emulator, world, 2);
		assertWeapon(world, 2, 30, 5, 3);
		give(emulator, world, 2);
		assertEquals(xp + 605, get(player, "xp"));
		// Type 3 pays 805 xp, types 4 and 9 each add a skill point, type 5 gives weapon 3 and type
		// 7 weapon 5.
		give(emulator, world, 3);
		assertEquals(xp + 1410, get(player, "xp"));
		give(emulator, world, 4);
		assertEquals(1, get(player, "skillPoints"));
		give(emulator, world, 5);
		assertWeapon(world, 3, 40, 3, 2);
		give(emulator, world, 7);
		assertWeapon(world, 5, 30, 10, 2);
		// Weapon 5's shot uses the fireball image and travels 40.
		call(world, "shoot", 0);
		Object flame = ((Vector) get(world, "bulletList")).lastElement();
		assertSame(get(world, "fireball"), get(flame, "img"));
		assertEquals(40, get(flame, "distance"));
		give(emulator, world, 9);
		assertEquals(2, get(player, "skillPoints"));
		assertArrayEquals(new int[4], (int[]) get(player, "specialPerks"));

		step(world, 5); // the flame burns out before it can hit the new monsters
		set(world, "monstersCurrent", 3);
		// Three monsters are let back and spawn in three cycles, into the same enemies Vector.
		step(world, 3);
		// Type 8 freezes every enemy for 80; type 10 drives every enemy's hp to -490.
		give(emulator, world, 8);
		for (Object enemy : enemies)
			assertEquals(80, get(enemy, "isFreezed"));
		give(emulator, world, 10);
		for (Object enemy : enemies)
			assertEquals(-490, get(enemy, "hp"));
		Image screen = Image.createImage(176, 220);
		// Each render advances nukeBlast; the centre pixel is orange on every fourth frame and
		// yellow otherwise.
		for (int frame = 1; frame < 10; frame++) {
			assertEquals(frame, get(world, "nukeBlast"));
			call(world, "renderWorld", screen.getGraphics());
			assertEquals(frame % 4 == 0 ? 0xff6a00 : 0xffd800, colour(screen, 88, 110));
		}
		call(world, "renderWorld", screen.getGraphics());
		assertEquals(10, get(world, "nukeBlast"));
		// Once the blast reaches 10, two cycles count the three kills into score.
		step(world, 2);
		assertEquals(3, get(world, "score"));
	}

	@Test
	public void bfgShootsPlasmaThatExplodes() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Sprite player = (Sprite) get(world, "player");
		Vector enemies = clearEnemies(world, 0);
		// Type 6 gives weapon 4: 5 patrons, damage 15, delay 7.
		give(emulator, world, 6);
		assertWeapon(world, 4, 5, 15, 7);
		// Two frozen enemies stand 40 and 55 px right of the player, in the plasma's path.
		for (int i = 0; i < 2; i++) {
			Object enemy = emulator.make("actors.Enemy", player.getX() + 40 + 15 * i, player.getY(), 1, 1,
					get(world, "mutant"));
			call(enemy, "setFreeze");
			enemies.addElement(enemy);
		}
		call(world, "setPlayerDirection", 4);
		call(world, "shoot", 0);
		Object plasma = ((Vector) get(world, "bulletList")).lastElement();
		assertSame(get(world, "plasma"), get(plasma, "img"));
		assertEquals(2, get(plasma, "type"));
		// After four cycles the plasma has burst into one effect; ten more kill both enemies and
		// clear the effect.
		step(world, 4);
		assertEquals(1, ((Vector) get(world, "effects")).size());
		step(world, 10);
		assertTrue(enemies.isEmpty());
		assertEquals(2, get(world, "score"));
		assertTrue(((Vector) get(world, "effects")).isEmpty());
	}

	@Test
	public void backPausesTheGameAndContinueResumesIt() throws Exception {
		emulator = Emulator.startAtMenu();
		Object game = emulator.play(SURVIVE);
		Sprite player = (Sprite) get(game, "world.player");
		// The player starts walking right, so any movement during the pause would show.
		emulator.press(RIGHT);
		emulator.command(get(emulator.midlet, "backCommand"));
		emulator.waitFor("Menu");
		assertEquals(true, call(game, "getPause"));
		int x = player.getX();
		Thread.sleep(500);
		assertEquals(x, player.getX());
		// FIRE on the menu's first item, Continue, must resume the same GameScreen, and the walk
		// goes on.
		emulator.press(FIRE);
		assertSame(game, emulator.waitFor("GameScreen"));
		assertEquals(false, call(game, "getPause"));
		Thread.sleep(500);
		assertTrue(player.getX() > x);
	}

	@Test
	public void soundPlaysAndBitesVibrateWhenSwitchedOn() throws Exception {
		emulator = Emulator.startAtMenu();
		// Turns Vibro and then Sound on in Options and goes back to the main menu.
		emulator.press(DOWN, DOWN, FIRE, FIRE, FIRE, DOWN, FIRE, FIRE, DOWN, FIRE);
		Object game = emulator.play(SURVIVE);
		Object world = get(game, "world");
		final Set<Integer> played = new HashSet<Integer>();
		final Vector sfx = (Vector) get(world, "weaponSfx");
		// Records which of the seven weapon sounds report any event.
		for (int i = 0; i < 7; i++) {
			((Player) sfx.elementAt(i)).addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player player, String event, Object data) {
					played.add(sfx.indexOf(player));
				}
			});
		}
		// The pistol shot is fired while the game loop still runs.
		emulator.press(FIRE); // pistol
		hold(game);
		Sprite player = (Sprite) get(world, "player");
		clearEnemies(world, 0);
		give(emulator, world, 2); // pick-up
		call(world, "shoot", 0); // machine gun
		give(emulator, world, 6);
		call(world, "shoot", 0); // phaser
		give(emulator, world, 7);
		call(world, "shoot", 0); // burn
		give(emulator, world, 10); // explosion

		// The device is swapped for a proxy that counts vibrate calls and forwards every call;
		// finally restores the real device even if stepping fails.
		final int[] vibrations = { 0 };
		final Device device = DeviceFactory.getDevice();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("vibrate"))
							vibrations[0]++;
						return method.invoke(device, args);
					}
				}));
		try {
			((Vector) get(world, "bulletList")).removeAllElements();
			((Vector) get(world, "actorList")).addElement(emulator.make("actors.Enemy", player.getX() + 10, player.getY(), 1, 1,
					get(world, "mutant")));
			// The enemy 10 px away bites within four cycles.
			step(world, 4);
		} finally {
			DeviceFactory.setDevice(device);
		}
		assertTrue(vibrations[0] > 0);
		// Dropping hp far below zero makes the next cycle play the scream.
		call(get(world, "player"), "addHp", -1000);
		step(world, 1); // scream
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return played.size() == 7;
			}
		}, 3000);
		// sounds that could not be created leave the list short: the shot goes on without its sound
		Vector bullets = (Vector) get(world, "bulletList");
		// With weaponSfx empty, a shot must still add its bullet.
		bullets.removeAllElements();
		sfx.removeAllElements();
		call(world, "shoot", 0);
		assertEquals(1, bullets.size());
	}
}
