/*
 * Tests for level-ups, the stats and perk screens, perk effects, mission and campaign ends, death
 * splashes and saved scores, each driving a real game through an Emulator. A test starts at the
 * menu, gets into a game with play and a key sequence, and takes the world with hold. It then sets
 * fields or calls methods through the statically imported get, set, call and number helpers, and
 * advances the game with step(world, n). The emulator is kept in a field so that tearDown can exit
 * it after every test.
 */
package bloodymess;

import static bloodymess.Emulator.*;
import static bloodymess.GameTest.*;
import static org.junit.Assert.*;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Test;

/** Level-up, perks, mission end, death and high score. */
public class ProgressTest {

	/**
	 * Menu keys passed to play by the campaign tests; games started this way report mission
	 * numbers and mission splash texts, where SURVIVE games do not.
	 */
	private static final int[] CAMPAIGN_START_NEW = { DOWN, FIRE, FIRE, DOWN, FIRE, FIRE };

	/**
	 * JUnit makes a new instance for each test, so this stays null when startAtMenu throws, and
	 * tearDown checks for that.
	 */
	private Emulator emulator;

	@After
	public void tearDown() throws Exception {
		if (emulator != null)
			emulator.exit();
	}

	/** Gives the player just enough XP for the next level and runs the cycle that levels up. */
	private static void levelUp(Object world, int fromLevel) throws Exception {
		// Setting XP to exactly xpNext is enough for one level, and a single step lets the world
		// notice it; a test asks for level n by passing n - 1.
		Object player = get(world, "player");
		call(player, "setLevel", fromLevel);
		call(player, "setXp", get(world, "xpNext"));
		step(world, 1);
	}

	/**
	 * The order here (hpMax, dm, speed, specialSlots, skillPoints) is the order of the expected
	 * arrays in the tests.
	 */
	private int[] stats(Object player) throws Exception {
		return new int[] { number(player, "hpMax"), number(player, "dm"), number(player, "speed"),
				number(player, "specialSlots"), number(player, "skillPoints") };
	}

	@Test
	public void levelUpOpensTheStatsScreenWhosePointsApplyOnLeave() throws Exception {
		emulator = Emulator.startAtMenu();
		Object game = emulator.play(SURVIVE);
		Object world = hold(game);
		Object player = get(world, "player");
		levelUp(world, 1);
		assertEquals(2, get(player, "lv"));
		assertEquals(1, get(player, "skillPoints"));
		// The game stays paused from the level-up until the stats screen is left.
		assertEquals(true, call(game, "getPause"));
		emulator.waitFor("StatsScreen");
		// The one point goes to HP and comes back, goes to HP again, and FIRE leaves; hpMax goes
		// 200 to 210 and no points are left.
		emulator.press(RIGHT, LEFT, RIGHT, UP, FIRE);
		assertSame(game, emulator.waitFor("GameScreen"));
		assertEquals(false, call(game, "getPause"));
		assertArrayEquals(new int[] { 210, 0, 2, 0, 0 }, stats(player));
		// hp follows the new maximum once the screen is left.
		assertEquals(210, get(player, "hp"));
	}

	@Test
	public void statsScreenCostsAndCaps() throws Exception {
		emulator = Emulator.startAtMenu();
		Object game = emulator.play(SURVIVE);
		Object world = hold(game);
		Object player = get(world, "player");
		// A screen built straight from the player starts its HP column at the player's current
		// 200.
		Object screen = emulator.make("ui.StatsScreen", game, 176, 220, player);
		assertEquals(200, get(screen, "cHp"));

		call(player, "setSkillPoints", 23);
		call(player, "setSpecialSlots", 3);
		// The level-up adds one point, so 24 are available; 23 points and 3 slots are set first so
		// that the caps can be reached.
		levelUp(world, 1);
		emulator.waitFor("StatsScreen");
		emulator.press(RIGHT, LEFT, LEFT); // HP: 1 point for 10, back, and no lower than it was
		emulator.press(DOWN, RIGHT); // DM: 1 point for 5
		// Speed starts at 2, so three presses reach the cap of 5 for 12 points, leaving 11, and
		// the fourth press does nothing.
		emulator.press(DOWN, RIGHT, RIGHT, RIGHT, RIGHT); // SP: 4 points for 1, up to 5
		emulator.press(DOWN, RIGHT, RIGHT, LEFT); // SL: 4 points for a slot, up to 4, and back
		assertEquals(false, call(player, "isNewPerkSlot"));
		// Slot 4 again costs 4, leaving the 7 in the final array; isNewPerkSlot turns true only
		// after FIRE applies the choices.
		emulator.press(RIGHT, DOWN, FIRE);
		emulator.waitFor("GameScreen");
		assertArrayEquals(new int[] { 200, 5, 5, 4, 7 }, stats(player));
		assertEquals(true, call(player, "isNewPerkSlot"));
	}

	@Test
	public void xpThresholdsBossesAndMoreMonstersByLevel() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Vector enemies = clearEnemies(world, 0);
		// Twelve frozen enemies fill the list up to monstersLimit, so a requested boss stays
		// requested and can be asserted.
		for (int i = 0; i < 12; i++) {
			enemies.addElement(emulator.make("actors.Enemy", 0, 0, 1, 1, get(world, "mutant")));
			call(enemies.lastElement(), "setFreeze");
		}
		set(world, "monstersLimit", 12);
		int[][] levels = { // new level, next XP, whether a boss comes
				{ 2, 1000, 0 }, { 5, 2500, 0 }, { 10, 5000, 1 }, { 15, 7500, 0 }, { 20, 10000, 1 }, { 21, 12600, 0 },
				{ 30, 18000, 1 }, { 35, 21000, 0 }, { 40, 24000, 1 }, { 41, 32800, 0 }, { 45, 36000, 1 },
				{ 60, 48000, 1 }, { 61, 91500, 0 } };
		for (int[] level : levels) {
			set(world, "monstersCurrent", 4);
			set(world, "requestBoss", false);
			levelUp(world, level[0] - 1);
			assertEquals("level " + level[0], level[1], number(world, "xpNext"));
			assertEquals("level " + level[0], level[2] == 1, get(world, "requestBoss"));
			// From a reset of 4, the monster count rises by 2 only on levels divisible by 5.
			assertEquals("level " + level[0], level[0] % 5 == 0 ? 6 : 4, get(world, "monstersCurrent"));
		}
		set(world, "monstersCurrent", 11);
		enemies.removeAllElements();
		// Level 50 divides by 5, but 11 + 2 would pass the limit of 12, so the count stays at 11.
		levelUp(world, 49);
		assertEquals(11, get(world, "monstersCurrent"));
		// With the list emptied, the boss request is served within the same step: type 4, 36 wide,
		// and the flag is cleared.
		Sprite boss = (Sprite) enemies.elementAt(0);
		assertEquals(4, call(boss, "getType"));
		assertEquals(36, boss.getWidth());
		assertEquals(false, get(world, "requestBoss"));
	}

	/**
	 * Waits for the perk screen and for its opening animation, during which it takes no keys. The game canvas keeps
	 * 7 latched when its poll fell between the press and the release; reading its keys here, as it would on resume,
	 * lets it not open the screen again.
	 */
	private Object perkScreenOpened(Object game) throws Exception {
		final Object screen = emulator.waitFor("PerkScreen");
		call(game, "getKeyStates");
		// Polls until curAnimIndex reaches 40, the end of the opening animation; the second
		// argument bounds the wait.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Integer) get(screen, "curAnimIndex") == 40;
			}
		}, 8000);
		return screen;
	}

	@Test
	public void perkScreenChoosesASlotsPerkAndThreeUsesIt() throws Exception {
		emulator = Emulator.startAtMenu();
		Object game = emulator.play(SURVIVE);
		Object world = get(game, "world");
		Object player = get(world, "player");
		set(world, "xpNext", 100000L);
		clearEnemies(world, 0);
		call(player, "setSpecialSlots", 2);
		int[] perks = (int[]) get(player, "specialPerks");
		perks[0] = 2;
		perks[1] = 3;
		emulator.press(KEY_7);
		perkScreenOpened(game);
		assertEquals(true, call(game, "getPause"));
		// Closing with 7 selects nothing, so selectedPerk stays 0.
		emulator.press(KEY_7);
		assertSame(game, emulator.waitFor("GameScreen"));
		assertEquals(0, get(player, "selectedPerk"));

		emulator.press(KEY_7);
		Object screen = perkScreenOpened(game);
		// LEFT at the first slot stays at index 0; RIGHT then moves to slot 1, which holds perk 3.
		emulator.press(DOWN, LEFT);
		assertEquals(0, get(screen, "selectedItem"));
		emulator.press(RIGHT, FIRE);
		assertSame(game, emulator.waitFor("GameScreen"));
		assertEquals(3, get(player, "selectedPerk"));

		call(player, "addHp", -100);
		call(player, "setXp", 2500L);
		// Perk 3 trades 2000 XP for 50 HP: hp 100 becomes 150, XP 2500 becomes 500, and a recharge
		// starts.
		emulator.press(KEY_3);
		assertEquals(150, get(player, "hp"));
		assertEquals(500L, get(player, "xp"));
		assertTrue(number(player, "perkRecharge") > 0);
	}

	@Test
	public void eachPerkWorksNearThePlayerThenRecharges() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Sprite player = (Sprite) get(world, "player");
		Vector enemies = clearEnemies(world, 0);
		Vector bullets = (Vector) get(world, "bulletList");

		call(player, "setSelectedPerk", 1);
		call(world, "shoot", 1);
		assertEquals(1, bullets.size());
		assertEquals(1, get(bullets.elementAt(0), "type"));
		assertSame(get(world, "fireball"), get(bullets.elementAt(0), "img"));
		// While recharging, a second shot adds no bullet.
		call(world, "shoot", 1);
		assertEquals(1, bullets.size());
		bullets.removeAllElements();
		// The recharge counts down during steps; after 180 steps it is back to 0.
		step(world, 180);
		assertEquals(0, get(player, "perkRecharge"));
		// Near sits at +49 on both axes and far at +50 on x alone; perks 2 and 4 reach the first
		// and not the second.
		Object near = emulator.make("actors.Enemy", player.getX() + 49, player.getY() - 49, 1, 1, get(world, "mutant"));
		Object far = emulator.make("actors.Enemy", player.getX() + 50, player.getY(), 1, 1, get(world, "mutant"));
		enemies.addElement(near);
		enemies.addElement(far);

		call(player, "setSelectedPerk", 2);
		call(world, "shoot", 1);
		assertEquals(80, get(near, "isFreezed"));
		assertEquals(0, get(far, "isFreezed"));
		set(player, "perkRecharge", 0);

		call(player, "setSelectedPerk", 4);
		call(world, "shoot", 1);
		assertEquals(50, get(near, "isScared"));
		assertEquals(0, get(far, "isScared"));
		set(player, "perkRecharge", 0);

		call(player, "setSelectedPerk", 3);
		call(player, "addHp", -100);
		// With 1999 XP the perk does nothing and no recharge starts.
		call(player, "setXp", 1999L);
		call(world, "shoot", 1);
		assertEquals(100, get(player, "hp"));
		assertEquals(0, get(player, "perkRecharge"));
		call(player, "setXp", 2000L);
		// At 180 HP, +50 is capped at the 200 maximum; the full 2000 XP is spent, and the recharge
		// is set to 180.
		call(player, "addHp", 80);
		call(world, "shoot", 1);
		assertEquals(200, get(player, "hp"));
		assertEquals(0L, get(player, "xp"));
		assertEquals(180, get(player, "perkRecharge"));
	}

	@Test
	public void newPerkBonusFillsTheFirstEmptySlot() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		Object player = get(world, "player");
		clearEnemies(world, 0);
		call(player, "setSpecialSlots", 3);
		int[] perks = (int[]) get(player, "specialPerks");
		perks[1] = 1;
		set(world, "rnd", new Script(0, 2, 3, 1));
		give(emulator, world, 9); // fireball, which the player has
		// A perk already held is not added a second time.
		assertArrayEquals(new int[] { 0, 1, 0, 0 }, perks);
		give(emulator, world, 9); // regeneration
		assertArrayEquals(new int[] { 3, 1, 0, 0 }, perks);
		// Adding a perk opens the perk screen.
		emulator.waitFor("PerkScreen");
		give(emulator, world, 9); // fear
		assertArrayEquals(new int[] { 3, 1, 4, 0 }, perks);
		give(emulator, world, 9); // freeze: no slot is left
		// Three slots use indexes 0 to 2, so index 3 is never filled and freeze is dropped.
		assertArrayEquals(new int[] { 3, 1, 4, 0 }, perks);
		assertEquals(4, get(player, "skillPoints"));
	}

	@Test
	public void missionCompletedSavesTheNextMissionAndStartsItFromItsBrief() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(CAMPAIGN_START_NEW));
		set(world, "score", 100);
		step(world, 1);
		Object splash = emulator.waitFor("ScrSplash");
		assertEquals("mission completed!", get(splash, "comment"));
		assertEquals(100, get(splash, "score"));
		assertEquals(1, emulator.callStatic("utils.CampaignStorage", "readSavedMission"));
		emulator.press(FIRE);
		Object brief = emulator.waitFor("InfoScreen");
		assertArrayEquals(new String[] { "Reach 11th level" }, (String[]) get(brief, "text"));
		// FIRE on the brief starts the saved mission 1, whose target 2 is a level to reach.
		world = get(emulator.play(FIRE), "world");
		assertEquals(1, get(world, "missionNumber"));
		assertEquals(2, get(world, "missionTarget"));
	}

	@Test
	public void eachMissionTargetEndsTheMission() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(CAMPAIGN_START_NEW));
		set(world, "score", 99);
		step(world, 1);
		assertEquals(0, call(emulator.midlet, "getCurrentMission"));

		set(world, "missionTarget", 2);
		set(world, "levelToWin", 3);
		// Target 2 ends the mission only once the level reaches levelToWin.
		call(get(world, "player"), "setLevel", 2);
		step(world, 1);
		assertEquals(0, call(emulator.midlet, "getCurrentMission"));
		call(get(world, "player"), "setLevel", 3);
		step(world, 1);
		assertEquals(1, call(emulator.midlet, "getCurrentMission"));

		set(world, "missionTarget", 3);
		set(world, "surviveToWin", 2L);
		// With surviveToWin at 2, one step is not enough and a second ends mission 1 and saves 2.
		step(world, 1);
		assertEquals(1, call(emulator.midlet, "getCurrentMission"));
		step(world, 1);
		assertEquals(2, call(emulator.midlet, "getCurrentMission"));
		assertEquals(2, emulator.callStatic("utils.CampaignStorage", "readSavedMission"));
	}

	@Test
	public void killsDoNotEndSurvive() throws Exception {
		emulator = Emulator.startAtMenu();
		Object game = emulator.play(SURVIVE);
		Object world = hold(game);
		set(world, "score", 100);
		step(world, 1);
		assertSame(game, emulator.current());
	}

	@Test
	public void lastMissionCompletesTheCampaignAndReturnsToTheMenu() throws Exception {
		emulator = Emulator.startAtMenu();
		emulator.callStatic("utils.CampaignStorage", "saveMission", 11);
		// A different key sequence from CAMPAIGN_START_NEW continues from the saved mission 11.
		Object world = hold(emulator.play(DOWN, FIRE, FIRE, FIRE, FIRE));
		assertEquals(11, get(world, "missionNumber"));
		call(get(world, "player"), "setLevel", 41);
		step(world, 1);
		assertEquals("Campaign completed!", get(emulator.waitFor("ScrSplash"), "comment"));
		// The saved mission is left at 11 after the campaign is completed.
		assertEquals(11, emulator.callStatic("utils.CampaignStorage", "readSavedMission"));
		emulator.press(FIRE);
		emulator.waitFor("Menu");
	}

	@Test
	public void deathShowsTheReaperAndKeepsTheHighScore() throws Exception {
		emulator = Emulator.startAtMenu();
		Object game = emulator.play(SURVIVE);
		Object world = get(game, "world");
		set(world, "score", 250);
		call(get(world, "player"), "addHp", -1000);
		Object splash = emulator.waitFor("ScrSplash");
		assertSame(get(world, "reaper"), get(splash, "splashImg"));
		assertEquals("Dead,but satisfied", get(splash, "comment"));
		assertEquals(250, get(splash, "score"));
		assertEquals(1, get(splash, "level"));
		emulator.press(FIRE);
		emulator.waitFor("Menu");
		// This menu entry shows the high score followed by the last game played.
		emulator.press(UP, UP, FIRE);
		Object info = emulator.waitFor("InfoScreen");
		assertArrayEquals(new String[] { "Level: 1", "Score: 250", "", "Last played:", "", "Level: 1", "Score: 250" },
				(String[]) get(info, "text"));
	}

	@Test
	public void campaignDeathSaysMissionFailed() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(CAMPAIGN_START_NEW));
		call(get(world, "player"), "addHp", -1000);
		step(world, 1);
		assertEquals("Mission failed!", get(emulator.waitFor("ScrSplash"), "comment"));
	}

	@Test
	public void rankFollowsTheScoreAndOnlyAHigherScoreIsKept() throws Exception {
		emulator = Emulator.startAtMenu();
		Object world = hold(emulator.play(SURVIVE));
		call(get(world, "player"), "addHp", -1000);
		Object[][] ranks = { { 0, "Live fast.Die hard" }, { 199, "Live fast.Die hard" },
				{ 200, "Dead,but satisfied" }, { 499, "Dead,but satisfied" }, { 500, "Death with honor" },
				{ 999, "Death with honor" }, { 1000, "Real killer!" }, { 1500, "Real killer!" },
				{ 1501, "Everyone is dead!" } };
		for (final Object[] rank : ranks) {
			set(world, "score", rank[0]);
			step(world, 1);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return rank[1].equals(get(emulator.current(), "comment"));
				}
			}, 2000);
		}
		// Only the last and highest score, 1501 at level 1, is stored.
		assertArrayEquals(new int[] { 1501, 1 }, (int[]) emulator.callStatic("utils.ScoreStorage", "readScore"));
		// A lower score leaves both stored values as they were; a higher one replaces the score
		// and the level.
		emulator.callStatic("utils.ScoreStorage", "saveScore", 900, 7);
		assertArrayEquals(new int[] { 1501, 1 }, (int[]) emulator.callStatic("utils.ScoreStorage", "readScore"));
		emulator.callStatic("utils.ScoreStorage", "saveScore", 1600, 7);
		assertArrayEquals(new int[] { 1600, 7 }, (int[]) emulator.callStatic("utils.ScoreStorage", "readScore"));
	}
}
