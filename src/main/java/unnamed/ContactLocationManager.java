/*
 * Finds a city name for a phone number in a SQLite database unpacked from the asset
 * contact_location.zip. checkLocationDatabase compares a stored version setting with "1.1" and
 * extracts the zip again when the setting is missing, different, or the file is gone.
 * getCityByPhoneNumber opens the shared static handle, normalizes the number, and picks a
 * mobile-prefix or area-code query. It closes the handle in finally, so each lookup opens and
 * closes the database once.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.viafly.R;
import com.iflytek.yd.util.system.FileManager;

import java.io.IOException;

public class ContactLocationManager
{
    /**
     * openDatabase sets this handle and closeDatabase sets it back to null.
     */
    private static SQLiteDatabase database = null;

    private static SQLiteDatabase openDatabase()
    {
        try
        {
            // Flag 1 opens the database read-only. If the open fails, the error is printed and the
            // handle stays null; rawQuery below then throws, and the catch turns that into a null
            // result.
            if (database == null)
                database = SQLiteDatabase.openDatabase("/data/data/com.iflytek.viafly/databases/location.db", null, 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return database;
    }

    public static String getCityByPhoneNumber(Context context, String phoneNumber)
    {
        String result = null;
        Cursor cursor = null;
        // A null number or context gives null without touching the database.
        if ((phoneNumber == null) || (context == null)){
             result = null;
        } else{
	        openDatabase();
	        String number = PhoneNumberHelper.normalizePhoneNumber(phoneNumber);
	        try
	        {
	            // Strip the "0086" country prefix; any other "00" prefix is an international number
	            if ((number.length() > 4) && (number.startsWith("0086")))
	                number = number.substring(4, number.length());
	            // For example, "008613912345678" has already become "13912345678". A number still
	            // starting "00" returns the international label right away, which skips the word
	            // trimming at the end; finally still closes the database.
	            if ((number.length() > 2) && (number.startsWith("00"))) {
	            	 result = context.getString(R.string.voice_interaction_location_international);
	            	 return result;
	            }else {
	            	String querySql =null;
	                if (PhoneNumberHelper.isValidMobileNumber(number))
	                {
	                    // For a mobile number, a "10" number keeps its first five characters and
	                    // any other keeps seven, so "13912345678" becomes "1391234". That prefix
	                    // is a location.uuid whose city id the subquery maps to a city_zone row.
	                    if (number.startsWith("10"))
	                    {
	                        if (number.length() > 5)
	                            number = number.substring(0, 5);
	                    }else{
		                    if (number.length() > 7)
		                        number = number.substring(0, 7);
	                    }
	                    querySql = "select city_zone.city from city_zone where city_zone.uuid=(select location.city from location where location.uuid=?)";
	                }else {
		                    // For a landline, "01…" and "02…" keep two digits after the zero and
		                    // other "0" numbers keep three: "02112345678" becomes "21" and
		                    // "05711234567" becomes "571". A number too short for substring
		                    // throws, and the catch returns null.
		                    if (number.startsWith("0"))
		                    {
		                        if ((number.startsWith("01")) || (number.startsWith("02")))
		                            number = number.substring(1, 3);
		                        else
		                            number = number.substring(1, 4);
		                    }
		                querySql = "select city from city_zone where zone=?";
	                }
	                // The area code is matched against city_zone.zone. A number without a leading
	                // zero is matched whole.
	                cursor = database.rawQuery(querySql, new String[] { number });
	                if (cursor == null)
	                {
	                    AppLogger.logInfo("Via_ContactLocationManager", "query location cursor is null");
	                }
	                else if (cursor.getCount() == 0)
	                {
	                    AppLogger.logInfo("Via_ContactLocationManager", "query location cursor size is 0");
	                }
	                else if (cursor.moveToFirst())
	                    result = cursor.getString(cursor.getColumnIndex("city"));
	            }
	        }
	        catch (Exception e)
	        {
                e.printStackTrace();
                result = null;
	        }
	        finally
	        {
	            // This runs on every path, including the early international return.
	            if (cursor != null)
	                cursor.close();
	            closeDatabase();
	        }
        }
        // Only the last space-separated word is kept, so "A B" becomes "B".
        if ((result != null) && (result.contains(" ")))
	        {
	            String[] words = result.split(" ");
	            result = words[(words.length - 1)];
	       }
        return result;
    }

    public static void checkLocationDatabase(Context context)
    {
        String locationVersionName = AppSettings.getInstance().getString("com.iflytek.viaflyLOCATION_VERSION");
        if (locationVersionName == null){
            AppLogger.logInfo("Via_ContactLocationManager", "location database version is null");
            // The version is written before extracting. If extraction fails, a later call takes
            // the matching-version branch, and the file-exists check there retries the extraction.
            AppSettings.getInstance().putString("com.iflytek.viaflyLOCATION_VERSION", "1.1");
            unzipLocationDatabase(context);
        } else if (!locationVersionName.equals("1.1")){
            AppLogger.logInfo("Via_ContactLocationManager", "location database current version is 1.1cached version is " + locationVersionName);
            AppSettings.getInstance().putString("com.iflytek.viaflyLOCATION_VERSION", "1.1");
            unzipLocationDatabase(context);
        } else{
            AppLogger.logInfo("Via_ContactLocationManager", "version check is right");
            // The version matches but the file is gone, so it is extracted again.
            if (!FileManager.checkFileExist("/data/data/com.iflytek.viafly/databases/location.db"))
            	unzipLocationDatabase(context);
        }
    }

    private static void closeDatabase()
    {
        try
        {
            if (database != null)
            {
                database.close();
                // Setting the handle to null makes the next openDatabase open a fresh one.
                database = null;
            }
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void unzipLocationDatabase(Context context)
    {
        AppLogger.logInfo("Via_ContactLocationManager", "unzipDataBase from assets to rom");
        // The old file is deleted before unzipping. If the asset open or the unzip throws
        // IOException, it is printed and swallowed after the delete has already happened.
        if (FileManager.checkFileExist("/data/data/com.iflytek.viafly/databases/location.db")){
            FileManager.deleteFileFromPath("/data/data/com.iflytek.viafly/databases/location.db");
        }
        try
        {
            FileManager.unZipFromAsset(context.getAssets().open("contact_location.zip"), "/data/data/com.iflytek.viafly/databases");
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
