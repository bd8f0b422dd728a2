/*
 * Builds the twelve campaign missions once, in play order, each starting from Mission's defaults
 * and overriding only the fields that mission needs, and serves them by index along with a
 * separate text description. Locations advance three missions at a time, from level_1 for indexes
 * 0 to 2 up to level_4 for 9 to 11, the same thresholds GameScreen uses to unlock survival
 * locations from saved progress.
 */
package game;

/**
 * <pre>
 * Creates the fixed set of campaign
 * missions with predefined values.
 * </pre>
 */
public class Missions {

	/**
	 * Must agree with the cases 0 to 11 in getMissionDescribtion and with the > 11 check in
	 * getMissionToLoad, which are written as literals rather than taken from this constant.
	 */
	public static final int MISSIONS_NUMBER = 12;
	private Mission[] missions;

	public Missions(){
		missions = new Mission[MISSIONS_NUMBER];
		// create each mission in a gameplay curve
		Mission m;

		// level 1
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_KILL_MONSTERS);
		m.setMissionLocation("level_1");
		m.setPlHp(100);
		m.setPlSpeed(2);
		m.setKillsToWin(100);
		missions[0] = m;

		// level 2
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_REACH_LEVEL);
		m.setMissionLocation("level_1");
		m.setPlHp(100);
		m.setPlSpeed(2);
		m.setLevelToWin(11);
		missions[1] = m;

		// level 3
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_SURVIVE_TIME);
		m.setMissionLocation("level_1");
		m.setPlHp(200);
		m.setPlSpeed(2);
		m.setSurviveToWin(1500);
		m.setMonstersCurrent(17);
		m.setPlSpecialSlots(1);
		m.setPlSkillPoints(2);
		missions[2] = m;

		// level 4
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_REACH_LEVEL);
		m.setMissionLocation("level_2");
		m.setPlHp(100);
		m.setPlSpeed(2);
		m.setLevelToWin(21);
		m.setMonstersCurrent(10);
		// Reach-level missions set a start level below the goal: this one begins at 11 and must
		// reach 21, missions[7] goes from 20 to 31 and missions[11] from 31 to 41, while
		// missions[1] starts from the default level 1.
		m.setPlLevel(11);
		m.setPlSkillPoints(6);
		missions[3] = m;

		// level 5
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_KILL_MONSTERS);
		m.setMissionLocation("level_2");
		m.setPlHp(100);
		m.setPlSpeed(2);
		m.setKillsToWin(200);
		missions[4] = m;

		// level 6
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_KILL_MONSTERS);
		m.setMissionLocation("level_2");
		m.setPlHp(200);
		m.setPlSpeed(2);
		m.setKillsToWin(300);
		m.setPlSpecialSlots(2);
		missions[5] = m;

		// level 7
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_SURVIVE_TIME);
		m.setMissionLocation("level_3");
		m.setPlHp(200);
		m.setPlSpeed(3);
		m.setSurviveToWin(2000);
		m.setMonstersCurrent(20);
		m.setPlSkillPoints(15);
		m.setPlLevel(15);
		m.setPlSpecialSlots(2);
		missions[6] = m;

		// level 8
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_REACH_LEVEL);
		m.setMissionLocation("level_3");
		m.setPlHp(150);
		m.setPlSpeed(2);
		m.setLevelToWin(31);
		m.setMonstersCurrent(10);
		m.setPlLevel(20);
		m.setPlSkillPoints(19);
		missions[7] = m;

		// level 9
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_KILL_MONSTERS);
		m.setMissionLocation("level_3");
		m.setPlHp(200);
		m.setPlSpeed(2);
		m.setKillsToWin(500);
		m.setPlSpecialSlots(1);
		missions[8] = m;

		// level 10
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_SURVIVE_TIME);
		m.setMissionLocation("level_4");
		m.setPlHp(300);
		m.setPlSpeed(3);
		m.setSurviveToWin(2500);
		m.setMonstersCurrent(23);
		m.setPlSkillPoints(20);
		m.setPlLevel(20);
		m.setPlSpecialSlots(3);
		missions[9] = m;

		// level 11
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_KILL_MONSTERS);
		m.setMissionLocation("level_4");
		m.setPlHp(200);
		m.setPlSpeed(3);
		m.setKillsToWin(350);
		m.setMonstersCurrent(23);
		m.setPlSkillPoints(20);
		m.setPlLevel(20);
		missions[10] = m;

		// level 12
		m = new Mission();
		m.setMissionTarget(Mission.MISSION_REACH_LEVEL);
		m.setMissionLocation("level_4");
		m.setPlHp(300);
		m.setPlSpeed(3);
		// Only missions[11] sets a starting damage value; all others keep the default 0.
		m.setPlDm(20);
		m.setLevelToWin(41);
		m.setMonstersCurrent(10);
		m.setPlLevel(31);
		m.setPlSkillPoints(25);
		missions[11] = m;
	}

	/**
	 * Numbers above 11 fall back to the first mission; a negative number reaches the array and
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public Mission getMissionToLoad(int missionNumber){
		if(missionNumber > 11) return missions[0];
		else return missions[missionNumber];
	}

	/**
	 * These texts are kept by hand beside the values set in the constructor, so a changed target
	 * needs its text changed too; any other number returns an empty string.
	 */
	public static String getMissionDescribtion(int missionNumber){
		switch(missionNumber){
		case 0: return "Kill 100 monsters";
		case 1: return "Reach 11th level";
		case 2: return "Survive 3 minutes";
		case 3: return "Reach 21st level";
		case 4: return "Kill 200 monsters";
		case 5: return "Kill 300 monsters";
		case 6: return "Survive 4 minutes";
		case 7: return "Reach 31st level";
		case 8: return "Kill 500 monsters";
		case 9: return "Survive 5 minutes";
		case 10: return "Kill 350 monsters";
		case 11: return "Reach 41st level";
		default: return "";
		}
	}
}
