package actors;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Bullet extends Actor{

    // Последний кадр анимации пули
    private static final int BULLET_ANIM_END = 7;

    // Оставшаяся дистанция полета пули
    private int distance = 200;
    private int type = 0;
    private boolean isAnimate;

    // Конструктор пули (координата X, координата Y, направление,
    // скорость, изображение, габариты, анимируется или нет, тип
    // пули, дистанция)
    public Bullet( int xArg, int yArg, int dirArg, int speedArg,  Image image, int width, int height, boolean isAnim, int typeArg, int distArg ) throws IOException{

        // Загружаем спрайт пули
        super(image, width, height);

        // Устанавливаем новую позицию пули
        defineReferencePixel( width / 2, height / 2 );
        setPosition( xArg, yArg );

        // Задаем скорость и тип пули
        direction = dirArg;
        distance = distArg;
        speed = speedArg;
        type = typeArg;
        // setDirection below only rotates the sprite. The travel direction is the field set above.
        isAnimate = isAnim;

        // Определяем ротацию пули
        setDirection( direction );
    }

    // Сам цикл пули
    public void cycle( long millis ){

        // Если надо - аниируем епта
        if( isAnimate ) animate();

        // Продолжаем движение пули
        switch( direction ){

            // Codes other than 1–4 leave the bullet in place, but distance still drops by speed.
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
        
        // Смещаем пулю до тех пор, пока счетчик расстояния пули
        // полностью не собьется до нуля.
        distance -= speed;

    }

    // Метод для анимации
    private void animate(){

        // Loops frames 0..7, so the image needs at least eight frames.
        currentFrame++; if ( currentFrame > BULLET_ANIM_END ) currentFrame = 0;
        setFrame( currentFrame );
    }

    // Устанавливаем поворот пули в сторону движения
    public void setDirection( int direction ){

        // Only rotates. The parameter shadows the field, so a later call changes the look but not
        // the path.
        switch( direction ){

            case 1: // вверх
            setTransform( Sprite.TRANS_NONE );
            break;

            case 2: // вниз
            // A mirror plus a 180° rotation is a vertical flip, not a pure half-turn.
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

    // Получить оставшуюся дистанцию пули
    public int getDistance(){
        // Can go below zero. For example, 200 at speed 7 gives −3 after 29 cycles.
        return distance;
    }

    // Получить тип пули
    public int getType(){
        return type;
    }

}
