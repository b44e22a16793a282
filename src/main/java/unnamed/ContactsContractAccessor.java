package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.iflytek.yd.util.log.Logging;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Builds contact queries against the ContactsContract provider and does a few direct reads and
 * writes. Column strings are the provider's raw column names, and on a Phone row "data1" holds the
 * number.
 */
public class ContactsContractAccessor extends BaseContactAccessor
{

    public ContactsContractAccessor(Context paramContext)
    {
        super(paramContext);
        initPhoneTypeLabels(paramContext);
    }

    /**
     * Callers that read by index get the number at 0 and the display name at 1.
     */
    public String[] getContactItemProjection()
    {
        String[] arrayOfString = new String[2];
        arrayOfString[0] = "data1";
        arrayOfString[1] = "display_name";
        return arrayOfString;
    }

    public Uri getContactUri()
    {
        return ContactsContract.Contacts.CONTENT_URI;
    }

    public Uri getDataUri()
    {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    }

    public String getLookupSelection()
    {
        return "display_name = ?";
    }

    protected Uri getPhoneLookupUri()
    {
        return ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
    }

    /**
     * Pass the same flag to getSelectionArgs: only the fuzzy argument carries the "%" wildcards
     * that "like" needs.
     */
    public String getSelection(boolean paramBoolean)
    {
        if (paramBoolean)
            return "display_name like ?";
        return "display_name = ?";
    }

    // Returns the contact id of the first phone entry whose number ends with the given string.
    public String queryContactIdByNumber(String paramString)
    {
        String str = "data1 like ?";
        Cursor localCursor = null;
        try
        {
            if (paramString == null)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_20----id is null");
                return null;
            }
            ContentResolver localContentResolver = this.context.getContentResolver();
            Uri localUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] arrayOfString2 = contactIdProjection;
            // With only a leading "%", "like" matches numbers that end with paramString, so "5678"
            // matches "12345678". Any "%" or "_" inside paramString also acts as a wildcard.
            localCursor = localContentResolver.query(localUri, arrayOfString2, str, new String[] { "%" + paramString }, null);
            if (localCursor == null)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_20--------cursor is null");
                return null;
            }
            if (localCursor.getCount() == 0)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_20--------cursor count is 0");
                return null;
            }
            // No sort order is given, so when several numbers match, whichever row the provider
            // returns first wins.
            if (localCursor.moveToNext())
                return localCursor.getString(0);
            return null;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
            return null;
        }
        finally
        {
            // Also runs on the early returns, so the cursor is closed on every path.
            if (localCursor != null)
                localCursor.close();
        }
    }

    /**
     * The fuzzy argument is wrapped in "%" on both sides, so it matches anywhere in display_name.
     * In LIKE, an underscore matches any single character.
     */
    public String[] getSelectionArgs(String paramString, boolean paramBoolean)
    {
        if (paramBoolean)
        {
            String[] arrayOfString2 = new String[1];
            arrayOfString2[0] = ('%' + StringUtils.replaceSpacesWithUnderscore(paramString) + '%');
            return arrayOfString2;
        }
        String[] arrayOfString1 = new String[1];
        arrayOfString1[0] = paramString;
        return arrayOfString1;
    }

    protected String getSortOrder()
    {
        // Build.VERSION.SDK is a string and is parsed here. From SDK 8 on, contacts are sorted by
        // sort_key; older versions fall back to display_name.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8)
            return "sort_key";
        return "display_name";
    }

    /**
     * Opens the system insert-contact screen pre-filled rather than writing anything itself. A
     * null name or number is simply left blank. Exceptions are printed and never reach the caller.
     */
    public void updateContact(String paramString1, String paramString2)
    {
        try
        {
            Uri localUri = ContactsContract.Contacts.CONTENT_URI;
            Intent localIntent = new Intent("android.intent.action.INSERT", localUri);
            if (paramString1 != null)
                localIntent.putExtra("name", paramString1);
            if (paramString2 != null)
                localIntent.putExtra("phone", paramString2);
            // 2 is Phone.TYPE_MOBILE.
            localIntent.putExtra("phone_type", 2);
            localIntent.setFlags(268959744);
            this.context.startActivity(localIntent);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Photo of contact paramLong2, read only when paramLong1 is positive. Otherwise an empty array
     * is returned; if anything throws, null is returned.
     */
    public byte[] getContactImage(long paramLong1, long paramLong2)
    {
    	byte[] photoResult = null;
    	byte[] arrayOfByte;
    	arrayOfByte = new byte[512];
    	ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

        InputStream localInputStream = null;
        try
        {
            if (paramLong1 > 0L){
            	Uri localUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, paramLong2);
	            localInputStream = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), localUri);
	            // Reads in 512-byte chunks until read returns -1. Only i bytes are written each
	            // time, because a chunk can come back short.
	            if (localInputStream != null)
	            for (int i = localInputStream.read(arrayOfByte);i!=-1 ;i = localInputStream.read(arrayOfByte))
	            	localByteArrayOutputStream.write(arrayOfByte,0,i);
            }
            if (localInputStream!=null)
            {
                localInputStream.close();
                localInputStream = null;
            }
            photoResult = localByteArrayOutputStream.toByteArray();
        }
        catch (Exception localException){
        	localException.printStackTrace();
        	return photoResult;
        }
		return photoResult;
    }

    /**
     * Creates a contact in three inserts: an empty raw contact to get its id, then a name row and
     * a phone row linked to it by raw_contact_id. The raw contact must come first because the data
     * rows need its id.
     */
    public Uri insertContact(String paramString1, String paramString2)
    {
        Uri localUri2 = null;
        ContentValues localContentValues;
        try
        {
            ContentResolver localContentResolver = this.context.getContentResolver();
            Uri localUri1 = ContactsContract.RawContacts.CONTENT_URI;
            localContentValues = new ContentValues();
            long l = ContentUris.parseId(localContentResolver.insert(localUri1, localContentValues));
            // Cleared between inserts so columns from the previous row don't carry into the next
            // one.
            localContentValues.clear();
            localContentValues.put("raw_contact_id", Long.valueOf(l));
            localContentValues.put("mimetype", "vnd.android.cursor.item/name");
            localContentValues.put("data2", paramString1);
            this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, localContentValues);
            localContentValues.clear();
            localContentValues.put("raw_contact_id", Long.valueOf(l));
            localContentValues.put("mimetype", "vnd.android.cursor.item/phone_v2");
            localContentValues.put("data1", paramString2);
            // 2 is Phone.TYPE_MOBILE.
            localContentValues.put("data2", Integer.valueOf(2));
            // The result is the URI of the phone row. Null means a step threw, and any rows
            // inserted before that step stay in place.
            localUri2 = this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, localContentValues);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
		return localUri2;
    }

    /**
     * True if any contact with exactly this display name has has_phone_number > 0.
     */
    public boolean isContactExists(String paramString)
    {
        boolean result = false;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = paramString;
        Cursor cursor = null;
        try
        {
            ContentResolver localContentResolver = this.context.getContentResolver();
            Uri localUri = ContactsContract.Contacts.CONTENT_URI;
            String[] arrayOfString = hasPhoneProjection;
            String str = "display_name = ?";
            cursor = localContentResolver.query(localUri, arrayOfString, str, selectionArgs, getSortOrder());
            if (cursor == null)
            {
                AppLogger.logInfo("ViaFly_ContactAccessor", "has_contact_number_20 ----------------------- cursor is null");
                if (cursor != null){
                	cursor.close();
                	cursor = null;
                }
                return false;
            }
            if (cursor.getCount() == 0){
                AppLogger.logInfo("ViaFly_ContactAccessor", "has_contact_number_20 ----------------------- cursor size is 0");
                if (cursor != null){
                	cursor.close();
                	cursor = null;
                }
                return false;
            }
            while ((!result) && (cursor.moveToNext()))
                result = cursor.getInt(cursor.getColumnIndex("has_phone_number")) > 0;
        }
        catch (Exception localException)
        {
        	localException.printStackTrace();
            result = false;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }

    protected String[] getNameProjection()
    {
        return contactNameProjection;
    }

    protected String[] getLookupProjection()
    {
        return displayNameProjection;
    }

    /**
     * Both branches return six columns in the same order so index-based reads work on any SDK.
     * Before SDK 8, display_name fills the slot where sort_key would be.
     */
    public String[] getFuzzyProjection()
    {
        if (AndroidUtils.getSdkVersion() > 7)
        {
            String[] arrayOfString2 = new String[6];
            arrayOfString2[0] = "data1";
            arrayOfString2[1] = "display_name";
            arrayOfString2[2] = "sort_key";
            arrayOfString2[3] = "photo_id";
            arrayOfString2[4] = "contact_id";
            arrayOfString2[5] = "_id";
            return arrayOfString2;
        }
        String[] arrayOfString1 = new String[6];
        arrayOfString1[0] = "data1";
        arrayOfString1[1] = "display_name";
        arrayOfString1[2] = "display_name";
        arrayOfString1[3] = "photo_id";
        arrayOfString1[4] = "contact_id";
        arrayOfString1[5] = "_id";
        return arrayOfString1;
    }

    public String[] getContactIdProjection()
    {
        return dataProjection;
    }

    public String getDefaultSelection()
    {
        return null;
    }

    public String getDefaultSortOrder()
    {
        // COLLATE LOCALIZED sorts by the device locale.
        if (AndroidUtils.getSdkVersion() > 7)
            return "sort_key COLLATE LOCALIZED asc";
        return "display_name asc";
    }

    public String[] getNumberProjection()
    {
        String[] arrayOfString = new String[1];
        arrayOfString[0] = "data1";
        return arrayOfString;
    }

    /**
     * These shared arrays are returned directly by the getters, so changing an element changes it
     * for every caller.
     */
    private static final String[] contactIdHasPhoneProjection;
    private static final String[] contactIdProjection;
    private static final String[] contactNameProjection;
    private static final String[] dataProjection;
    private static final String[] displayNameProjection;
    private static final String[] hasPhoneProjection;

    static
    {
        contactNameProjection = new String[2];
        contactNameProjection[0] = "display_name";
        contactNameProjection[1] = "_id";

        contactIdHasPhoneProjection = new String[2];
        contactIdHasPhoneProjection[0] = "_id";
        contactIdHasPhoneProjection[1] = "has_phone_number";

        contactIdProjection = new String[1];
        contactIdProjection[0] = "contact_id";

        displayNameProjection = new String[1];
        displayNameProjection[0] = "display_name";

        dataProjection = new String[3];
        dataProjection[0] = "data1";
        dataProjection[1] = "data2";
        dataProjection[2] = "display_name";

        hasPhoneProjection = new String[1];
        hasPhoneProjection[0] = "has_phone_number";
    }

    /**
     * Uses only the first matching row from the non-fuzzy getSelection/getSelectionArgs pair, so
     * contactNumber is matched against display_name: the caller passes the contact's name.
     * Returns null when nothing matches or on error, and an empty array when the contact has no
     * photo_id.
     */
    public byte[] getContactImageByNumber(String contactNumber){
    	  Cursor cursor = null;
    	  byte[] bImage = null;
          InputStream is = null;
          byte[] arrayOfByte = null;
         try{
        	  arrayOfByte = new byte[512];
        	  ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();

        	  String[] projection = {
        			  ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
        			  ContactsContract.CommonDataKinds.Phone.CONTACT_ID
             };
        	  cursor = this.context.getContentResolver().query(
	                  getDataUri(),
	                  projection,
	                  getSelection(false),
	                  getSelectionArgs(contactNumber, false),
	                  null);
        	  if (cursor == null)
              {
                   Logging.d("ViaFly_ContactAccessor", "queryContactPhoto ----------------cursor is null");
                   return null;
              }
              if ( cursor.getCount() == 0)
              {
                   Logging.d("ViaFly_ContactAccessor", "queryContactPhoto ----------------cursor size is 0");
                   return null;
              }
              if (cursor.moveToFirst()){
            	  long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
    			  long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
    			  if (photoId > 0) {
    				  // The photo is opened through the contact id; photo_id only decides whether
    				  // to try.
    				  Uri localUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    				  is = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), localUri);
    				  for (int i = is.read(arrayOfByte);i!=-1 ;i = is.read(arrayOfByte))
                      	localByteArrayOutputStream.write(arrayOfByte,0,i);
    			  }
              }
              if (is!= null){
                  is.close();
                  is = null;		                  
              }
              bImage = localByteArrayOutputStream.toByteArray();

         } catch(Exception e){
        	 e.printStackTrace();
         } finally {
        	 // Also runs on the early returns.
        	 if (cursor!=null)
        		 cursor.close();
         }
         return bImage;
    }

}
