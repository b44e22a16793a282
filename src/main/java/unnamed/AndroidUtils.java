package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iflytek.yd.util.system.SDCardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class contains tool methods
 */
public class AndroidUtils {
	private static final String LOGTAG = "ViaFly_IflyHelper";

	private static Throwable throwable = new Throwable();

	/**
	 * Get android system's version
	 * @return	the interger of system's version
	 */
    public static int getSdkVersion() {
    	return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
    	return getSdkVersion();
    }
    
	/**
	 * Calculate the size of 'dp' in type 'px'
	 * @param	context Context: used to get resource to calculate the value
	 * @param	dp		float: the value of 'dp'
	 * @return	the size after conversion used 'px'
	 */
    public static int dpToPx(Context context,float dp) {
    	// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values. For
    	// example, 10 dp at density 1.5 gives 15.0 and becomes 15, and 3 dp at 1.5 gives 4.5 + 0.5
    	// and becomes 5.
    	return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
    	return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
    	return dpToPx(context, dp);
    }
    
    /**
	 * Transform a given drawable into a file, and return the file path
	 * @param	context 	Context: to get file access
	 * @param	fileName	String: the name of the new file
	 * @param	drawable	Drawable: the drawable to be saved
	 * @param	covered		boolean: decide whether to cover the old file with the same name
	 * @return	the file path of the saved file
	 */
    public static String saveDrawableToFile(Context context,String fileName,Drawable drawable,boolean covered){
    	
    	// Any failure is logged and returns null rather than being thrown. This includes a
    	// drawable that is not a BitmapDrawable.
    	try{
	    	String path = null;
	    	File fitems = null;
	    	String imgCachedPath = "";
	    	if (SDCardHelper.checkSDCardStatus()) {
	    		imgCachedPath = SDCardHelper.getExternalStorageDirectory()+ File.separator + "ViaFly" + File.separator + "mmp" + File.separator ;
	    		path = imgCachedPath + fileName;
	    		// mkdir creates only one level, so the parent directory must exist before the mmp
	    		// subdirectory is created.
	    		fitems = new File(SDCardHelper.getExternalStorageDirectory() + File.separator+ "ViaFly" + File.separator);
	    		if (!fitems.exists()) {
	    			fitems.mkdir();
	    		}
	    		fitems = new File(imgCachedPath);
	    		if (!fitems.exists()) {
	    			fitems.mkdir();
	    		}
	    	} else {
	    		
	    		imgCachedPath = context.getFilesDir().getAbsolutePath() + File.separator +"mmp"+ File.separator ;
	    		path = imgCachedPath + fileName;
	    		fitems = new File(imgCachedPath);
	    		if (!fitems.exists()) {
	    			fitems.mkdir();
	    		}
	    	}
	    	
	    	File file = new File(path);
	    	// An existing file is kept unless covered is true. The returned path is built in both
	    	// cases.
	    	if(!file.exists() || covered){
	    		file.delete();
	    		Bitmap bitamp = ((BitmapDrawable) drawable).getBitmap();
	    		FileOutputStream fOut = new FileOutputStream(file);
	    		try {
	    		// Only a name ending in ".jpg" (case-sensitive) is written as JPEG at quality 75.
	    		// Every other name is written as PNG, where the quality argument has no effect.
	    		if(fileName.endsWith(".jpg"))
	    			bitamp.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
	    		else
	    			bitamp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	    		fOut.flush();
	    		} finally {
	    		fOut.close();
	    		}
	    		// The bitmap is recycled after writing, so the drawable passed in can no longer
	    		// draw it.
	    		bitamp.recycle();
	    	}
	    	
	    	// The "?rc" suffix plus the current time in milliseconds makes each returned string
	    	// different, even for the same file.
	    	String picPath = "file://" + file.getAbsolutePath() + "?rc" + System.currentTimeMillis();
	    	
	    	AppLogger.info(LOGTAG, "saveDrawableToFile " + fileName + " success, save path is " + picPath);
	    	return picPath;
    	}catch(Exception e){
    		AppLogger.error(LOGTAG, "saveDrawableToFile: " + fileName + " , error", e);
    	}
    	return null;
    }
    
    /**
     * Get Map<String, String> from uri
     * @param url
     * @return Map<String, String>
     */
    /**
     * The url as a Uri, taken as http when it names no scheme; null when it is empty.
     */
    public static Uri parseUri(String url) {
    	if (url == null || url.trim().length() == 0) {
    		return null;
    	}
    	Uri uri = Uri.parse(url.trim());
    	if (uri.getScheme() == null) {
    		uri = Uri.parse("http://" + url.trim());
    	}
    	return uri;
    }

    public static Map parseParams(String url) {
    	return parseQueryParams(url);
    }

    public static Map parseQueryParams(String url) {
		// Returns an empty map, never null, when there is no query, but url itself must not be
		// null. Keys and values are lowercase because extractQuery lowercases the URL. With a=1=2
		// the value is 1, a bare key maps to "", empty segments from "&&" are skipped, and a
		// repeated key keeps its last value.
		Map params = new ConcurrentHashMap();
		String query = extractQuery(url);
	
		if (query != null) {
			String[] paramStrs = query.split("[&]");
	
			for (String kvStr : paramStrs) {
				String[] kv = kvStr.split("[=]");
				if (kv.length > 1) {
					String key = kv[0];
					String value = kv[1];
					params.put(key, value);
				} else if(kv.length > 0 && !kv[0].equals("")) {
					params.put(kv[0], "");
				}
			}
		}
		return params;
    }
    
    /*
     * Open the system settings screen
     */
    public static void openSystemSettings(Context context)
    {
        Intent intent;
        // Build.VERSION.SDK is the API level as a decimal string. Below 14, the wireless settings
        // screen opens instead of the main settings screen.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() < 14)
        {
            intent = new Intent("android.settings.WIRELESS_SETTINGS");
        } else
        {
            intent = new Intent("android.settings.SETTINGS");
        }
        intent.addFlags(0x14000000);
        context.startActivity(intent);
    }
    
    /**
     * Show the soft keyboard for the given EditText after a delay of 300 ms.
     * @param context Context
     * @param editText EditText
     */
    public static void showKeyboard(Context context, EditText editText) {
		int delay = 300;
	    showKeyboardDelayed(context, editText, delay);
    }

	/**
	 * Show the soft keyboard for the given EditText after the given delay.
	 * @param context Context
	 * @param editText EditText
	 * @param delay int
	 */
	public static void showKeyboardDelayed(Context context, final EditText editText, int delay) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//Open keyboard with delay.
		runOnceDelayed(new ShowKeyboardTask(inputMethodManager,editText), delay);
	}

	/**
	 * Runs the task once, after delay milliseconds, on a new Timer's background thread. The Timer
	 * ends once the task has run, so no idle thread is left behind.
	 */
	public static void runOnceDelayed(final Runnable task, long delay) {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					timer.cancel();
				}
			}
		}, delay);
	}
	
	/**
     * Log every column of every row of the cursor
     * @param cursor Cursor
     */
    public static void logCursor (Cursor cursor) {
		// An empty cursor logs nothing. Afterwards the cursor is left positioned after the last
		// row.
		if (cursor.moveToFirst()) {
			do {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					AppLogger.debug(LOGTAG, " culumn=" + cursor.getColumnName(i)
							+ " value=" + cursor.getString(i));
				}
				AppLogger.debug(LOGTAG, "\n");
			} while (cursor.moveToNext());
		}
    }
    
    /**
     * Switch the view to a software layer through reflection on Android 4.x
     * @param view View
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void useSoftwareLayer(View view) {

        // Only releases starting with "4." are changed, and all others return without touching the
        // view. The method and the constant are both looked up by reflection, and any failure is
        // only printed.
        if (Build.VERSION.RELEASE.startsWith("4."))
        {
            try
            {
                Class       cls   = View.class;
                Method      meth  = cls.getDeclaredMethod("setLayerType", Integer.TYPE, Paint.class);
                meth.setAccessible(true);
                cls = View.class;
                Field field       = cls.getDeclaredField("LAYER_TYPE_SOFTWARE");
                field.setAccessible(true);
                meth.invoke(view, field.getInt(null), null);
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
            return;
        }
        

    }
    
    /**
     * call map to query location
     * start map with a geo uri built from the given location
     * @param context
     * @param latitude is 纬度
     * @param longitude is 经度
     * @param altitude is 高度
     * @return boolean if execute succeed
     */
    public static boolean openMapLocation(Context context, String latitude, String longitude, String altitude)
    {
        // A null coordinate becomes 0, so latitude 31.8 with a null longitude gives geo:31.8,0.
        // Altitude is appended only when it is non-empty.
        String geoUri = "geo:" + (latitude==null? "0":latitude) + "," + (longitude==null? "0":longitude);
        if (altitude != null && altitude.length() > 0) {
            geoUri += "," + altitude;
        }
        Uri uri = Uri.parse(geoUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = context.getPackageManager();
        // Resolving first means startActivity is attempted only when some activity can handle the
        // geo URI. Otherwise the method returns false.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        if(resolveInfos != null && resolveInfos.size() > 0) {
            try{
                context.startActivity(intent);
                return true;
            } catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Decide whether the touch position is inside a given view
     * @param	motionEvent		MotionEvent: MotionEvent
     * @param	view			View: the given view
     * @param	position		int[]: used to store the view's position
     * @return	true if the touch position is inside the view,
     * 			false otherwise
     */
    public static boolean isTouchInside(MotionEvent motionEvent, View view) {
    	return isTouchInsideView(motionEvent, view, new int[2]);
    }

    public static boolean isTouchInsideView(MotionEvent motionEvent, View view,int[] position) {
    	// A GONE view never contains the touch, but INVISIBLE views are still tested.
    	if(view.getVisibility()==View.GONE)
    		return false;
    	// position must hold at least two ints and receives the view's screen coordinates. These
    	// are compared with raw screen coordinates, and a point on an edge counts as inside.
    	view.getLocationOnScreen(position);
    	float x = motionEvent.getRawX();
    	float y = motionEvent.getRawY();
    	if (x < position[0] || x > position[0] + view.getWidth()
    			|| y < position[1] || y > position[1] + view.getHeight()) {
    		return false;
    	}
    	return true;
    }
    
    /**
     * Json string escape. While building a JSON string from the application,
     * the string should be checked through this method, to escape all the 
     * special characters.
     * @param sourceStr
     * @return
     */
    public static String escapeJsonString(String sourceStr) {
    	String tag = "jsonCharFilter";
    	// A null input returns an empty string, not "null".
    	if(sourceStr == null) {
    		AppLogger.info(LOGTAG, "the input parameter of " + tag + " is null");
    		return "";
    	}
    	
    	AppLogger.info(LOGTAG, tag + " begin, sourceStr is " + sourceStr);
    	
    	// The nine characters in the cases below are escaped, and other control characters become
    	// \\u escapes. For example, a"b/c becomes a\"b\/c.
    	StringBuffer sb = new StringBuffer();
    	// rebuild the string with the special chars escaped
    	for(int i = 0; i < sourceStr.length(); i++) {
    		char aChar = sourceStr.charAt(i);
    		switch(aChar) {
    		case '\b': {
    			sb.append('\\');
    			sb.append('b');
    			break;
    		} case '\t': {
    			sb.append('\\');
    			sb.append('t');
    			break;
    		} case '\f': {
    			sb.append('\\');
    			sb.append('f');
    			break;
    		} case '\n': {
    			sb.append('\\');
    			sb.append('n');
    			break;
    		} case '\r': {
    			sb.append('\\');
    			sb.append('r');
    			break;
    		} case '\'': {
    			sb.append('\\');
    			sb.append('\'');
    			break;
    		} case '\"': {
    			sb.append('\\');
    			sb.append('\"');
    			break;
    		} case '\\': {
    			sb.append('\\');
    			sb.append('\\');
    			break;
    		} case '/': {
    			sb.append('\\');
    			sb.append('/');
    			break;
    		} default: {
    			// append the char directly
    			if (aChar < 0x20)
    				sb.append(String.format("\\u%04x", (int) aChar));
    			else
    				sb.append(aChar);
    		}
    		}
    	}
    	
    	String resultStr = sb.toString();
    	AppLogger.info(LOGTAG, tag + " end, resultStr is " + resultStr);
    	
    	return resultStr;
    }
    
    public static void hideKeyboard(Context context, EditText editText) {
    	InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    /**
     * Check net work available
     * @param context Context
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
    	ConnectivityManager conn = (ConnectivityManager) context
    			.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo mNetworkInfo = conn.getActiveNetworkInfo();
    	// The device counts as online only when an active network exists and is both available and
    	// connected.
    	if (mNetworkInfo != null && mNetworkInfo.isAvailable()
    			&& mNetworkInfo.isConnected()) {
    		return true;
    	}

    	return false;
    }
    
    /**
     * Get the width of the screen
     * 
     * @param context Context
     * @return int
     */
    public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
    }
    
    /**
     * Get the lowercased query part of the url
     * @param url
     * @return the string between the first and the second occurrence of "?", or null
     */
    private static String extractQuery(String url) {
    	
		// The whole URL is lowercased, so callers receive lowercase keys and values.
		String lowercaseUrl = url.trim().toLowerCase();
		int hashIndex = lowercaseUrl.indexOf('#');
		if (hashIndex >= 0) {
			lowercaseUrl = lowercaseUrl.substring(0, hashIndex);
		}
		String[] gotQuery = lowercaseUrl.split("[?]");
		
		// Returns only the text between the first and second '?', so a?b?c yields b. It returns
		// null for input of length 0 or 1, or when nothing follows the first '?'.
		return (lowercaseUrl.length() > 1 && gotQuery.length > 1 && gotQuery[1] != null) ? gotQuery[1] : null;
    }
    
    /**
     * Get the height of the screen
     * @param context Context
     * @return the height of the screen
     */
    public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
    }
    
	/**
	 * Get the versionCode of the application
	 * @param context Context
	 * @return the versionCode of the application
	 */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup throws.
        int versionCode=0;
        PackageManager packageManager=context.getPackageManager();
        try {
    		versionCode=packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        return versionCode;
    }
    
    /**
     * Check whether the active network is Wi-Fi
     * @param context
     * @return true if the active network is of type ConnectivityManager.TYPE_WIFI
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo=connectivityManager.getActiveNetworkInfo();
        // Only the active network's type is checked, not whether it is connected.
        if (networkinfo == null||networkinfo.getType()!=ConnectivityManager.TYPE_WIFI) {
        	return false;
        }
        return true;
    }
    
    /**
     * Offers text to the apps that can send it, under a chooser titled chooserTitle.
     */
    public static void share(Context context, String subject, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

}
