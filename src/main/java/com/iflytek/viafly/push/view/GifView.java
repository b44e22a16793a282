/*
 * Shows an animated GIF from a GifDecoder. When onDecodeFinished reports a result, the view either
 * posts a redraw through its handler or starts a GifPlayThread to step through the frames. The
 * bitmap to show is kept in frame, and public static helpers let outside classes read or replace
 * it and read the decoder, the running and paused flags and the handler. onDraw paints that bitmap
 * offset by the padding, and onMeasure sizes the view to the decoder's width and height plus
 * padding. While decoder is null nothing is drawn and the content measures 1 by 1 pixel.
 */
package com.iflytek.viafly.push.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import unnamed.DecodeResultListener;
import unnamed.GifDecoder;
import unnamed.GifPlayThread;
import unnamed.GifRedrawHandler;
import unnamed.PlayMode;

public class GifView extends View implements DecodeResultListener {  
 
    // 解码器  
    private GifDecoder decoder = null;  
    // 将要绘制的帧的缓存  
    private Bitmap frame = null;    
    // 控制帧动画线程不断变换图片  
    private boolean running=true;   
    // 控制帧动画线程暂停  
    private boolean paused = false; 
    // 图片显示模式 
    private int displayMode = -1;
    private int frameIndex = -1;
    // 图片在控件上显示的矩形
    private Rect destRect = null;
    // 控制播放的线程
    private GifPlayThread decodeThread = null;
    // 当前的解码模式
    private PlayMode decodeMode = PlayMode.SYNC_DECODER;
	

    // 显示域的最小宽度和高度  
    private static final int MIN_WIDTH = 1;   
    private static final int MIN_HEIGHT = 1;  
    
    // 帧动画重绘控制  
    private Handler frameHandler = new GifRedrawHandler(this); 
  
    
    public GifView(Context context) {
		super(context);
	}

    /**
     * Passes defStyle 0 on to the three-argument constructor, while the one-argument constructor
     * calls View directly.
     */
    public GifView(Context context, AttributeSet attributeSet) {
		this(context,attributeSet,0);
	}

	public GifView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

    // 供外部辅助类访问私有字段
    public static Bitmap assignFrame(GifView view, Bitmap frame) {
        // Returns the same bitmap it stores, so a caller can assign and use the frame in one
        // expression.
        view.frame = frame;
        return frame;
    }

    public static GifDecoder getDecoder(GifView view) {
        return view.decoder;
    }

    /**
     * running starts true and paused starts false, and no code in this class changes either flag.
     */
    public static boolean isRunning(GifView view) {
        return view.running;
    }

    public static boolean isPaused(GifView view) {
        return view.paused;
    }

    public static Handler getFrameHandler(GifView view) {
        return view.frameHandler;
    }

    // 通知Handler重绘当前帧
    private void postFrameUpdate() {
        // The redraw is queued as an empty message on the handler's thread instead of drawing from
        // the caller's thread; with no handler, nothing happens.
        if (frameHandler != null) {
            Message message = frameHandler.obtainMessage();
            frameHandler.sendMessage(message);
        }
    }

    @Override
    public void onDecodeFinished(boolean isSuccess, int redrawMode) {
        // A failed decode is ignored here, and a success with no decoder set only logs.
        if(isSuccess){
            if( decoder != null ){
                // Each play mode reacts to different redrawMode values. For example, in COVER a
                // value of 1 loads the first frame and redraws, -1 starts playback, and any other
                // value does nothing.
                switch( this.decodeMode ) {
                case WAIT_FINISH:
                    if( redrawMode == -1 ) {
                        if( decoder.getFrameCount() > 1 ){
                            // This branch starts a fresh GifPlayThread each time it runs and does
                            // not keep it in decodeThread.
                            new GifPlayThread(this).start();
                        }else{
                            // A single-frame image needs no play thread, so one redraw shows it.
                            this.postFrameUpdate();
                        }
                    }
                    break;
                    
                case COVER:
                    if( redrawMode == 1 ){
                        frame = decoder.getFirstFrame();
                        this.postFrameUpdate();
                    }else if( redrawMode == -1 ){
                        if( decoder.getFrameCount() > 1 ){
                            // decodeThread stops a second play thread from starting if the
                            // callback arrives with -1 again.
                            if( this.decodeThread == null ){
                                this.decodeThread = new GifPlayThread(this);
                                this.decodeThread.start();
                            }
                        }else{
                            this.postFrameUpdate();
                        }
                    }
                    break;
                    
                case SYNC_DECODER:
                    if( redrawMode == 1 ){
                        frame = decoder.getFirstFrame();
                        this.postFrameUpdate();
                        
                    }else if( redrawMode == -1 ){
                        // In SYNC_DECODER, -1 only redraws, and playback is started only by values
                        // other than 1 and -1.
                        this.postFrameUpdate();
                        
                    }else{
                        if( this.decodeThread == null ){
                            this.decodeThread = new GifPlayThread(this);
                            this.decodeThread.start();
                        }
                    }
                    break;
                    
                default:
                    break;
                }
            }else{
                Log.e("gif", "parse error");
            }
        } 
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
    	
        super.onDraw(canvas);
        // With no decoder there is nothing to draw, but the view keeps the size onMeasure gave it.
        if( decoder == null ){
            return;
        }
        
        
        // The first draw caches the decoder's first frame in frame, so later draws reuse it until
        // frame is replaced.
        if( frame == null ){
            frame = decoder.getFirstFrame();
        }
        if (null == frame) {
        	return;
        }
                    
        // The count is taken before save() so that restoreToCount undoes the padding translate and
        // leaves the canvas as it was.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        
        // translate适应padding
        canvas.translate(getPaddingLeft(), getPaddingTop());
        
        // With displayMode -1 the bitmap is drawn at its own size, its top-left at the padding
        // corner; any other value scales the whole bitmap into destRect.
        if (-1 == this.displayMode) {
        	canvas.drawBitmap(frame, 0, 0, null);
        } else {
            canvas.drawBitmap(frame, null, this.destRect, null);            
        }
            	                
        canvas.restoreToCount(saveCount);
    }
    
  
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

	    // 根据padding适应获取控件实际宽高
	    int pleft = getPaddingLeft();
	    int pright = getPaddingRight();
	    int ptop = getPaddingTop();
	    int pbottom = getPaddingBottom();
	 
	    int widthSize;
	    int heightSize;
	 
	    // 1 by 1 applies while no decoder is set, so the content size before padding is never
	    // zero.
	    widthSize = MIN_WIDTH;
	    heightSize = MIN_HEIGHT;	
	    
	    if( decoder != null ){
	        widthSize = decoder.width;
	        heightSize = decoder.height;	            
	    }
	    
	    // Example: a 100x80 image with 10px padding on each side wants 120x100. resolveSize then
	    // gives 120 wide for an unspecified spec, the spec size for an exact spec, and at most the
	    // spec size for an at-most spec.
	    heightSize += ptop + pbottom;
	    widthSize += pleft + pright;
	    widthSize = Math.max(widthSize, getSuggestedMinimumWidth());
	    heightSize= Math.max(heightSize, getSuggestedMinimumHeight());
	    widthSize = resolveSize(widthSize, widthMeasureSpec);
	    heightSize= resolveSize(heightSize, heightMeasureSpec);

	    setMeasuredDimension(widthSize, heightSize);
    }
}
