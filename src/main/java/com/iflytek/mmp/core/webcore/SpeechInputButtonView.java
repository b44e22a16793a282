/*
 * Overlays a tappable image on a browser view and shows it only on pages whose URL contains
 * "kouxun/main.html". The constructor loads two asset bitmaps and adds a touch listener that swaps
 * them on press and release. On release it asks the BrowserCore to run a recognition dialog
 * method. It then places the view at a position chosen from the screen width and registers itself
 * so onPageFinished can toggle visibility.
 */
package com.iflytek.mmp.core.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SpeechInputButtonView implements BrowserCoreListener {
	
	private ImageView imageView;
	private Bitmap normal, selected;
	private static final String tag = SpeechInputButtonView.class.getSimpleName();
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// Matching is by substring, so any URL containing this path, query strings included, shows
		// the button.
		if (url.contains("kouxun/main.html") ) {
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}
	@Override
	public void onBefortePageStarted(WebView view, String url) {
	}
	
	public SpeechInputButtonView(Context context, final BrowserCore browserCore) {
		imageView = new ImageView(context);
		try {
			// If an asset fails to open, the exception is only printed and the later bitmap fields
			// stay null.
			InputStream in = context.getAssets().open("kouxun/640img/voice2text.png");
			normal = BitmapFactory.decodeStream(in);
			in.close();
			in = context.getAssets().open("kouxun/640img/voice2text_selected.png");
			selected = BitmapFactory.decodeStream(in);
			in.close();
			imageView.setImageBitmap(normal);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		View.OnTouchListener listener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming ACTION_DOWN by returning true is what makes the later ACTION_UP of the
				// gesture reach this listener.
				boolean result = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageView.setImageBitmap(selected);
				} else if (MotionEvent.ACTION_UP == event.getAction()){
					imageView.setImageBitmap(normal);
					String url = "com.iflytek.mmp.components.SpeechRecogComponents.SpeechRecognize";
					String method = "showRecognizeDialog";
					String jsonParam = "[1]";
					// Only ACTION_UP triggers the call; ACTION_CANCEL just restores the normal
					// image.
					browserCore.exec(url, method, jsonParam);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					imageView.setImageBitmap(normal);
					result = false;
				} else {
					result = false;
				}
				
				return result;
			}
		};
		imageView.setOnTouchListener(listener);
		
		browserCore.addView(imageView);
		
		int w, h, top;
		final int k90 = 90, k66 = 66, k391 = 391;
		
		WindowManager wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Widths of exactly 320 or 480 pixels use fixed pixel sizes; any other width converts
		// 90x66 at y 391 from dp, so density 2.0 gives 180x132 at y 782.
		if (wmManager.getDefaultDisplay().getWidth() == 320) {
			w = k90;
			h = k66;
			top = k391;
		} else if (wmManager.getDefaultDisplay().getWidth() == 480) {
			w = 145;
			h = 92;
			top = 670;
		} else {
			w = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, k90, context.getResources().getDisplayMetrics());
			h = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, k66, context.getResources().getDisplayMetrics());
			top = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, k391, context.getResources().getDisplayMetrics());
		}
		
		Log.i(tag, "imageView width is " + w + " ,height is " + h + " , y is " + top);
		
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w, h, 0, top);
		imageView.setLayoutParams(lp);
		// The button stays hidden until a finished page matches.
		imageView.setVisibility(View.GONE);
		browserCore.addListener(this);
	}

}
