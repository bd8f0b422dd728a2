package actors;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Corpse extends Actor {

    // Первоначальные параметры спрайта
    private static final int DEATH_ANIM_END = 4;
    private static final int WIDTH = 18;
    private static final int HEIGHT = 18;

    // Промежуточные переменные
    private int lifeCycle = 0;

    // Конструктор, создающий типовой спрайт трупака
    public Corpse(int xArg, int yArg, int dirArg, Image image ) throws IOException{

        // Загружаем спрайт трупака
        super(image, WIDTH , HEIGHT );

        // Устанавливаем новую позицию трупака и поворачиваем спрайт по направлению
        defineReferencePixel( 9, 9 );
        setPosition( xArg, yArg );
        setDirection( dirArg );
    }

    // Конструктор, создающий кастомный спрайт трупака
    public Corpse( int xArg, int yArg, int dirArg, Image image, int width, int height ) throws IOException{

        // Загружаем спрайт трупака
        super( image, width, height );

        // Устанавливаем новую позицию трупака и поворачиваем спрайт по направлению
        defineReferencePixel( width / 2, height / 2 );
        setPosition( xArg, yArg );
        setDirection( dirArg );
    }

    // Сам цикл трупака
    public void cycle( long millis ){

        // Проигрываем анимацию смерти, кадры от 0 до 4
        animate();

        // Увеличиваем счетчик жизненного цикла нашего покойника, по нему
        // трупак постепенно меняет кадр во время отлёживания в локации.
        lifeCycle++;
        
        // animate leaves currentFrame at 5 after showing 0..4, so these lines show frames 5 and 6.
        // The image therefore needs at least seven frames. lifeCycle is never capped.
        if( lifeCycle == 100 )setFrame( currentFrame );
        if( lifeCycle == 200 )setFrame( currentFrame + 1 );
        
    }

    // Метод для анимации
    private void animate(){

        // Shows each of frames 0..4 once, one per cycle, then stays on frame 4 until cycle 100.
        if( currentFrame <= 4 ){
            setFrame( currentFrame );
            currentFrame++;
        }    
    }

    /**
     * Only rotates the sprite. The direction field is left unchanged.
     */
    public void setDirection( int direction ){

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

    // Метод для получения времени жизни трупака.
    
    public int getLifeCycle(){
        return lifeCycle;
    }
}
