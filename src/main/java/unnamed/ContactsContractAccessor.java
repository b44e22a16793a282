/*
 * Gives BaseContactAccessor everything it needs from the ContactsContract provider to build
 * contact queries: URIs, projections, selections and sort orders. It also performs operations of
 * its own: finding a contact id from a number suffix, checking for a name with a phone, inserting
 * a contact, opening the system insert screen and reading photos. Column names are plain strings;
 * in Phone rows "data1" holds the number and "data2" its type. The choices between sort_key and
 * display_name depend on the SDK level.
 */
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

public class ContactsContractAccessor extends BaseContactAccessor
{

    public ContactsContractAccessor(Context context)
    {
        super(context);
        initPhoneTypeLabels(context);
    }

    /**
     * Number and display name of each Phone data row.
     */
    public String[] getContactItemProjection()
    {
        String[] projection = new String[2];
        projection[0] = "data1";
        projection[1] = "display_name";
        return projection;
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

    public String getSelection(boolean fuzzy)
    {
        // The fuzzy form pairs with the %-wrapped argument from getSelectionArgs.
        if (fuzzy)
            return "display_name like ?";
        return "display_name = ?";
    }

    // Returns the contact id of the first phone entry whose number ends with the given string.
    public String queryContactIdByNumber(String number)
    {
        String selection = "data1 like ?";
        Cursor cursor = null;
        try
        {
            if (number == null)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_20----id is null");
                return null;
            }
            ContentResolver resolver = this.context.getContentResolver();
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            // Only contact_id is selected, so getString(0) below is the contact id.
            String[] projection = contactIdProjection;
            // With only a leading "%", "like" matches numbers that end with the number, so "5678"
            // matches "12345678". Any "%" or "_" inside the number also acts as a wildcard.
            cursor = resolver.query(uri, projection, selection, new String[] { "%" + number }, null);
            if (cursor == null)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_20--------cursor is null");
                return null;
            }
            if (cursor.getCount() == 0)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_20--------cursor count is 0");
                return null;
            }
            // With several matches, the first row in the provider's default order wins, since no
            // sort order is given.
            if (cursor.moveToNext())
                return cursor.getString(0);
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
    }

    public String[] getSelectionArgs(String value, boolean fuzzy)
    {
        if (fuzzy)
        {
            String[] fuzzyArgs = new String[1];
            // The value is wrapped in % at both ends, so it matches anywhere in display_name.
            fuzzyArgs[0] = ('%' + StringUtils.replaceSpacesWithUnderscore(value) + '%');
            return fuzzyArgs;
        }
        String[] args = new String[1];
        args[0] = value;
        return args;
    }

    protected String getSortOrder()
    {
        // Build.VERSION.SDK is a string, so it is parsed. Level 8 and above sort by sort_key.
        if (Integer.parseInt(Build.VERSION.SDK) >= 8)
            return "sort_key";
        return "display_name";
    }

    /**
     * Nothing is written here. The method starts the system insert-contact screen with the name
     * and number filled in, and phone_type 2 is the mobile phone type. Any exception, such as a
     * missing activity, is printed and ignored.
     */
    public void updateContact(String name, String number)
    {
        try
        {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            Intent intent = new Intent("android.intent.action.INSERT", uri);
            if (name != null)
                intent.putExtra("name", name);
            if (number != null)
                intent.putExtra("phone", number);
            intent.putExtra("phone_type", 2);
            intent.setFlags(268959744);
            this.context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Photo of contact contactId, read only when photoId is positive. Otherwise an empty array
     * is returned; if anything throws, null is returned.
     */
    public byte[] getContactImage(long photoId, long contactId)
    {
    	byte[] photoResult = null;
    	byte[] buffer;
    	buffer = new byte[512];
    	ByteArrayOutputStream output = new ByteArrayOutputStream();

        InputStream input = null;
        try
        {
            // photoId only decides whether to read. The photo itself is looked up through
            // contactId.
            if (photoId > 0L){
            	Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
	            input = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), uri);
	            if (input != null)
	            for (int i = input.read(buffer);i!=-1 ;i = input.read(buffer))
	            	output.write(buffer,0,i);
            }
            if (input!=null)
            {
                input.close();
                input = null;
            }
            photoResult = output.toByteArray();
        }
        catch (Exception e){
        	e.printStackTrace();
        	return photoResult;
        }
		return photoResult;
    }

    /**
     * Inserts an empty raw contact and takes its id from the returned URI. It then adds a name row
     * (data2 holds the given name) and a mobile phone row (type 2). It returns the phone row's
     * URI, or null on any exception. Rows already inserted before a failure stay in the provider.
     */
    public Uri insertContact(String name, String number)
    {
        Uri phoneUri = null;
        ContentValues values;
        try
        {
            ContentResolver resolver = this.context.getContentResolver();
            Uri rawContactsUri = ContactsContract.RawContacts.CONTENT_URI;
            values = new ContentValues();
            long rawContactId = ContentUris.parseId(resolver.insert(rawContactsUri, values));
            // The same ContentValues is reused, so it is cleared before each row.
            values.clear();
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/name");
            values.put("data2", name);
            this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            values.clear();
            values.put("raw_contact_id", Long.valueOf(rawContactId));
            values.put("mimetype", "vnd.android.cursor.item/phone_v2");
            values.put("data1", number);
            values.put("data2", Integer.valueOf(2));
            phoneUri = this.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
		return phoneUri;
    }

    /**
     * True if any contact with exactly this display name has has_phone_number > 0.
     */
    public boolean isContactExists(String name)
    {
        boolean result = false;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = name;
        Cursor cursor = null;
        try
        {
            ContentResolver resolver = this.context.getContentResolver();
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = hasPhoneProjection;
            String selection = "display_name = ?";
            cursor = resolver.query(uri, projection, selection, selectionArgs, getSortOrder());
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
            // The loop stops at the first matching contact whose has_phone_number is positive.
            while ((!result) && (cursor.moveToNext()))
                result = cursor.getInt(cursor.getColumnIndex("has_phone_number")) > 0;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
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

    public String[] getFuzzyProjection()
    {
        // Above SDK 7, index 2 is sort_key. On older versions, display_name is repeated at index 2
        // so that code reading by index still finds six columns.
        if (AndroidUtils.getSdkVersion() > 7)
        {
            String[] projection = new String[6];
            projection[0] = "data1";
            projection[1] = "display_name";
            projection[2] = "sort_key";
            projection[3] = "photo_id";
            projection[4] = "contact_id";
            projection[5] = "_id";
            return projection;
        }
        String[] projection = new String[6];
        projection[0] = "data1";
        projection[1] = "display_name";
        projection[2] = "display_name";
        projection[3] = "photo_id";
        projection[4] = "contact_id";
        projection[5] = "_id";
        return projection;
    }

    /**
     * Returns number, type and display name columns.
     */
    public String[] getContactIdProjection()
    {
        return dataProjection;
    }

    /**
     * Null means no filter.
     */
    public String getDefaultSelection()
    {
        return null;
    }

    public String getDefaultSortOrder()
    {
        // Newer SDKs sort by sort_key with localized collation, older ones by display_name.
        if (AndroidUtils.getSdkVersion() > 7)
            return "sort_key COLLATE LOCALIZED asc";
        return "display_name asc";
    }

    public String[] getNumberProjection()
    {
        String[] projection = new String[1];
        projection[0] = "data1";
        return projection;
    }

    /**
     * Built once in the static block and returned directly by the getters, so a caller that writes
     * into one changes it for every later query.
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
          byte[] buffer = null;
         try{
        	  buffer = new byte[512];
        	  ByteArrayOutputStream output = new ByteArrayOutputStream();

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
            	  // Both ids come from the first matching row only.
            	  long photoId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
    			  long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
    			  if (photoId > 0) {
    				  Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    				  is = ContactsContract.Contacts.openContactPhotoInputStream(this.context.getContentResolver(), uri);
    				  // If openContactPhotoInputStream returns null, is.read throws and the catch
    				  // leaves bImage null.
    				  for (int i = is.read(buffer);i!=-1 ;i = is.read(buffer))
                      	output.write(buffer,0,i);
    			  }
              }
              if (is!= null){
                  is.close();
                  is = null;		                  
              }
              bImage = output.toByteArray();

         } catch(Exception e){
        	 e.printStackTrace();
         } finally {
        	 // The cursor is closed on every path, including the early null returns.
        	 if (cursor!=null)
        		 cursor.close();
         }
         return bImage;
    }

}
