/*
 * Holds the settings of one mission: which win condition applies, the player's starting stats,
 * monster counts, a target value for each condition and the location name. The constructor gives
 * every field a default, and Missions overwrites only some of them for each mission, so any field
 * it leaves alone keeps the value set here.
 */
package game;

/**
 * <pre>
 * Defines a mission including loading
 * specifications for the player char.
 *
 * constants define which ways to win
 * exist:
 *
 * 1 kill a certain count of monsters
 * 2 reach a certain level
 * 3 survive for a certain time
 * </pre>
 */
public class Mission {

	public static final int MISSION_KILL_MONSTERS = 1;
	public static final int MISSION_REACH_LEVEL = 2;
	public static final int MISSION_SURVIVE_TIME = 3;

	/**
	 * Holds one of the three MISSION_ constants; the setter accepts any int without checking.
	 */
	private int missionTarget;          // mission target enum
	// player charachteristics, to load
	private int plLevel;
	private long plXp;
	private int plDm;
	private int plHp;
	private int plSpecialSlots;
	private int plSkillPoints;
	private int plSpeed;
	// max count of monsters, to spawn
	private int monstersCurrent;
	/**
	 * Missions never changes this, so every campaign mission keeps the default of 50.
	 */
	private int monstersLimit;
	// target values for different missions
	private int killsToWin;
	private int levelToWin;
	private long surviveToWin;
	// location to load
	private String missionLocation;

	/**
	 * All three target values get defaults whatever missionTarget is, and the rest describe a
	 * kill-monsters mission at level_1 with a level-1 player.
	 */
	public Mission(){
		missionTarget = MISSION_KILL_MONSTERS;

		// default values
		plLevel = 1;
		plXp = 0;
		plDm = 0;
		// Missions sets plHp and plSpeed on all twelve of its missions, so these two defaults
		// matter only for a Mission built elsewhere.
		plHp = 200;
		plSpecialSlots = 0;
		plSkillPoints = 0;
		plSpeed = 2;
		monstersCurrent = 5;
		monstersLimit = 50;
		killsToWin = 100;
		levelToWin = 10;
		surviveToWin = 12000;

		missionLocation = "level_1";
	}

	public int getMissionTarget() {
		return missionTarget;
	}

	public void setMissionTarget(int missionTarget) {
		this.missionTarget = missionTarget;
	}

	public int getPlLevel() {
		return plLevel;
	}

	public void setPlLevel(int plLevel) {
		this.plLevel = plLevel;
	}

	public long getPlXp() {
		return plXp;
	}

	public void setPlXp(long plXp) {
		this.plXp = plXp;
	}

	public int getPlDm() {
		return plDm;
	}

	public void setPlDm(int plDm) {
		this.plDm = plDm;
	}

	public int getPlHp() {
		return plHp;
	}

	public void setPlHp(int plHp) {
		this.plHp = plHp;
	}

	public int getPlSpecialSlots() {
		return plSpecialSlots;
	}

	public void setPlSpecialSlots(int plSpecialSlots) {
		this.plSpecialSlots = plSpecialSlots;
	}

	public int getPlSkillPoints() {
		return plSkillPoints;
	}

	public void setPlSkillPoints(int plSkillPoints) {
		this.plSkillPoints = plSkillPoints;
	}

	public int getMonstersCurrent() {
		return monstersCurrent;
	}

	public void setMonstersCurrent(int monstersCurrent) {
		this.monstersCurrent = monstersCurrent;
	}

	public int getMonstersLimit() {
		return monstersLimit;
	}

	public void setMonstersLimit(int monstersLimit) {
		this.monstersLimit = monstersLimit;
	}

	public int getKillsToWin() {
		return killsToWin;
	}

	public void setKillsToWin(int killsToWin) {
		this.killsToWin = killsToWin;
	}

	public int getLevelToWin() {
		return levelToWin;
	}

	public void setLevelToWin(int levelToWin) {
		this.levelToWin = levelToWin;
	}

	public long getSurviveToWin() {
		return surviveToWin;
	}

	public void setSurviveToWin(long surviveToWin) {
		this.surviveToWin = surviveToWin;
	}

	public String getMissionLocation() {
		return missionLocation;
	}

	public void setMissionLocation(String missionLocation) {
		this.missionLocation = missionLocation;
	}

	public int getPlSpeed() {
		return plSpeed;
	}

	public void setPlSpeed(int plSpeed) {
		this.plSpeed = plSpeed;
	}
}
