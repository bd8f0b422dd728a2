/*
 * Draws a vertically centred menu of strings in a bitmap font, with a highlight sprite behind the
 * selected row. The constructor loads the font and selector image once, drawListItem places both
 * from the stored width and height, and setSelectedIndex wraps the selection.
 */
package utils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ui.Font;

public class ListItem{

    String[] items;
    int selectedIndex = 0;

    private Font f;
    private int width;
    private int height;
    private Sprite listSelector;

    //==========================================================================
    // Constructor
    //==========================================================================
    public ListItem(String[] items, int width, int height)
    {
        this.items = items;
        this.width = width;
        this.height = height;

        f = new Font();
        f.loadFont("/Font/font.png","/Font/charset.txt");

        try{

            // The selector image is cut into 132 by 14 pixel frames.
            listSelector = new Sprite(Image.createImage("/ListSelector.png"),132,14);

        }catch(IOException e){}
    }

    //==========================================================================
    // Draw list item
    //==========================================================================
    public void drawListItem(Graphics g)
    {

        // Rows start at height/2 + (n/2)*fh - n*fh, so with height 100, three items and font
        // height 10 the top is 30 and the selector sits at 28 plus selectedIndex times its own
        // height.
        listSelector.setPosition(width/2 - listSelector.getWidth()/2,
                height/2 + (items.length/2)*f.getHeight() - items.length*f.getHeight() - 2 +
                selectedIndex * listSelector.getHeight());

        listSelector.paint(g);

        for(int i=0; i<items.length; i++){

            // Each string is centred by its character count times the font width, and row i sits i
            // font heights below the first row.
            f.drawString(g,
                width/2 - (items[i].length() * f.getWidth())/2,
                height/2 + (items.length/2)*f.getHeight() - items.length*f.getHeight() + i*f.getHeight(),
                items[i]
            );

        }
    }


    //==========================================================================
    // Set selected index (wraps around at both ends)
    //==========================================================================
    public void setSelectedIndex( int index)
    {
        // Any index below zero picks the last item and any past the end picks the first, so with
        // three items -1 gives 2 and 3 gives 0.
        if(index < 0){

            selectedIndex = items.length-1;

        } else if( index > items.length-1){

            selectedIndex = 0;

        } else {

            selectedIndex = index;
        }
    }

    //==========================================================================
    // Get selected index
    //==========================================================================
    public int getSelectedIndex()
    {
        return selectedIndex;
    }
}
