/*
 * Abstract sprite base that holds the movement speed, the direction code and the animation frame
 * counter for game objects; most subclasses override cycle to move and animate once per tick.
 */
package actors;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Actor extends Sprite{
    
    
    protected int speed = 3;
    /**
     * Direction codes as the subclasses use them: 1 up, 2 down, 3 left, 4 right.
     */
    protected int direction = 1;
    protected long fluff = 0;
    protected int currentFrame = 0;


    protected Actor(Image image, int width, int height){
        super(image, width, height);
    
    }

    /**
     * Does nothing here, so a subclass that doesn't override it stays still.
     */
    public void cycle(long millis){
        
    }

    public void setDirection( int dirArg ){

        direction = dirArg;
    }
    
    public void setSpeed( int spArg ){

        speed = spArg;
    }

    public int getDirection(){
        return direction;
    }

    public int getSpeed(){
        return speed;
    }


    
}
