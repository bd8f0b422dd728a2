package actors;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Player extends Actor{

    // Первоначальные параметры спрайта
    private static final int WALK_ANIM_END = 7;

    // Задержки эффектов
    private static final int PERK_RECHARDGE_DELAY = 180;

    // Габариты спрайта
    private static final int WIDTH = 18;
    private static final int HEIGHT = 18;

    // Переменные игрока
    private boolean isMoving = false;
    private int lv = 1;
    private long xp = 0;
    private int dm = 0;
    private int hp = 200;
    private int hpMax = 200;
    private int patrons = 10;
    private int patronsMax = 10;

    // Перки
    private int specialSlots = 0; // Слоты
    private int skillPoints = 0; // Перк-поинты
    private int[] specialPerks = new int[4]; // перки
    private int selectedPerk = 0; // текущий выбранный перк

    // Счетчики отката
    private int perkRecharge = 0;

    // Доступен ли новый слот под перк
    private boolean isNewPerkSlot = false;

    // Конструктор игрока
    public Player(int xArg, int yArg) throws IOException{

        // Загружаем спрайт игрока
        super(Image.createImage("/player.png"), WIDTH , HEIGHT );

        // Устанавливаем новую позицию игрока
        defineReferencePixel( 9, 9 );
        // The image loads from the resource /player.png. A missing resource makes this constructor
        // throw IOException.
        setPosition( xArg, yArg );
        setTransform( TRANS_NONE );
    }

    // Сам цикл иргока по перемещению
    public void cycle( long millis ){

        // Движения
        if(isMoving){

            // Анимируем игрока
            animate();

            // Двигаем игрока в текущем направлении с его скоростью
            switch( direction ){

                // Moves only while isMoving. Codes other than 1–4 animate in place. Perk recharge
                // runs every cycle, moving or not.
                case 1: // вверх
                move( 0, -speed );
                break;

                case 2: // вниз
                move( 0, speed );
                break;

                case 3: // влево
                move( -speed, 0 );
                break;

                case 4: // вправо
                move( speed, 0 );
                break;
            }
        }

        // Перезаряд перков
        rechargePerk();

    }

    // Метод анимации игрока
    private void animate(){

        currentFrame++;
        if ( currentFrame > WALK_ANIM_END ) currentFrame = 0;
        setFrame( currentFrame );
    }

    // Метод установки статуса перемещения игрока
    public void setMoving( boolean isMoving ){
        this.isMoving = isMoving;
    }

    // Метод получения статуса перемещения игрока.
    public boolean getMoving(){
        return isMoving;
    }

    // Устанавливаем поворот спрайта в сторону движения.
    public void setDirection( int direction ){

        // Unlike Bullet and Corpse, this rotates the sprite and also stores the direction used for
        // movement. An unknown code is stored without changing the rotation.
        switch( direction ){

            case 1: // вверх
            setTransform( Sprite.TRANS_NONE );
            break;

            case 2: // вниз
            setTransform( Sprite.TRANS_MIRROR_ROT180 );
            break;

            case 3: // влево
            setTransform( Sprite.TRANS_ROT270 );
            break;

            case 4: // вправо
            setTransform( Sprite.TRANS_ROT90 );
            break;
        }

        // Запоминаем направление игрока
        this.direction = direction;
    }
    
    // Метод получения значения урона у игрока
    public int getDamage(){
        return dm;
    }

    // Метод установки значения урона у игрока
    public void setDamage( int dmArg ){
        dm = dmArg;
    }

    // Метод установки значения хп у игрока
    public void setHp( int hpArg ){
        hp = hpArg;
        // Sets the maximum too, so this also refills health.
        hpMax = hpArg;
    }

    // Метод нанесения повреждения игроку
    public void recieveDamage( int damage, int damageDir ){

        // Если урона нет, то тупо вышли из функции
        if( damage <= 0 ) return;

        // There is no floor, so hp can fall below zero. A hit from the direction opposite to the
        // facing (1 against 2, 3 against 4) stops the player.
        hp -= damage;

        // Если удар пришёл навстречу движению, игрок останавливается
        if ( 
            ( damageDir == 1 && direction == 2 )
            || ( damageDir == 2 && direction == 1 )
            || ( damageDir == 3 && direction == 4 )
            || ( damageDir == 4 && direction == 3 )
        ) isMoving = false;

    }

    // Метод получения значения здоровья у игрока.
    public int getHp(){
        return hp;
    }

    // Метод прибавления значения здоровья у игрока
    public void addHp( int hpArg ){
        // There is no cap at hpMax, so health can exceed the maximum.
        hp += hpArg;
    }

    // Метод получения максимального значения здоровья у игрока.
    public int getHpMax(){
        return hpMax;
    }

    // Метод установки опыта игрока.
    public void setXp( long xpArg ){
        xp = xpArg;
    }

    // Метод получения опыта игрока.
    public long getXp(){
        return xp;
    }

    // Метод добавления опыта игроку.
    public void addXp( long xpArg ){
        xp += xpArg;
    }

    // Метод получения уровня игрока.
    public int getLevel(){
        return lv;
    }

    // Метод прибавления уровня у игрока
    public void addLevel(){
        lv ++;
    }

    // Метод установки уровня игрока.
    public void setLevel( int level ){
        lv = level;
    }

    // Метод установки патронов у игрока.
    public void setPatrons( int patronsArg ){

        patronsMax = patronsArg;
        // Sets the magazine size and refills it.
        patrons = patronsMax;
    }

    // Метод получения количества патронов у игрока.
    public int getPatrons(){
        return patrons;
    }

    // Метод получения максимального количестаа патронов у игрока.
    public int getPatronsMax(){
        return patronsMax;
    }

    // Метод удаления патрона у игрока
    public void removePatron(){
        // There is no floor, so patrons can go below zero.
        patrons --;
    }

    // Метод обнуления патронов
    public void resetPatrons(){
        patrons = 0;
    }

    // Метод задания кол-ва слотов под перки у игрока
    public void setSpecialSlots( int slots ){
        specialSlots = slots;
    }

    // Метод получения кол-ва слотов под перки у игрока
    public int getSpecialSlots(){
        return specialSlots;
    }

    // Метод установки кол-ва поинтов у игрока для получения перков
    public void setSkillPoints( int points ){
        skillPoints = points;
    }

    // Метод получения кол-ва поинтов у игрока для получения перков
    public int getSkillPoints(){
        return skillPoints;
    }

    // Метод получения массива всех перков игрока
    public int[] getSpecialPerks(){
        // Returns the field itself, so writes into it change the player's perks.
        return specialPerks;
    }

    // Метод выбора текущего перка игрока
    public void setSelectedPerk( int perk ){
        selectedPerk = perk;
    }

    // Метод получения выбранного перка игрока
    public int getSelectedPerk(){
        return selectedPerk;
    }

    // Получение счетчика отката перка у игрока
    public int getPerkRecharge(){
        return perkRecharge;
    }

    // Метод сброса отката перка
    public void resetPerkRecharge(){
        // Counts down by one per cycle, so a reset takes 180 cycles to reach 0.
        perkRecharge = PERK_RECHARDGE_DELAY;
    }

    // Метод перезарядки способностей
    private void rechargePerk(){
        if( perkRecharge > 0 ) perkRecharge--;
    }

    // Доступен ли новый слот под перк
    public boolean isNewPerkSlot(){
        return isNewPerkSlot;
    }

    // Установка доступности нового слота под перк
    public void setNewPerkSlot( boolean isNewPerkSlot ){
        this.isNewPerkSlot = isNewPerkSlot;
    }
}
