/*
 * Resizes an image by nearest-pixel sampling: the source's ARGB pixels are read into an array,
 * each destination pixel copies the source pixel at its proportionally scaled row and column, and
 * an opaque image is built from the result.
 */
package utils;

import javax.microedition.lcdui.Image;

public class ScaleImage {

    //==========================================================================
    // Scales the source image to width x height (nearest pixel)
    //==========================================================================
    public static Image scaleImage(Image src, int width, int height)
    {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int[] srcPixels = new int[srcWidth * srcHeight];
        src.getRGB(srcPixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);

        int[] pixels = new int[width * height];
        for(int y=0; y<height; y++){

            // Integer division floors the row; e.g. srcHeight 2 to height 6 maps y 0 to 2 onto row
            // 0 and y 3 to 5 onto row 1.
            int srcRow = (y * srcHeight / height) * srcWidth;
            for(int x=0; x<width; x++){

                pixels[y * width + x] = srcPixels[srcRow + x * srcWidth / width];
            }
        }
        return Image.createRGBImage(pixels, width, height, false);
    }
}
