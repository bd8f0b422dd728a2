package game;

import actors.Actor;
import actors.Bonus;
import actors.Bullet;
import actors.Corpse;
import actors.Enemy;
import actors.Player;

import core.GameScreen;

import gfx.Effect;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;

import ui.InfoScreen;
import ui.Interface;
import ui.PerkScreen;
import ui.ScrSplash;
import ui.StatsScreen;

import utils.CampaignStorage;
import utils.Loader;
import utils.ScoreStorage;

public class World {

	// Размер уровня
	private static final int ROW_LENGTH = 16;
	
	// Размер тайла заднего фона
	private static final int BACKGR_TILE_SIZE = 27;
	
	// Размеры мира. Равны ROW_LENGTH * BACKGR_TILE_SIZE
	private static final int LEVEL_SIZE = 432;
	
	// Ссылка на экран миром
	protected GameScreen gameScreen;	
	
	// Глобальные координаты смещения экрана относительно мира
	private int x,y;
	
	// Дробная часть, для рассчетов интервалов.
	private long fluff = 0;
	
	private int tickCount = 0;

	// Задний и передний план
	private TiledLayer background,foreground;
	
	/**
	 * LayerManager paints index 0 on top. Enemies are later inserted at 0, bullets, effects and
	 * bonuses at 1, and corpses at size-1, just above the background.
	 */
	private LayerManager lm;
	
	// Используется для хранения id анимации, анимированной тайл карты
	private int waterTile;
	
	// Фреймы анимации воды.
	static int[] FRAME_SEQUENCE = {1,2,3,4,5,6,7,8};
	
	// Анимация.В этой переменной хранится активный фрейм анимации воды.
	private int mySequenceIndex = 0;
	
	// Изображения фона и перднего плана
	Image backgrImg,foregrImg;
	
	// Тип игры.1-campaign,2-survival.
	private int gameMode;
	
	// Миссия на выполнение.В режиме "campaign".
	private int missionNumber = 0;
	
	// Класс содержит все миссии в режиме "campaign".
	private Missions missions;
	
	// Тип цели миссии.
	private int missionTarget = Mission.MISSION_KILL_MONSTERS;
	
	// Универсальное значение для проверки
	// выполнения заданной цели.
	private int killsToWin = 100;
	private int levelToWin = 10;
	/**
	 * Counted down by one per step while the goal is survival. loadMission overwrites it in
	 * campaign.
	 */
	private long surviveToWin = 12000;	

	
	private Player player;
	
	private Vector actorList,bulletList,corpseList,effects;
	
	// Лимит ботов.
	private int monstersLimit;
	
	// Количество ботов на карте (увеличивается с уровнем).
	private int monstersCurrent;
	
	// Лимит мертвых трупов (чтобы не снижать скорость).
	private static final int MAX_CORPSE_SIZE = 50;
	
	// Спрайты игры.
	private Image mutant,lizard,zombie,boss,bullet,fireball,plasma,
	mutantCorpse,lizardCorpse,bossCorpse,zombieCorpse,effectExplode,automat,bfg,
	bonFreeze,bonHp,bonSk,bonXp,flamethrower,uzi,bonSp,
	bonNuke,reaper,missionComplete;
	
	// Текущий выбранный тип оружия.
	private int weapon = 1;
	
	// Базовый урон от пуль.
	private int weaponDm = 10;
	
	// Задержка выстрелов.
	private int fireDelay = 6;
	
	// Длина задержки.
	private int fireDelayLength = 6;
	
	// Задержка автоматической перезарядки.
	private static final int RELOAD_DELAY = 30;
	/**
	 * Counts steps since the magazine emptied and stays 0 otherwise.
	 */
	private int reloadDelay = 0;
	
	private boolean isManualReload = false;
	

	// Класс "Interface" рисует на экране HUD.
	Interface ui;
	
	// Очки набранные в текущей игре.
	private int score = 0;	

	
	// Следующее требуемое количество опыта для набора уровня.
	private long xpNext = 350;
	
	// Текущий бонус на уровне.
	private Bonus bonus;
	
	/**
	 * A corpse is removed when its own counter equals this exactly.
	 */
	private static final int CORPSE_LIFE_CYCLE = 300;
	
	// Текущая анимация нюка.
	private int nukeBlast = 0;
	
	// Запрос на появление босса при следующем респауне.
	private boolean requestBoss = false;
	
	// Урон от нюка.
	private static final int NUKE_DAMAGE = 500;
	
	// ---------- PUBLIC ---------- //
	
	public Random rnd = new Random();
	
	/**
	 * Indexed by load order: 0 pistol, 1 phaser, 2 machinegun, 3 pickup, 4 explode, 5 scream, 6
	 * burn. Every elementAt call depends on this order.
	 */
	private Vector weaponSfx;
	
	/**
	 * Holds whichever sound was started last and is reused for every effect.
	 */
	private javax.microedition.media.Player sfxPlayer;
	
	
	// Конструктор для режима игры "Survival".
	public World(GameScreen gsArg, int xArg, int yArg, String levelName, int gameMode) {
           gameScreen = gsArg;
		   
		   x = xArg;
           y = yArg;
		   
		   this.gameMode = gameMode;
		   
		   // In this constructor only mode 2 sets monster counts. Mode 1 would reach loadMission
		   // with missions still null.
		   initResources(levelName);		   
           
	}

	// Конструктор для режима игры "Campaign".
	public World(GameScreen gsArg, int xArg, int yArg, int missionNumber) {
           gameScreen = gsArg;
		   
		   x = xArg;
           y = yArg;
		   
		   gameMode = 1;		   
		   this.missionNumber = missionNumber;
		   
		   // Must exist before initResources, because loadLevel calls loadMission, which reads
		   // this mission again.
		   missions = new Missions();
		   
		   Mission m = missions.getMissionToLoad(missionNumber);
		   initResources(m.getMissionLocation());		              
           
	}	
    
	/**
	 * Images and the level share one try, so a failed image load also skips loadLevel.
	 */
	private void initResources(String levelName) {
							
		String fileName = ("/levels/"+levelName+"/");
		
		try {
	     backgrImg = Image.createImage(fileName+"backgrounds.png");
	     foregrImg = Image.createImage(fileName+"foregrounds.png");
		 
		 mutant = Image.createImage("/mutant.png");
		 lizard = Image.createImage("/lizard.png");
		 zombie = Image.createImage("/zombie.png");
		 boss = Image.createImage("/boss.png");
		 bullet = Image.createImage("/bullet.png");
		 fireball = Image.createImage("/fireball.png");
		 plasma = Image.createImage("/plasma.png");
		 mutantCorpse = Image.createImage("/mutant_corpse.png");
		 lizardCorpse = Image.createImage("/lizard_corpse.png");
		 bossCorpse = Image.createImage("/boss_corpse.png");
		 zombieCorpse = Image.createImage("/zombie_corpse.png");		 
		 reaper = Image.createImage("/Reaper.png");
		 missionComplete = Image.createImage("/missionComplete.png");
		 effectExplode = Image.createImage("/effectExplode.png");
		 
		 automat = Image.createImage("/automat.png");
		 
		 bfg = Image.createImage("/bfg.png");
		 uzi = Image.createImage("/uzi.png");
		 flamethrower = Image.createImage("/flamethrower.png");
		 bonFreeze = Image.createImage("/bonFreeze.png");
		 bonHp = Image.createImage("/bonHp.png");
		 bonSk = Image.createImage("/bonSk.png");
		 bonXp = Image.createImage("/bonXp.png");
		 bonSp = Image.createImage("/bonSp.png");
				 
         bonNuke = Image.createImage("/bonNuke.png");
		 
		 ui = new Interface(gameScreen.getWidth(),gameScreen.getHeight());		 
		 
		 // Bonus.isActive is static, so it is cleared here to stop a new World from inheriting a
		 // bonus flag from an earlier game.
		 Bonus.isActive = false;		 
		 actorList = new Vector();
		 bulletList = new Vector();
		 corpseList = new Vector();
		 effects = new Vector();		 
		 
		 loadLevel(levelName);
		 
		 } catch(IOException e) {}
		 
		 weaponSfx = new Vector();
		      
		      try {
		      
			  InputStream is = getClass().getResourceAsStream("/SFX/pistol.wav");		 
			  sfxPlayer = Manager.createPlayer(is,"audio/x-wav");			  
	     	  weaponSfx.addElement(sfxPlayer);
		 
		      is = getClass().getResourceAsStream("/SFX/phaser.wav");		 
			  sfxPlayer = Manager.createPlayer(is,"audio/x-wav");			  
	     	  weaponSfx.addElement(sfxPlayer);		
		 
		      is = getClass().getResourceAsStream("/SFX/machinegun.wav");		 
			  sfxPlayer = Manager.createPlayer(is,"audio/x-wav");			  
	     	  weaponSfx.addElement(sfxPlayer);
		 
		      is = getClass().getResourceAsStream("/SFX/pickup.wav");		 
			  sfxPlayer = Manager.createPlayer(is,"audio/x-wav");			  
	     	  weaponSfx.addElement(sfxPlayer);
		 
		      is = getClass().getResourceAsStream("/SFX/explode.wav");		 
			  sfxPlayer = Manager.createPlayer(is,"audio/x-wav");			  
	     	  weaponSfx.addElement(sfxPlayer);
		 
		      is = getClass().getResourceAsStream("/SFX/scream.wav");		 
			  sfxPlayer = Manager.createPlayer(is,"audio/x-wav");			  
	     	  weaponSfx.addElement(sfxPlayer);
			  
			  is = getClass().getResourceAsStream("/SFX/burn.wav");		 
			  sfxPlayer = Manager.createPlayer(is,"audio/x-wav");			  
	     	  weaponSfx.addElement(sfxPlayer);
			  		   
	     	  } catch(Exception e) {}
		      
    	// Foreground is appended first so it paints over the player, and background last so it
    	// lies at the bottom.
    	lm = new LayerManager();
        lm.append(foreground);
    	lm.append(player);

        for(int i=0;i<actorList.size();i++)
            lm.append((Enemy)actorList.elementAt(i));            	
        
        lm.append(background);
		
	}
	
	/**
	 * Reads two whitespace-separated 16x16 grids. A number is stored only when a space follows it,
	 * so a final number with no space after it is dropped. Cell i goes to column i % 16 and row i
	 * / 16, so i = 37 lands in column 5, row 2.
	 */
	private void loadLevel(String name) throws IOException {
		
		int i,j = 0,k = 0;
		String fileName = ("/levels/"+name+"/");
		
		Loader loader = new Loader();
		StringBuffer res = loader.loadResource(fileName+"backgr.lvl");
		
		// Загрузка текстурного файла уровня.
		int[] backgrCells = new int[res.length()];		
		String tmp ="";		
		while(j < res.length()) {

            // Expects CRLF line ends and skips '\r' together with the following '\n'.
            if (res.charAt(j) == '\r') {
                        j+=2;
                        continue;
            }

            else if (res.charAt(j) == ' ') {
                        // Runs of spaces produce no empty entries.
                        if (tmp.length() > 0) {
                                backgrCells[k] = Integer.parseInt(tmp);
                                k++;
                                tmp = "";
                        }
                        j++;
                        continue;
            }
            tmp+=res.charAt(j);
            j++;
		}
		background = new TiledLayer(ROW_LENGTH,ROW_LENGTH,backgrImg,
				BACKGR_TILE_SIZE,BACKGR_TILE_SIZE);
		
			// Код для загрузки анимированных тайлов!
			waterTile = background.createAnimatedTile(1);
		
		// Value 1 becomes the animated water tile. MIDP gives animated tiles negative indexes, and
		// collidesWith and the bonus placement accept only indexes >= 0, so water blocks movement
		// and never holds a bonus. Other values are shifted up by 7 into the static tiles.
		for(i=0;i<k;i++) {
            if (backgrCells[i] == 1)
                background.setCell((i % ROW_LENGTH),(i / ROW_LENGTH),waterTile);            
            else
                background.setCell((i % ROW_LENGTH),(i / ROW_LENGTH),(backgrCells[i]+7));            
		}
		
		// Загрузка текстурного файла уровня. (второй слой)
		i = j = k = 0;
		tmp ="";		
		res = loader.loadResource(fileName+"foregr.lvl");
		int[] foregrCells = new int[res.length()];
       
		
		while(j < res.length()) {

       	   if (res.charAt(j) == '\r') {
	        j+=2;
			continue;
           }

           else if (res.charAt(j) == ' ') {
	          if (tmp.length() > 0) {
		       foregrCells[k] = Integer.parseInt(tmp);
		        k++;
		        tmp = "";
		      }
			  
	       j++;
		   continue;
	       }
           tmp+=res.charAt(j);
	       j++;
		}		
		
		foreground = new TiledLayer(ROW_LENGTH,ROW_LENGTH,foregrImg,
				BACKGR_TILE_SIZE,BACKGR_TILE_SIZE);
		
		// Value 10 marks the player start and is not drawn, so its cell stays empty. The player is
		// placed at the cell's top-left pixel, so cell 37 gives (135, 54). Without a 10, player
		// stays null.
		for(i=0;i<k;i++) {
            // Игрок.
			if(foregrCells[i] == 10) {
			 player = new Player((i % ROW_LENGTH)*BACKGR_TILE_SIZE,(i / ROW_LENGTH)*BACKGR_TILE_SIZE);
			 player.setSpeed(2);
			}
			else
			 foreground.setCell((i % ROW_LENGTH),(i / ROW_LENGTH),foregrCells[i]);			
        }
		
		// Загрузка сохраненной миссии и параметров.
		if(gameMode == 1) {
         // Needs the player, so the foreground must be parsed before this call. It replaces the
         // speed of 2 set above.
         loadMission();			 
		}		
		
		// Загрузка режима игры "Survival".
		else if(gameMode == 2) {
         monstersCurrent = 5;
         monstersLimit   = 50;		 
		}		
	}
	
	
	private void loadMission() {
		
		Mission m = missions.getMissionToLoad(missionNumber);
		
		// Параметры ГГ.
		player.setLevel(m.getPlLevel());
		player.setXp(m.getPlXp());
		player.setDamage(m.getPlDm());
		player.setHp(m.getPlHp());
		player.setSpecialSlots(m.getPlSpecialSlots());
		player.setSkillPoints(m.getPlSkillPoints());
		player.setSpeed(m.getPlSpeed());
		
		// Параметры уровня.
		monstersCurrent = m.getMonstersCurrent();
		monstersLimit   = m.getMonstersLimit();		
		
		// Параметры цели миссии типа "Убить всех".
		killsToWin = m.getKillsToWin();
		
		// Параметры целей миссии типа "Достичь уровня" и "Выжить".
		levelToWin = m.getLevelToWin();		
		surviveToWin = m.getSurviveToWin();
		
		// Устанавливаем заданную цель для миссии:
		// 1 - нужно убить указанное кол-во монстров.
		// 2 - нужно достигнуть указанного уровня (игрока).
		// 3 - нужно выжить определенное время.
		missionTarget = m.getMissionTarget();		
		
	}

	/**
	 * Returns -1 outside the layer. Integer division truncates toward zero, so pixels -26..-1
	 * still map to column or row 0, not -1. For example, x = -5 gives tile 0.
	 */
	public static int getTile(TiledLayer l, int x, int y, int tileSize) {
      int tileX = x / tileSize;
      int tileY = y / tileSize;

      if (tileX < 0 || tileX >= l.getColumns() || tileY < 0 || tileY >= l.getRows())
              return -1;

      return l.getCell(tileX, tileY);
	}	
		
	/**
	 * Direction 1 is up, 2 down, 3 left and 4 right. It probes the two corners of the leading
	 * edge, speed pixels ahead. True means blocked, either outside the map or on a negative tile.
	 * Any other direction probes pixel (0, 0).
	 */
	public boolean collidesWith(Actor s, int direction,int speed) {
		
		int tileX1 = 0,tileY1 = 0,tileX2 = 0,tileY2 = 0;		
			
			switch(direction) {
              case 1:
              tileY2 = tileY1 = s.getY() - speed;
              tileX1 = s.getX();
              tileX2 = s.getX() + s.getWidth();					
               break;

              case 2:
              tileY2 = tileY1 = s.getY() + s.getHeight() + speed;
              tileX1 = s.getX();
              tileX2 = s.getX() + s.getWidth();					
	          break;					

              case 3:
              tileY2 = s.getY() + s.getHeight();
              tileY1 = s.getY();
              tileX1 = tileX2 = s.getX() - speed;					
               break;

              case 4:
              tileY2 = s.getY() + s.getHeight();
              tileY1 = s.getY();
              tileX1 = tileX2 = s.getX() + s.getWidth() + speed;					
               break;					
              }
              
            // Столкновения нет, только если оба угла на проходимых тайлах.
            if (getTile(background, tileX1, tileY1, BACKGR_TILE_SIZE) >= 0 && 
			    getTile(background, tileX2, tileY2, BACKGR_TILE_SIZE) >= 0)
                return false;
				
	        return true;
	}
	
	/**
	 * x and y are the screen offset of the world, since lm.paint draws at (x, y), so moving right
	 * lowers x. The view scrolls only while the player is more than half a screen plus 10 px from
	 * every map edge. On a 240-wide screen, player x must lie strictly between 130 and 302.
	 */
	private void moveViewSpace() {
	  
	  // Once zooming is over, nudge the view 4 px per step to bring the player's centre to the
	  // screen centre. Gaps of 4 px or less are left alone.
	  if(gameScreen.getZoomCounter() <=0 &&
	  player.getY() > gameScreen.getHeight() /2 + 10 &&
      player.getY() < LEVEL_SIZE - gameScreen.getHeight() /2 - 10 &&
	  player.getX() > gameScreen.getWidth() / 2 + 10 &&
      player.getX() < LEVEL_SIZE - gameScreen.getWidth() / 2 - 10) {

      // Расчитаю текущую координату игрока.		
      int xPl = x + player.getX() + player.getWidth() /2,		 
      yPl = y + player.getY() + player.getHeight() / 2;
		  
	  // Интересный код конечно, но корректирует слегка позицию.
	  if(xPl > gameScreen.getWidth() /2 && Math.abs(xPl - gameScreen.getWidth() /2) > 4) x-=4;
	  if(xPl < gameScreen.getWidth() /2 && Math.abs(xPl - gameScreen.getWidth() /2) > 4) x+=4;
		  
	  if(yPl > gameScreen.getHeight() /2 && Math.abs(yPl - gameScreen.getHeight() /2) > 4) y-=4;
	  if(yPl < gameScreen.getHeight() /2 && Math.abs(yPl - gameScreen.getHeight() /2) > 4) y+=4;        
	  }
	   
      // Follows the player's own move by the same speed so the player holds still on screen. This
      // runs after the nudge, so both can apply in one step.
      if(player.getMoving())		 
		switch (player.getDirection()) {
			
			case 1:
        	if(player.getY() > gameScreen.getHeight() /2 + 10 &&
            player.getY() < LEVEL_SIZE - gameScreen.getHeight() /2 - 10) {
            y += player.getSpeed();            
        	}
              break;

              case 2:
        	if(player.getY() < LEVEL_SIZE - gameScreen.getHeight() /2 - 10 &&
            player.getY() > gameScreen.getHeight() /2 + 10) {
            y -= player.getSpeed();            
        	}              
               break;

              case 3:
        	if(player.getX() > gameScreen.getWidth() / 2 + 10 &&
            player.getX() < LEVEL_SIZE - gameScreen.getWidth() / 2 - 10) {
            x += player.getSpeed();            
            }
            break;

              case 4:
        	if(player.getX() < LEVEL_SIZE - gameScreen.getWidth() / 2 - 10 &&
            player.getX() > gameScreen.getWidth() / 2 + 10) {
            x -= player.getSpeed();            
            }			
               break;					
		}	
					
	}
	
	/**
 	* генерирует новые координаты мира
 	* в соответствии с прошедшим временем, а также выполняет
 	* другие игровые процессы (поиск столкновений, управление
 	* интерфейсом, смещение области просмотра)
 	* @param deltaMS интервал времени, прошедший с
 	* последнего вызова <tt>cycleWorld</tt>
 	*/
	
	public void cycleWorld(long deltaMS) {		
		
		// Число произошедших ticks
		long ticks = (deltaMS + fluff) / 100;		
        
		// Сохранить фракцию (для будущих рассчетов интервалов)		
		fluff += deltaMS - ticks * 100;
		
		// The body runs once per call when at least 100 ms have built up, however many slices that
		// is. The remainder stays in fluff: with fluff 50 and deltaMS 130, ticks is 1 and fluff
		// becomes 80.
		if (ticks > 0) {
			
			
			tickCount++;            
            
			// Анимация воды.
			if (tickCount % 2 == 0) {                        
            tickCount = 0;
            mySequenceIndex++;
            mySequenceIndex %= 8;
            background.setAnimatedTile(waterTile,FRAME_SEQUENCE[mySequenceIndex]);
            }
			
			// Движение игрока и всех связанных с ним действий.
			// Проверка на коллизию с тайлами.
		    int direction = player.getDirection();			
            if(collidesWith(player,direction,player.getSpeed()))
            setPlayerMoving(false);
		    player.cycle(deltaMS);                                            
			
			// Nothing returns here, so the rest of this step still runs after the splash is
			// created.
			if(player.getHp() <= 0) {										
            
			// Звук.
	        if (gameScreen.getMidlet().isSound())		 
		 	try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(5); 			         
		        sfxPlayer.start();		 
	    	}
		    catch(Exception e) {}
		    
						
			gameScreen.stopThread();
			
            gameScreen.getMidlet().activateMenuScreen();			            
            ScoreStorage.saveScore(score,player.getLevel());			            								
			gameScreen.getMidlet().setLastScore(score);
			gameScreen.getMidlet().setLastLevel(player.getLevel());
			
			// Сообщение смерти.
			String endComment = null;
			// These ranges apply to survival only; campaign always replaces the text with "Mission
			// failed!".
			if(score < 200)                                       endComment = "Live fast.Die hard";
            else if(score >= 200 && score < 500)   endComment = "Dead,but satisfied";
            else if(score >= 500 && score < 1000)  endComment = "Death with honor";
            else if(score >= 1000 && score <= 1500) endComment = "Real killer!";
            else if(score > 1500)                  endComment = "Everyone is dead!";
			
			// Если в режиме кампании.
			if(gameMode == 1)   endComment = "Mission failed!";
			
			new ScrSplash(Display.getDisplay(gameScreen.getMidlet()),
            gameScreen.getMenu(),reaper,90000,endComment,
			score,player.getLevel());			
			}
			
			// Отсчитываем время для цели миссии "выжить"
			if(missionTarget == Mission.MISSION_SURVIVE_TIME)
			--this.surviveToWin;
			
			// Выход из режима игры.
			if( // Если режим кампании и цель "убить всех".
			   (gameMode==1 && missionTarget == Mission.MISSION_KILL_MONSTERS && score >= killsToWin) ||
			   // Или цель - достичь определенного уровня.
			   (missionTarget == Mission.MISSION_REACH_LEVEL && player.getLevel() >= levelToWin)   ||
			   // Или цель - выжить определенное время.
               (missionTarget == Mission.MISSION_SURVIVE_TIME && surviveToWin <= 0)
			   // Тогда успешно завершение игры!    
			  ) {
			// Reached only on a met goal. score counts kills, so the kill goal compares against
			// it. The level and time goals skip the gameMode check, but in survival missionTarget
			// keeps its kill default.
			gameScreen.stopThread();

			// Сохраняем прогресс в режиме кампании.
			 int nextMission = gameScreen.getMidlet().getCurrentMission() + 1;
			 // Progress is saved only when another mission exists. Otherwise the campaign-complete
			 // splash returns to the menu.
			 if(nextMission < Missions.MISSIONS_NUMBER) {
             gameScreen.getMidlet().setCurrentMission(nextMission);       			 			 
             CampaignStorage.saveMission(nextMission);
			 			 			 
			 // Создаем форму, на которой покажем "брифинг" к след. миссии.
		     InfoScreen missionBrief = new InfoScreen("Mission Brief",
			 new String [] {Missions.getMissionDescribtion(nextMission)},2,gameScreen.getMidlet(),null);
	         missionBrief.start();
			 
			 new ScrSplash(Display.getDisplay(gameScreen.getMidlet()),
             missionBrief,missionComplete,90000,"mission completed!",
			  score,player.getLevel());		 			 	 
			 }
              else {
              // Кампания завершена.
	          gameScreen.getMidlet().activateMenuScreen();			            
              new ScrSplash(Display.getDisplay(gameScreen.getMidlet()),
              gameScreen.getMenu(),missionComplete,90000,"Campaign completed!",
			  score,player.getLevel());			              		 
			  }
			}			
			
			// Если достигли следующего скачка уровня...
			if(player.getXp() >= xpNext) {
			// The surplus over xpNext carries over. Only one level is gained per step, even if xp
			// covers several.
			player.setXp(player.getXp() - xpNext);
			player.addLevel();
			// Next thresholds: level 5 needs 2500, 21 needs 12600, 41 needs 32800, 61 needs 91500.
			// Every fifth level adds 2 monsters and stays at or below monstersLimit. Bosses are
			// requested at 10, 20, 30, 40, then 45, 50 and so on.
			int level = player.getLevel();
			
			// 20 уровень.М = 1 -> 20
			if(level > 0 && level <=20) xpNext = (500*level);
			// 40 уровень.М = 20 -> 40
			if(level > 20 && level <=40) xpNext = (600*level);
			// 60 уровень.М = 40 -> 60
			if(level > 40 && level <=60) xpNext = (800*level);
			// Бесконечный цикл.М = свыше 60
			if(level > 60) xpNext = (1500*level);
						
			// Усложнение игры на каждом 5-м уровне.
			if(player.getLevel() % 5 == 0 && monstersCurrent < (monstersLimit-1))
            monstersCurrent+=2;
						
			// Запрашиваем появление босса, на ур. 10,20,30,40,
			// а после 40 - каждые 5 уровней.

			if(player.getLevel() % 10 == 0 && player.getLevel() <= 40 ||
				player.getLevel() % 5 == 0 && player.getLevel() > 40)            
            requestBoss = true;			

            // Пауза игры.Повышение уровня.
            gameScreen.setPause(true);
			
			// Every level up grants a skill point and opens StatsScreen with the game paused.
			player.setSkillPoints(player.getSkillPoints() + 1);
                                 
			StatsScreen statsScreen = new StatsScreen(gameScreen,gameScreen.getWidth(),gameScreen.getHeight(),player);
            statsScreen.start();
            gameScreen.getMidlet().getDisplay().setCurrent(statsScreen);
			
			}						
			
			// Пройти по всем вражеским классам.
            for(int i=0;i<actorList.size();i++) {
            // Dead enemies are removed here, including those killed by bullets or the nuke in the
            // previous step. removeElementAt(i--) keeps the index on the next element. Each kill
            // adds 1 to score and 10 + 50 × enemy level xp, so a level 3 enemy gives 160. A boss
            // (type 4) gives half of xpNext plus a skill point.
            Enemy enemy = (Enemy)actorList.elementAt(i);
				
			// Цикл бота + ИИ + коллизии + все связанное с ботами.			
			enemy.cycle(deltaMS,player.getX(),player.getY());
			
			// Укус бота.
			player.recieveDamage(enemy.bite(player.getX(),
			                     player.getY(),
			                     gameScreen.getMidlet()),						 
								 enemy.getDirection());
			
			// Смерть бота.
			if(enemy.getHp() <=0) {
			// Начисление очков.
			score++;			

            // Начисление опыта за уничтожение монстра.
			// Каждый тип монстра имеет свой уровень,
			// в зависимости от этого уровня дается опыт.		
            if(enemy.getType() != 4)
            player.addXp(10 + enemy.getLevel()*50);			
            else {
             // Уничтожение босса прибавляет много опыта.
			 player.addXp(xpNext/2);
			 
			 // И бонус поинт.
			 player.setSkillPoints(player.getSkillPoints() + 1);
			}
			
			// Рисуем на поле труп, лимит трупов 50 штук.
			if(corpseList.size() < MAX_CORPSE_SIZE){
            // Past 50 live corpses, no corpse is made for a kill. Index size-1 puts corpses just
            // above the background. The boss corpse uses a 36x36 frame.
            try {
            // Выбираем какой труп использовать соответственно типу монстра.
			Image image = null;			
			switch(enemy.getType()) {
             case 1: image = mutantCorpse; break;
			 case 2: image = lizardCorpse; break;
			 case 4: image = bossCorpse; break;
			 case 3: image = zombieCorpse; break;
			}
			
			if(image != bossCorpse)
            corpseList.addElement(new Corpse(enemy.getX(),enemy.getY(),
			                    enemy.getDirection(),image));
			else
			corpseList.addElement(
			new Corpse(enemy.getX(),enemy.getY(),
			enemy.getDirection(),
			image,36,36));            
            lm.insert((Corpse)corpseList.elementAt(corpseList.size()-1),
			               lm.getSize() - 1);
			}
            
            catch(IOException e) {}
            }
			
			// Бот погиб, удалить его.
			lm.remove(enemy);
			actorList.removeElementAt(i--);
			}
			}			
            
			// Пробежаться по всем эффектам и анимировать их.
			for(int i=0;i<effects.size();i++) {
             Effect effect = (Effect)effects.elementAt(i);
			 // Effect.cycle returns false when finished, and the effect then leaves both lm and
			 // the list.
			 if(!effect.cycle()) {
              lm.remove(effect);
			  effects.removeElementAt(i--);			  
             }
			}
			
			// Пройтись циклом по всем пулям и
			// провести их анимирование и коллайд.
			for(int i=0;i<bulletList.size();i++) {
             // Чтобы каждая пуля при коллизии убивала
			 // только одного бота (для автомата).
			 boolean reachedTarget = false;
			 
			 Bullet shot = (Bullet)bulletList.elementAt(i);
			 shot.cycle(deltaMS);
			 Enemy enemy;
			 
			// Пройтись циклом по всем монстрам.
			// и проверить столкновение пули с
			// каждым монстром, idx - его номер.
            for(int idx = 0;idx < actorList.size();idx++) {
            enemy = (Enemy)actorList.elementAt(idx);

            // A bullet damages at most one enemy directly, then breaks out. Types 1 and 2 also
            // spawn a 40x40 explosion offset 20 px up and left of the target. Every enemy
            // overlapping it takes 20 + player damage, the direct target included.
            if(shot.collidesWith(enemy,false)) {                          
			  reachedTarget = true; // Попали в цель.
			  
              // Нанести цели урон, учитывая урон от оружия
			  // и от игрока.
	          if(shot.getType() == 0)
	           enemy.setDamage(weaponDm + player.getDamage());
			   // Огненный шар (перк) или плазма.
	          else if(shot.getType() == 1 || shot.getType() == 2) {
		  
			  // Звук взрыва.
			  if(gameScreen.getMidlet().isSound())		 
		 	  try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(4); 			         
		        sfxPlayer.start();		 
	          }
		      catch(Exception e) {}
	
			  // Type 1, the fireball perk, hits for a fixed 40 plus player damage. Plasma uses the
			  // weapon damage.
			  if(shot.getType() == 1)
	          enemy.setDamage(40 + player.getDamage());
			  else
			   enemy.setDamage(weaponDm + player.getDamage());
			  
			  // Нарисовать эффект взрыва.
			  effects.addElement(new Effect(effectExplode,40,40,
			  enemy.getX()-20,enemy.getY()-20,7,0));		  
              // Inserted at 1, below whatever holds index 0.
              lm.insert((Effect)effects.elementAt(effects.size()-1),1);
			  			  
			  // Урон всем ботам, кто попал.
			  for(int k=0;k<actorList.size();k++) {
              Enemy target = (Enemy)actorList.elementAt(k);
         	   if(target.collidesWith((Effect)effects.elementAt(effects.size()-1), false))  
			   target.setDamage(20+player.getDamage());			   
			  }
			  }
			  break;
			 }			  
			}			             
			            
            // Вышла дальность.Удаляем пулю.
            if(shot.getDistance() <= 0 || reachedTarget) {
             // A bullet is removed when its range runs out or after its first hit.
             lm.remove(shot);
			 bulletList.removeElementAt(i--);			 
            }
			}

            // Ручная перезарядка.Либо перезарядить,
			// либо отменить перезарядку.
	    	if(isManualReload && reloadDelay == 0) {			
            // A manual reload refills at once only while no automatic reload is counting.
            // Otherwise the request is dropped.
            isManualReload = false;
            player.resetPatrons();
	    	}
			else if(reloadDelay > 0) isManualReload = false;
												
			
            // Автоматическая перезарядка.
			if(player.getPatrons() == 0 && reloadDelay < RELOAD_DELAY)
             reloadDelay++;
			
			
			// Automatic reload: with an empty magazine, 30 steps pass before it is refilled to the
			// maximum.
			if(player.getPatrons() == 0 &&
			   reloadDelay == RELOAD_DELAY) {
            reloadDelay = 0;
			player.setPatrons(player.getPatronsMax());			
			}
			
						
			// All corpses.
           for(int i=0;i<corpseList.size();i++) {
            Corpse deadCorpse = (Corpse)corpseList.elementAt(i);
            deadCorpse.cycle(deltaMS);            
			
			// Время жизни трупа истекло - удалить.
            if(deadCorpse.getLifeCycle() == CORPSE_LIFE_CYCLE) {                          
            lm.remove(deadCorpse);                          
            corpseList.removeElementAt(i--);                          
            }
			}
                        
			
			// Bonus.isActive allows one bonus at a time.
			if(!Bonus.isActive) {
             // Генерим бонус.
             int bType = Bonus.generateBonus(rnd);
             Image bonImage = null;
             if(bType > 0) {
             // A random screen pixel becomes world coordinates by subtracting the view offset. The
             // bonus appears only in tiles 5..11 on both axes and on a tile >= 0; otherwise the
             // next step tries again.
             int bX = Math.abs(rnd.nextInt() % gameScreen.getWidth());
             int bY = Math.abs(rnd.nextInt() % gameScreen.getHeight());

             bX-=x;
             bY-=y;
			 
			 
			 // Только в тайлах 5-11 по обеим осям и не на воде.
			 int tileX = bX/BACKGR_TILE_SIZE;
             int tileY = bY/BACKGR_TILE_SIZE;
			 if(tileX >= 5 && tileX <= 11 &&
			    tileY >= 5 && tileY <= 11 &&
			    getTile(background,bX,bY,BACKGR_TILE_SIZE) >= 0) {

			 // Только 1 новый перк возможен.
			 // Если он есть - то вероятность 100%.
             if(player.isNewPerkSlot()) {
              // A pending perk slot forces a perk bonus and is cleared at once.
              player.setNewPerkSlot(false);
              bType = 9;
             }
			 

             // Types: 1 hp, 2 automat, 3 xp, 4 skill point, 5 uzi, 6 bfg, 7 flamethrower, 8
             // freeze, 9 perk, 10 nuke.
             switch(bType) {
              case 8:  bonImage = bonFreeze;     break;
              case 1:  bonImage = bonHp;         break;
              case 2:  bonImage = automat;       break;              
              case 4:  bonImage = bonSk;         break;
              case 3:  bonImage = bonXp;         break;
              case 6:  bonImage = bfg;           break;
              case 5:  bonImage = uzi;           break;
              case 7:  bonImage = flamethrower;  break;
			  case 9:  bonImage = bonSp;         break;
              case 10: bonImage = bonNuke;       break;
             }
             
             try {
			 // Создать новый бонус.             
             bonus = new Bonus(bX,bY,bType,bonImage);
             lm.insert(bonus,1);             
            }
            catch(IOException e) {}                                              
            Bonus.isActive = true;
			 }
	    	}
			}
            
			
			// Бонус мигает.Не собирает игрок.
            if(Bonus.isActive) {
             // Если бонус нашел игрока.
             boolean isPicked = bonus.checkPick(player.getX(),
			    player.getY());             
             
			 // Анимация жизни бонуса.
			 if(Bonus.lifeCycle < Bonus.LIFE_CYCLE_LENGTH)
			 bonus.cycle(deltaMS);
             
			 // Время вышло.
             if(Bonus.lifeCycle == Bonus.LIFE_CYCLE_LENGTH
                || isPicked) {               
                 // Подобрали или вышло время.
                 if(isPicked) {
				  
				 // Звук.
		 if(gameScreen.getMidlet().isSound())		 
		 	try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(3); 			         
		        sfxPlayer.start();		 
	    	}
		 	catch(Exception e) {}
                  
                 // Weapons are numbered 1 pistol, 2 automat, 3 uzi, 4 bfg, 5 flamethrower. Picking
                 // up the weapon already held gives xp instead. A new weapon sets magazine, damage
                 // and fire delay, and clears reloadDelay.
                 switch(bonus.getType()) {
                  case 1:
                       // Healing past the maximum is capped and rewarded with 300 xp.
                       player.addHp(20);
                       if(player.getHp() > player.getHpMax()) {
                         player.setHp(player.getHpMax());                                  
                         player.addXp(300);
                        }   
                       break;
                  case 2:  
				       if(weapon == 2) {player.addXp(300 + (player.getLevel())*5);break;}
		               weapon = 2;
		               player.setPatrons(30);
		               weaponDm = 5;
		               fireDelayLength = 3;
				       reloadDelay = 0;
                       break;
                  case 3:                       
                       player.addXp(800 + (player.getLevel())*5);                       
                       break;
                  case 4:
					   // Дать очки скилла.
                       player.setSkillPoints(player.getSkillPoints() + 1);
					                         
                       break;
                  case 5:  
				       if(weapon == 3) {player.addXp(300 + (player.getLevel())*5);break;}
		               weapon = 3;
		               player.setPatrons(40);
		               weaponDm = 3;
		               fireDelayLength = 2;
				       reloadDelay = 0;
                       break;
                  case 6:                       
                  if(weapon == 4) {player.addXp(500 + (player.getLevel())*5);break;}
		           weapon = 4;
		           player.setPatrons(5);            
		           weaponDm = 15;
		           fireDelayLength = 7;
				   reloadDelay = 0;                                     
                  break;
                  case 7:                         
				   if(weapon == 5) {player.addXp(300 + (player.getLevel())*5);break;}
		           weapon = 5;
		           player.setPatrons(30);            
		           weaponDm = 10;
		           fireDelayLength = 2;
				   reloadDelay = 0;                                     
                  break;
                  case 8:
				     // Стоп всем ботам.
                     for(int i=0;i<actorList.size();i++) {
                     Enemy target = (Enemy)actorList.elementAt(i);
                     target.setFreeze();			// Стоп!
                    }
                    break;
				  case 9:
                  // Picks perk 1..4 at random.
                  addNewPerk(Math.abs(rnd.nextInt() % 4) + 1);
                  break;
				  case 10:
				  // Damage lands now, but the kills are counted in the next step's enemy loop.
				  nukeExplode();
				  break;
                 }
                  }
                 // Wait for new bonus.
                 Bonus.isActive = false;
                 lm.remove(bonus);
                 bonus = null;              
				}               				                
			}
			
			// Wait for next shot!
			if(fireDelay < fireDelayLength)
			fireDelay++;            
			
			// Нужно ли возродить монстра?
			if(actorList.size() < monstersCurrent)
            respawn();                      
			
			// The view scrolls last, after the player has moved this step.
			moveViewSpace();            
		}        
	}
	
	/**
	 * Spawns one enemy within 40 px of a random screen edge, converted to world coordinates. Types
	 * by player level: 1..10 gives type 1, 11..20 types 1–2, above 20 types 1–3. Enemy level is
	 * player level / 3 + 1, so level 14 gives 5.
	 */
	private void respawn() {
    int enX=0,enY=0,type = 1;
    Image image = null;	
	
	try {
	try {
	Thread.sleep(5);	
	} catch(InterruptedException iE) {}
	
              // Выбор случайной стороны экрана и координат на ней.
              int side = Math.abs(rnd.nextInt() % 4);

              if(side == 0) {
               // сверху
               enX = Math.abs(rnd.nextInt() % gameScreen.getWidth());
               enY = -10 + Math.abs(rnd.nextInt() % 40);
              }

              // справа
              if(side == 1) {
               enX = 10 + gameScreen.getWidth() - Math.abs(rnd.nextInt() % 40);
               enY = Math.abs(rnd.nextInt() % gameScreen.getHeight());
              }

              // слева
              if(side == 2) {
               enX = -10 + Math.abs(rnd.nextInt() % 40);
               enY = Math.abs(rnd.nextInt() % gameScreen.getHeight());
              }

              // снизу
              if(side == 3) {
               enX = Math.abs(rnd.nextInt() % gameScreen.getWidth());
               enY = 10 + gameScreen.getHeight() - Math.abs(rnd.nextInt() % 40);
              }


              // Позиция в мире.
              enX-=x;
              enY-=y;
			  
			  // A boss request is consumed by exactly one spawn.
			  if(!requestBoss) {

              // 1-monsters on 1/10 level
              if(player.getLevel() > 0 && player.getLevel() <=10)
			  type = 1;

              // 1-2 monsters on 11/20 level
              if(player.getLevel() > 10 && player.getLevel() <=20) {			    
               type = Math.abs(rnd.nextInt() % 2) + 1;  
              }

              // 1-3 monsters from 21 level
              else if(player.getLevel() > 20) {			    
               type = Math.abs(rnd.nextInt() % 3) + 1;  
              }
			 }
			 else {
             // Не забыть сбросить флаг запроса!
             requestBoss = false;
             // Требуется появление босса!
			 type = 4;
			 }
              
			 
              switch(type) {
			   case 1: image = mutant;   break;
			   case 2: image = lizard;   break;
			   case 3: image = zombie;   break;
			   case 4: image = boss;     break;
			  }	  

              // Обычный бот.
			  if(type!=4)
              actorList.addElement(new Enemy(enX,enY,type,player.getLevel()/3 + 1,image));
              // BOSS!
			  else
			  actorList.addElement(
			  new Enemy(enX,enY,type,image,
			  player.getLevel()/3 + 1,36,36));
              
			  // Index 0 paints above everything, the foreground included.
			  lm.insert((Enemy)actorList.elementAt(actorList.size()-1),0);
              
	} catch(IOException e) {}
	}		
	
	/**
	* Генерирует текущее изображение мира, отображаемое
	* на экране в соответствии с текущим положением
	* смещения мира.
	* @param g graphics, на который будет производиться закраска мира
	*/
    
	public void renderWorld(Graphics g) {
		
		lm.paint(g,x,y);
		ui.drawInterface(g,player.getHp(),score,player.getXp(),xpNext,
		player.getLevel(),player.getPatrons(),
		 player.getSelectedPerk(),player.getPerkRecharge());
		 
		 // nukeBlastEffect returns the next flash state; nukeExplode starts it at 1.
		 nukeBlast = Effect.nukeBlastEffect(g,gameScreen.getWidth(),
		 gameScreen.getHeight(),nukeBlast);
	}

		
	/**
	 * координата x мира. Значение
	 * всегда вычисляется относительно левого верхнего пикселя
	 * @return координата x мира
	 */
	public int getX() {return x;}
	
	/**
	 * координата y мира.
	 * @return координата y мира
	 */
	
	public int getY() {return y;}
	
	/**
	 * Устанавливает координату мира x
	 */
	public void setX(int xArg) {x = xArg;}
	
	/**
	 * Устанавливает координату мира y.
	 */	
	public void setY(int yArg) {y = yArg;}	
	
    /**
	 * Смещает мир на заданное количество пикселей
	 * (положительное или отрицательное).
	 */	
    public void move(int xAdj, int yAdj) {
		       x += xAdj;
			   y += yAdj;
			   }

    public void setPlayerDirection(int dirArg) {player.setDirection(dirArg);}	
	public void setPlayerMoving(boolean isMoving) {player.setMoving(isMoving);}	
	
	// Standart shot or Perk shot.
    public void shoot(int perkShot) {		
		
		 // Позиция пули.
		 int bX = 0,bY = 0,width = 0,height = 0,speed = 0;
		 // perkShot 0 fires the current weapon, and a value above 0 uses the selected perk. Perks
		 // 2–4 act at once; only perk 1 produces a bullet below.
		 int type = 0,distance = 200;
		 boolean isAnim = false;
		 Image shotImg = null;
		 
		 int selectedPerk = player.getSelectedPerk();
		 
		 
		// Обычный выстрел, если перк не используется.
		if(perkShot == 0){
         switch(weapon) {
          // Пистолет
          case 1:   	 		   
		   // The sound plays only with rounds left. The setup below runs either way, and the check
		   // further down decides whether to fire.
		   if(player.getPatrons() > 0)  
		    // Вопроизвести звук выстрела.
	        if (gameScreen.getMidlet().isSound())		 
		 	try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(0); 			         
		        sfxPlayer.start();		 
	    	}
		 	catch(Exception e) {}
           shotImg = bullet;
           width = 2;
           height = 2;
           speed = 10;		   
		   break;
          // Авомат.
          case 2: case 3:
               if(player.getPatrons() > 0) 		   
		       // Вопроизвести звук выстрела.
	        if (gameScreen.getMidlet().isSound())		 
		 	try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(2); 			         
		        sfxPlayer.start();		 
	    	}
		 	catch(Exception e) {}

              shotImg = bullet;
               width = 2;
               height = 2;
               speed = 10;
			   break;
          // Плазма.
          case 4:
           if(player.getPatrons() > 0) 		   
		    // Вопроизвести звук выстрела.
	   if (gameScreen.getMidlet().isSound())		 
		 	try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(1); 			         
		        sfxPlayer.start();		 
	    	}
		 	catch(Exception e) {}

               shotImg = plasma;
               width = 20;
               height = 20;
               speed = 5;
               type = 2;
               isAnim = true;
               distance = 150;			   
		   break;
          // Огнемет.
          case 5:
               if(player.getPatrons() > 0) 		   
		       // Вопроизвести звук выстрела.
	    if (gameScreen.getMidlet().isSound())		 
		 	try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(6); 			         
		        sfxPlayer.start();		 
	    	}
		 	catch(Exception e) {}

              shotImg = fireball;
               width = 20;
               height = 20;
               speed = 7;
               distance = 40;			   
			   break;			   
		 }		 
		}		
		else if(perkShot > 0) {
		 
		 // Запустить анимацию, если этот перк, анимация.		 
		 if(player.getPerkRecharge() == 0 &&
            selectedPerk > 0) {
		 isAnim = true;		
		 type = 1;		 
		 
		 switch(selectedPerk) {
          case 1:	// Огненный шар.
		  shotImg = fireball;		   
          width = 20;
          height = 20;
          speed = 5;		  
          break;
		  case 2:   // FreezePerk
		  useFreezePerk();
		  player.resetPerkRecharge();
		  break;
		  case 3:  // Регенерация.
		  // Regeneration resets the recharge only when it actually healed.
		  if(useRegenerationPerk() == 1) player.resetPerkRecharge();
		  break;
		  case 4:  // useScarePerk
		  useScarePerk();
		  player.resetPerkRecharge();
		  break;		  
		 }
		}
		}
		
		// Обычный выстрел при наличии патронов
		// или перк огненного шара.
		if((player.getPatrons() > 0 && perkShot == 0)
		 || (perkShot>0 && selectedPerk == 1 && 
		 player.getPerkRecharge() == 0 && 
		 player.getSelectedPerk() > 0)) {

		 
		 // Ammo or perk recharge is spent only here, after the condition rechecked that recharge
		 // is 0. The fireball perk resets its recharge here, not in the switch.
		 if(perkShot == 0)
		 
		 player.removePatron();  		 
		 else if(perkShot > 0)
		 player.resetPerkRecharge();		 
		 
		 try {
		 // Коэф. точности оружия.
		 int accuracy = 0;
		 // Spread is -6..6 px for weapons 2 and 5 and -14..14 for weapon 3. As a difference of two
		 // values, it skews toward 0.
		 if(weapon == 2 || weapon == 5) accuracy = Math.abs(rnd.nextInt()%7) - Math.abs(rnd.nextInt()%7);		 
		 if(weapon == 3) accuracy = Math.abs(rnd.nextInt()%15) - Math.abs(rnd.nextInt()%15);		 
		
			// The bullet starts 3 px beyond the player's edge, centred on the other axis, with the
			// spread added.
			switch(player.getDirection()) {
			
			case 1:
               bX = player.getX() + 
			   (player.getWidth() /2) - (width / 2) + accuracy;
               bY = player.getY()-3;				
               break;

              case 2:
               bX = player.getX() + 
			   (player.getWidth() /2) - (width / 2) + accuracy;
               bY = player.getY() + player.getHeight() + 3;
			     break;

              case 3:
               bX = player.getX()-3;
               bY = (player.getY() + (player.getHeight() /2)) - (height / 2) + accuracy;				
                break;

              case 4:
                bX = (player.getX() + player.getWidth() + 3);
                bY = (player.getY() + (player.getHeight() /2)) - (height / 2) + accuracy;			
               break;					
		}      
        bulletList.addElement(new Bullet(bX,bY,player.
				          getDirection(),speed,shotImg,width,height,isAnim,type,distance));           
	    lm.insert((Bullet)bulletList.elementAt(bulletList.size()-1),1);
		} catch(IOException e) {}
        
		}
	}
	
	/**
	 * Ready once cycleWorld has counted fireDelay up to fireDelayLength; resetFireDelay starts the
	 * count again.
	 */
	public boolean isFireDelayReady() {
     if(fireDelay >=fireDelayLength) return true;
	 else return false;
	}

	public void resetFireDelay(){fireDelay = 0;}

	// Ручная перезарядка.	
	public void requestManualReload(){isManualReload = true;}

	/**
	 * Pauses the game before switching the display to PerkScreen.
	 */
	public void showPerkScreen() {
      gameScreen.setPause(true);
      PerkScreen perkScreen = 
		new PerkScreen(gameScreen,gameScreen.getWidth(),gameScreen.getHeight(),player);
      perkScreen.start();
      gameScreen.getMidlet().getDisplay().setCurrent(perkScreen);
	}
	
	/**
	 * A perk already among the first four entries earns only the skill point. Otherwise it fills
	 * the first 0 entry within getSpecialSlots() and opens PerkScreen. The skill point is granted
	 * in every case, even with no free slot.
	 */
	private void addNewPerk(int perk) {
     int perks[] = player.getSpecialPerks();
	 boolean isNewPerk = true;
	 
	 // Если это один из 4 основных перков,
	 // такой есть.То он не новый!
	 for(int i=0;i<4;i++)
      if(perks[i] == perk) {
	   isNewPerk = false;	   
	   break;
	  }
	 
	 // Не использовался в специальных перков.
	 if(isNewPerk) {
	  for(int i=0;i<player.getSpecialSlots();i++)
       // Ищем - где первый пустот слот.
	   if(perks[i] == 0) {
	    perks[i] = perk;	
		showPerkScreen();	   	  
		break;
	   }
	 }
	player.setSkillPoints(player.getSkillPoints() + 1);
	}
	
	// Заморозка мобов рядом с игроком.
	private void useFreezePerk() {
    // The area is a square: both top-left differences must be under 50 px, so it reaches about 70
    // px diagonally.
    for(int i=0;i<actorList.size();i++) {
	Enemy target = (Enemy)actorList.elementAt(i);
	
	// Если они в радиусе 50 пикселей.
	if(player.getX() - target.getX() < 50 && 
	   player.getX() - target.getX() > -50 &&
	   player.getY() - target.getY() < 50 && 
	   player.getY() - target.getY() > -50)
	 target.setFreeze();   
	}
	}
	
	// Используется для регенерации здоровья.
	private int useRegenerationPerk() {
	// Costs 2000 xp and heals 50, capped at the maximum. Returns 1 only when applied.
	if(player.getXp() >= 2000 && player.getHp() < player.getHpMax()) {	
	 		player.setXp(player.getXp() - 2000);
	 		player.addHp(50);
	 		if(player.getHp() > player.getHpMax()) player.setHp(player.getHpMax());	 		
	 		return 1;
		}
	return 0;	
	}
		
	// Отпугивают мобов.
	private void useScarePerk() {
    // Same 50 px square as the freeze perk.
    for(int i=0;i<actorList.size();i++) {
	Enemy target = (Enemy)actorList.elementAt(i);
	
	// Если они в радиусе 50 пикселей.
	if(player.getX() - target.getX() < 50 && 
	   player.getX() - target.getX() > -50 &&
	   player.getY() - target.getY() < 50 && 
	   player.getY() - target.getY() > -50)
	 target.setScared();  
	}
	 
	}
		
	private void nukeExplode() {
	
	// Звук.
	if (gameScreen.getMidlet().isSound())		 
		 	try {
		        sfxPlayer = (javax.microedition.media.Player)weaponSfx.elementAt(4); 			         
		        sfxPlayer.start();		 
	    	}
		 	catch(Exception e) {}
     
	// Всем ботам на карте намного урон.
	for(int i=0;i<actorList.size();i++) {
	Enemy target = (Enemy)actorList.elementAt(i);
	// 500 damage each; deaths are handled in the next step's enemy loop.
	target.setDamage(NUKE_DAMAGE);
	}
     
	// Вызвать вспышку взрыва.
	nukeBlast = 1;
	}
	
}
