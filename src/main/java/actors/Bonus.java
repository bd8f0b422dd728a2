package actors;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

// Специальный класс для бонусов.

public class Bonus extends Actor{

    // Анимация кадров
    private static final int BONUS_ANIM_END = 3;

    // Габариты спрайта
    private static final int WIDTH = 20;
    private static final int HEIGHT = 20;

    // Время жизни
    public static final int LIFE_CYCLE_LENGTH = 150;
    public static boolean isActive = false;
    /**
     * These are static, so one flag and one counter are shared by every bonus at once.
     */
    public static int lifeCycle = 0;

    // Тип бонуса
    private int type = 0;

    // Конструктор бонуса
    public Bonus( int xArg, int yArg, int typeArg, Image image ) throws IOException{

        // Загружаем спрайт бонуса
        super(image, WIDTH, HEIGHT);

        // Устанавливаем новую позицию бонуса
        defineReferencePixel( 10, 10 );
        setPosition( xArg, yArg );
        setTransform( TRANS_NONE );

        // Задаем тип бонуса и время жизни по умолчанию
        type = typeArg;
        // Creating any bonus restarts the shared counter for all of them.
        lifeCycle = 0;
    }

    // Статическая функция, определяющая, появится ли бонус серди монстров
    public static int generateBonus( Random rnd ){

        // nextInt can be negative and % keeps the sign, so abs gives 0..149. Only 10 and 50
        // produce a bonus, of type 1..10. A return of 0 means no bonus.
        int appear = Math.abs( rnd.nextInt() % LIFE_CYCLE_LENGTH );
        if( appear == 10 || appear == 50 ) return Math.abs( rnd.nextInt() % 10 ) + 1;
        else return 0;
    }

    // Сам цикл бонуса
    public void cycle( long millis ){

        lifeCycle++; animate();
    }

    // Аниматор бонуса
    private void animate(){

        currentFrame++;
        if ( currentFrame > BONUS_ANIM_END ) currentFrame = 0;
        setFrame( currentFrame );
    }

    // Проверка попадания в игрока, возвращает TRUE в случае подбора бонуса игроком
    public boolean checkPick( int plX, int plY ){

        // The bounds are strict, so an offset of exactly 20 pixels on either axis is not a pick.
        if(              
            getX() < plX + 20
            && getX() > plX - 20
            && getY() < plY + 20
            && getY() > plY - 20
        )return true;

        return false;
    }

    public int getType(){
        return type;
    }
}
