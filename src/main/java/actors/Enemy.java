package actors;

import core.BloodyMess;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Enemy extends Actor {

    // Первоначальные параметры спрайта
    private static final int WALK_ANIM_END = 7;
    /**
     * A bite lands only when biteDelay equals this value. It rises by one per unfrozen cycle and
     * resets to 0 after each bite.
     */
    private static final int BITE_DELAY = 3;

    // Типы
    private static final int BOSS_TYPE = 4;

    // Задержки эффектов
    private static final int FREEZE_DELAY = 80;
    /**
     * Shown while frozen, after walk frames 0..7, so the image needs at least nine frames.
     */
    private static final int FREEZE_FRAME = 8;
    private static final int SCARE_DELAY = 50;

    // Габариты спрайта
    private static final int WIDTH = 18;
    private static final int HEIGHT = 18;

    // Переменные зомбака
    private int hp = 10;
    private int dm = 1;

    private int lvl = 1;
    private int biteDelay = 0;
    private int type;
    
    // Кусает ли в данный момент
    private boolean canBite = false;

    // Заморожен ли
    private int isFreezed = 0;

    // Испуган ли
    private int isScared = 0;

    // Конструктор нового зомбака из типового скина
    public Enemy(int xArg, int yArg, int typeArg, int level, Image image ) throws IOException{

        // Загружаем спрайт зомбака
        super(image, WIDTH , HEIGHT );

        // Устанавливаем опорную точку спрайта и инициализируем зомбака
        defineReferencePixel( 9, 9 );
        initialize( xArg, yArg, typeArg, level );
    }    

    // Конструктор нового зомбака из кастомного скина
    public Enemy(int xArg, int yArg, int typeArg, Image image, int level, int width, int height) throws IOException{

        // Загружаем спрайт зомбака
        super(image, width , height );

        // Устанавливаем опорную точку спрайта и инициализируем зомбака
        defineReferencePixel( width / 2 , height / 2 );
        initialize( xArg, yArg, typeArg, level );
    }

    // Общая для двух конструкторов функция инициализация
    private void initialize( int xArg, int yArg, int typeArg, int level ){

        // Устанавливаем позицию и поворот зомбака
        setPosition( xArg, yArg );
        setTransform( TRANS_NONE );

        // Устанавливаем тип и уровень
        type = typeArg;
        lvl = level;

        // Получаем параметры зомбаков
        generateParams();
    }

    // Сам цикл зомбъяка по перемещению
    public void cycle( long millis, int plX, int plY  ){

        // A frozen enemy skips walking, turning and the bite countdown, but its scare counter
        // still runs. While canBite is true, the enemy stays put. Each axis steps only when the
        // offset exceeds 5 pixels, so a diagonal step is possible. When both axes step, the later
        // vertical check sets the facing.
        if( isFreezed == 0 ){

            // Анимируем зомбака
            animate();

            // Проверяем, если ли близость этого сладкого человечка :)
            if( !canBite ){

                // Смотрим, если игрок слева от нашего зомбака
                if( getX() > plX && ( getX() - plX > 5 || getX() - plX < -5 ) ) {

                    // Ну тогда зомбак поекал в левую сторону
                    direction = 3;

                    // Испуган ли
                    if( isScared > 0 ){

                        // Устанавливаем зомбаку спрайт напротив игрока
                        direction = 4;
                        // A scared enemy steps away from the player and faces away as well.
                        move( speed, 0 );
                    }else move( -speed, 0 );
                }

                // Вдруг он справа? Тогда зомбак поекал в правую сторону
                if( getX() < plX && ( getX() - plX > 5 || getX() - plX < -5 ) ){
                    direction = 4;

                    // Испуган ли
                    if( isScared > 0 ){

                        // Устанавливаем зомбаку спрайт напротив игрока и бежим влево
                        direction = 3; move( -speed, 0 );
                    }else move( speed, 0 );
                }

                // Проверяем вертикальную позицию игрока относительно нашего зомбака.
                if( getY() > plY && ( getY() - plY > 5 || getY() - plY < -5 ) ){

                    // БЕГУ ВВЕРЕХ-А-А-А-А-А-А-А-А!!
                    direction = 1;

                    // Испуган ли
                    if( isScared > 0 ){

                        // Устанавливаем зомбаку спрайт напротив игрока и бежим вниз
                        direction = 2; move( 0, speed );
                    } else move( 0, -speed );
                }

                // Ну и последнее - проверка нижней позиции игрока и соответствующий ей поворот
                if( getY() < plY && ( getY() - plY > 5 || getY() - plY < -5 ) ){

                    // ВВЕРГАЮСЬ ВНИ-И-И-И-И-И-И-И-И!!!
                    direction = 2;

                    // Испуган ли
                    if( isScared > 0 ){

                        // Устанавливаем зомбаку спрайт напротив игрока и бежим
                        direction = 1; move( 0, -speed );
                    }else move( 0, speed );
                }
            }

            // Устанавливаем поворот спрайта по направлению
            setNewTransform( direction );

            // Отсчитываем задержку укуса
            if( biteDelay < BITE_DELAY ) biteDelay++;
        }else if(isFreezed > 0){
            setFrame( FREEZE_FRAME ); // Выводим кадр замороженного зомбака
            // Reaches 0 after FREEZE_DELAY cycles, and the next cycle walks again.
            isFreezed--;
        }

        // Уменьшаем счетчик испуга
        if( isScared > 0 )isScared--;

    }

    // Метод анимации зомбака
    private void animate(){

        currentFrame++;
        if ( currentFrame > WALK_ANIM_END ) currentFrame = 0;
        setFrame( currentFrame );
    }

    // Устанавливаем поворот спрайта в сторону движения.
    public void setNewTransform( int direction ){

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
    }
    
    // Функция для укуса зомбаков
    public int bite( int plX, int plY, BloodyMess theMidlet  ){
        
        // Проверяем местоположение сладкого чуда и дистанцию до него в поле зрения :)
        if(
            getX() - plX < 18
            && getX() - plX > -18
            && getY() - plY < 18
            && getY() - plY > -18
            && isFreezed == 0
        ){
            // This is the only place canBite is set, and while it is true cycle stops chasing. The
            // range is strictly under 18 pixels on each axis, and a frozen enemy never bites.
            canBite = true;

            // проверяем, пора ли
            if(biteDelay == BITE_DELAY){
                // Damage is returned once per bite. The vibration lasts 1 millisecond.
                biteDelay = 0;

                // Вибрация, если включена
                if(theMidlet.isVibro())theMidlet.getDisplay().vibrate(1);
                return dm;
            }
        }else canBite = false;
        
        return 0;
    }
    
    // Метод генерации параметров зомбака
    private void generateParams(){
        
        // Stats come in tiers by level. A level of 0 or below keeps the defaults: hp 10, dm 1,
        // speed 3. For example, level 8 with type 2 gives hp 44, dm 4, speed 1.
        if( lvl > 0 && lvl <= 3 ){
            hp = 10;
            dm = 2;
            speed = 1;
        }

        if( lvl > 3 && lvl <= 5 ){
            hp = 15 + type;
            dm = 2;
            speed = 1;
        }

        if( lvl > 5 && lvl <= 7 ){
            hp = 30 + type;
            dm = 2 + type;
            speed = 1;
        }

        if( lvl > 7 && lvl <= 10 ){
            hp = 40 + ( type * 2 );
            dm = 2 + type;
            if ( type < 3 ) speed = 1;
            else speed = 2;

        }

        if( lvl > 10 && lvl <= 15 ){
            hp = 50;
            dm = 5;
            // Speed equals the type here, so type 0 does not move.
            speed = type;
        }

        if( lvl > 15 ){
            hp = 60;
            dm = 6;
            speed = 3;
        }

        // Боссовые параметры
        if ( type == BOSS_TYPE ){
            // Replaces the tier hp, while the extra damage adds to the tier dm. For example, level
            // 5 gives hp 500.
            hp = ( lvl * 60 ) + 200;
            dm += 3;
            if ( lvl < 7 ) speed = 1;
            else speed = 2;
        }
    }

    // Метод получения значения хп у зомбака.
    public int getHp(){
        return hp;
    }

    // Метод нанесения урона зомбаку
    public void setDamage( int damage ){
        // There is no floor, so hp can go below zero.
        hp -= damage;
    }

    // Метод получения уровня зомбака.
    public int getLevel(){
        return lvl;
    }

    // Метод получения типа зомбака.
    public int getType(){
        return type;
    }

    // Функция, отвечающая за заморозку зомбака
    public void setFreeze(){
        // Restarts the full delay rather than adding to what remains.
        isFreezed = FREEZE_DELAY;
    }

    // Функция, отвечающая за испуг зомбака
    public void setScared(){
        // Restarts the full delay rather than adding to what remains.
        isScared = SCARE_DELAY;
    }
}
