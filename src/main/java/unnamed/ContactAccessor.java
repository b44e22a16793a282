/*
 * Implements BaseContactAccessor's hooks against the legacy android.provider.Contacts People and
 * Phones tables. It returns the URIs, projections, selections and sort order those hooks ask for.
 * It also runs its own queries: one checks whether a name exists, and one finds the person id for
 * a number. New contacts are added either by starting the system insert activity or by inserting
 * rows directly. Image lookups and several projections and selections return null.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.iflytek.yd.util.log.Logging;

public class ContactAccessor extends BaseContactAccessor
{
    private static final String[] PROJECTION_NUMBER = {"number"};

    private static final String[] PROJECTION_ID_NAME_NUMBER_TYPE = {
        "_id", "name", "number", "type"
    };

    private static final String[] PROJECTION_NUMBER_TYPE_NAME = {
        "number", "type", "name"
    };

    private static final String[] PROJECTION_ID_NAME = {
        "_id", "name"
    };

    private static final String[] PROJECTION_DISPLAY_NAME = {
        "display_name"
    };

    private static final String[] PROJECTION_PERSON = {
        "person"
    };

    public ContactAccessor(Context context)
    {
        super(context);
        initPhoneTypeLabels(context);
    }

    @Override
    protected String getSortOrder()
    {
        return "name";
    }

    @Override
    public boolean isContactExists(String content)
    {
        // Matches the name exactly and returns true at the first row whose number column is
        // non-null, so a contact with that name but no number gives false. A null or empty cursor,
        // or any exception, also gives false.
        boolean resource = false;
        String where = "name = ?";
        String[] selectionParams = new String[]{content};
        Cursor cur = null;
        try
        {
            cur = context.getContentResolver().query(Contacts.People.CONTENT_URI,
                    PROJECTION_NUMBER, where, selectionParams, "name");
            if (cur == null)
            {
                AppLogger.logDebug("ViaFly_ContactAccessor",
                        "has_contact_number_16 ----------------------- cursor is null");
                return resource;
            }
            if (cur.getCount() == 0)
            {
                AppLogger.logDebug("ViaFly_ContactAccessor",
                        "has_contact_number_16 ----------------------- cursor size is 0");
                return resource;
            }
            while (cur.moveToNext())
            {
                String conNum2 = cur.getString(cur.getColumnIndex("number"));
                if (null != conNum2)
                {
                    resource = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The cursor is closed on every path, including the early returns, because finally
            // runs after them.
            if (null != cur)
            {
                cur.close();
            }
        }
        return resource;
    }

    @Override
    public byte[] getContactImageByNumber(String number)
    {
        return null;
    }

    @Override
    public byte[] getContactImage(long photoId, long contactId)
    {
        return null;
    }

    @Override
    public String getSelection(boolean fuzzy)
    {
        // The fuzzy form relies on getSelectionArgs(name, true) to add the % wildcards around the
        // name.
        return fuzzy ? "name like ?" : "name = ?";
    }

    @Override
    public String getLookupSelection()
    {
        return "name = ?";
    }

    @Override
    public String getDefaultSelection()
    {
        return null;
    }

    @Override
    public String[] getContactIdProjection()
    {
        return PROJECTION_NUMBER_TYPE_NAME;
    }

    @Override
    public String[] getContactItemProjection()
    {
        return null;
    }

    @Override
    public String[] getNumberProjection()
    {
        // A new array is built on each call, so a caller that changes it cannot alter any shared
        // constant.
        return new String[]{"number"};
    }

    /**
     * Returns the person column of the first phones row with this number. It returns null
     * for a null number, a null or empty cursor, or an exception.
     */
    @Override
    public String queryContactIdByNumber(String number)
    {
        Cursor cur = null;
        String cid = null;
        try
        {
            if (null == number)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_16----------id is null");
                return cid;
            }

            String where = "phones.number = ?";
            cur = context.getContentResolver().query(Contacts.Phones.CONTENT_URI, PROJECTION_PERSON,
                    where, new String[]{number}, null);
            if (null == cur)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_16---------cursor is null");
                return cid;
            }
            if (cur.getCount() == 0)
            {
                Logging.d("ViaFly_ContactAccessor", "queryContactId_16---------cursor count is 0");
                return cid;
            }
            if (cur.moveToNext())
            {
                // Index 0 is person, the only column in PROJECTION_PERSON; later rows with the
                // same number are ignored.
                cid = cur.getString(0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != cur)
            {
                cur.close();
            }
        }
        return cid;
    }

    @Override
    protected Uri getPhoneLookupUri()
    {
        return Contacts.Phones.CONTENT_FILTER_URL;
    }

    @Override
    protected String[] getNameProjection()
    {
        return PROJECTION_ID_NAME;
    }

    @Override
    public String[] getFuzzyProjection()
    {
        return null;
    }

    @Override
    public Uri getDataUri()
    {
        return Contacts.Phones.CONTENT_URI;
    }

    @Override
    public Uri getContactUri()
    {
        return Contacts.People.CONTENT_URI;
    }

    @Override
    public void updateContact(String name, String number)
    {
        try
        {
            // Writes no rows itself: it starts an insert activity on People from the stored
            // context. name and phone are added as extras only when non-null. Any failure to start
            // the activity is only printed, and nothing is returned.
            Uri data = Contacts.People.CONTENT_URI;
            Intent intent = new Intent("android.intent.action.INSERT", data);
            if (name != null)
            {
                intent.putExtra("name", name);
            }
            if (number != null)
            {
                intent.putExtra("phone", number);
            }
            intent.putExtra("phone_type", 2);

            intent.setFlags(268959744);
            context.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public String[] getSelectionArgs(String name, boolean fuzzy)
    {
        // Fuzzy mode passes the name through StringUtils.replaceSpacesWithUnderscore and wraps it
        // in %, so together with "name like ?" it matches the text anywhere in a name. Exact mode
        // passes the name unchanged.
        return fuzzy ? new String[]{"%" + StringUtils.replaceSpacesWithUnderscore(name) + "%"}
                : new String[]{name};
    }

    @Override
    public Uri insertContact(String name, String phone)
    {
        Uri uri;
        try
        {
            // Takes two steps: it creates the person in the My Contacts group with the name and
            // starred set to 0, then inserts a phone row under that person. Any exception makes
            // the method return null.
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("starred", 0);
            Uri newPersonUri = Contacts.People.createPersonInMyContactsGroup(context.getContentResolver(), values);
            // values is reused, so it is cleared here to keep the name and starred keys out of the
            // phone row.
            values.clear();
            // A person URI ending in /people/5 becomes .../people/5/phones. If the person insert
            // gave null, this call throws, and the catch returns null.
            Uri phonesUri = Uri.withAppendedPath(newPersonUri, "phones");
            values.put("type", 1);
            values.put("number", phone);
            uri = context.getContentResolver().insert(phonesUri, values);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            uri = null;
        }
        return uri;
    }

    @Override
    protected String[] getLookupProjection()
    {
        return PROJECTION_DISPLAY_NAME;
    }
}
