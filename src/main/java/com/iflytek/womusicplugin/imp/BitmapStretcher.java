/*
 * Scales a bitmap into a new, filtered bitmap using a Matrix scale and Bitmap.createBitmap, either
 * by given factors or to a target width and height. Both methods return null instead of throwing:
 * for a null source, factors or sizes that are not positive, a source with no pixels, or a failed
 * creation, including out-of-memory.
 */
package com.iflytek.womusicplugin.imp;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/***
 * log:<br/>
 *  1, wo音乐图片伸缩器。<br/>
 * 
 */
public class BitmapStretcher {
    
    public static final Bitmap getStretchBitmap(Bitmap bitmap,float xScale , float yScale){
        Bitmap stretchBitmap = null;
        if(bitmap == null || xScale <= 0.0 || yScale <= 0.0){
            return stretchBitmap;
        }
        // Factors within 0.001 of 1 return null, not the source. For example, 1.0005 by 0.9995
        // gives null, so a caller receiving null keeps using the source.
        if(Math.abs(xScale - 1.0) < 0.001 && Math.abs(yScale - 1.0) < 0.001){
            return stretchBitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        if(width <= 0 || height <= 0){
            return stretchBitmap;
        }
 
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);
        try {
            // filter=true smooths the scaled pixels instead of using nearest-neighbour sampling.
            stretchBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, true);
        } catch (java.lang.OutOfMemoryError e) { 
            e.printStackTrace(); 
            return stretchBitmap;
        } catch (Exception e) { 
            e.printStackTrace(); 
            return stretchBitmap;
        } 
        
        return stretchBitmap;
    }
    
    public static final Bitmap getStretchBitmap(Bitmap bitmap,int desWidth , int desHeight){
        
        Bitmap stretchBitmap = null;
        // The ints are widened for the comparison with 0.0, so this is the same as checking for
        // values of 0 or less.
        if(bitmap == null || desWidth <= 0.0 || desHeight <= 0.0){
            return stretchBitmap;
        }
        
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        
        if(width <= 0 || height <= 0){
            return stretchBitmap;
        }
        
        // Example: a 200x100 source with a 100x50 target gives scales of 0.5 and 0.5; the output
        // size is the scaled size as rounded by createBitmap.
        float xScale = (float)desWidth/(float)width;
        float yScale = (float)desHeight/(float)height;
        
        Matrix matrix = new Matrix();
        matrix.postScale(xScale, yScale);
        try {
            stretchBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                    matrix, true);
        } catch (java.lang.OutOfMemoryError e) { 
            e.printStackTrace(); 
            return stretchBitmap;
        } catch (Exception e) { 
            e.printStackTrace(); 
            return stretchBitmap;
        } 
        return stretchBitmap;
    }
}
