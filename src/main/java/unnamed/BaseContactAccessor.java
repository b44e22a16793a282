/*
 * Reads phone contacts, SIM entries and the call log through the Android ContentResolver, and
 * leaves provider-specific URIs, projections, selections and contact writes to abstract methods
 * that subclasses implement. Most query methods follow one pattern: query a URI, return an empty
 * or null result when the cursor is null or has no rows, walk the rows, and close the cursor in a
 * finally block, printing and swallowing any exception. Phone type labels, the SIM list and the
 * full contact set are static, so every instance shares them. The labels must be filled by
 * initPhoneTypeLabels before the record and SIM queries index into them, and the two count methods
 * include SIM entries only after querySimContacts has filled the list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.yd.util.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseContactAccessor {
	/**
	 * Shared set of ContactItem objects rebuilt by loadAllContacts; in this class it is read and
	 * replaced only while holding lock.
	 */
	protected static HashSet allContactItems;
	/**
	 * Indexed directly by the numeric phone type read from the provider. Slot 9 holds the SIM
	 * label given to every SIM entry, and slots 10 and up all share the custom label.
	 */
	protected static String[] phoneTypeLabels;
	/**
	 * Guards allContactItems so a rebuild and a copy never overlap.
	 */
	protected static Object lock = new Object();
	/**
	 * Used for every ContentResolver query, every string lookup and starting the dialer.
	 */
	protected Context context = null;
	/**
	 * Replaced by each querySimContacts call and read by getContactNameCount and
	 * getContactNumberCount to add the SIM total.
	 */
	protected static List simContacts;
	/**
	 * Columns read by getRecentCallContacts: the number, the name cached in the call log and the
	 * call time.
	 */
	protected static final String[] callLogProjection = { CallLog.Calls.NUMBER,
			CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE };

	/**
	 * 初始化电话类型
	 */
	protected void initPhoneTypeLabels(Context context) {
		// Holds 100 slots, so type values 0 through 99 can be used as indexes.
		phoneTypeLabels = new String[100];
		phoneTypeLabels[0] = context.getString(R.string.phone_type_other);
		phoneTypeLabels[1] = context.getString(R.string.phone_type_home);
		phoneTypeLabels[2] = context.getString(R.string.phone_type_mobile);
		phoneTypeLabels[3] = context.getString(R.string.phone_type_work);
		phoneTypeLabels[4] = context.getString(R.string.phone_type_work_fax);
		phoneTypeLabels[5] = context.getString(R.string.phone_type_home_fax);
		phoneTypeLabels[6] = context.getString(R.string.phone_type_call);
		// Type 7 gets the same label as type 0.
		phoneTypeLabels[7] = context.getString(R.string.phone_type_other);
		phoneTypeLabels[9] = context.getString(R.string.phone_type_sim);
		// Every type from 10 to 99 maps to the custom label.
		for (int i = 10; i < phoneTypeLabels.length; i++)
			phoneTypeLabels[i] = context.getString(R.string.phone_type_custom);

	}

	/**
	 * The context is kept for the object's lifetime and used by every query below.
	 */
	public BaseContactAccessor(Context context) {
		this.context = context;
	}

	/**
	 * 取得通话列表中相对应类型的个数
	 * 
	 * @param type
	 *            通话的类型：call--1,out--2,miss--3
	 */
	public int getOutCallLogCount(int type, long starttime, long endtime) {
		// Counts call-log rows of the given type whose DATE lies between starttime and endtime,
		// both ends included. It returns 0 when endtime is 0, when the window is empty or
		// reversed, when the cursor is null or empty, or when the query throws.
		int count = 0;// 相对应通话条数
		Cursor callCursor = null;
		if (0 == endtime) {
			Logging.d("ViaFly_ContactAccessor", "getOutCallLogCount | endTime is 0 | return");
			return count;// endtime = 0;
		}
		if (starttime >= endtime) {
			Logging.d("ViaFly_ContactAccessor", "getOutCallLogCount | starttime < endtime | return");
			return count;// startime >= endtime
		}
		// A starttime of 0 means the 24 hours before endtime: 86400000 ms is 24 × 60 × 60 × 1000,
		// so an endtime of 90000000 gives a starttime of 3600000.
		if (0 == starttime) {
			// starttime = 0; 则取前一天的值
			starttime = endtime - 86400000L;
		}

		String[] proj = new String[] { CallLog.Calls.NUMBER };
		// The numeric values are written straight into the selection with no selection arguments.
		// Both comparisons are inclusive, so a call exactly at endtime is counted.
		String selection = CallLog.Calls.TYPE + " = " + type + " and "
				+ CallLog.Calls.DATE + " >= " + starttime + " and "
				+ CallLog.Calls.DATE + " <= " + endtime;
		try {
			callCursor = context.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, proj, selection, null, null);
			if (callCursor == null) {
				Logging.d("ViaFly_ContactAccessor", "callCursor ----------- is null");
				return count;
			} else if (callCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor", "callCursor ----------- count is 0");
				return count;
			}
			callCursor.moveToFirst();
			// The result is the cursor's row count; no column is read.
			count = callCursor.getCount();
			Logging.d("ViaFly_ContactAccessor", "callCursor ----------- cursor count = " + count);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != callCursor) {
				callCursor.close();
			}
		}
		return count;
	}

	/**
	 * 最近的联系人列表
	 */
	public HashMap getRecentCallContacts(int count) {
		// Collects up to count distinct names from the call log, newest call first. A call's name
		// is its cached name or, when none is cached, its normalized number. A count of 0 or less
		// yields an empty map because the size check breaks on the first row.
		Cursor callCursor = null;
		HashMap recentCallLogContacts = new HashMap();
		HashSet rejectContactsBuffer = new HashSet();
		try {
			// Sorting by DATE descending makes the first row seen for each name its newest call,
			// which is the one kept.
			callCursor = context.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, callLogProjection,
					null, null, CallLog.Calls.DATE + " DESC");
			if (callCursor == null) {
				Logging.d("ViaFly_ContactAccessor", "queryCallLog ----------------cursor is null");
			} else if (callCursor.getCount() != 0) {

				// Example with count 2 and rows for A, A, B, C: A is added, the second A is
				// rejected by the set, B is added, and at C the buffer already holds 2 names, so
				// the loop stops with 2 entries.
				while (callCursor.moveToNext()) {
					String number = callCursor.getString(callCursor.getColumnIndex(CallLog.Calls.NUMBER));
					String name = callCursor.getString(callCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
					String date = callCursor.getString(callCursor.getColumnIndex(CallLog.Calls.DATE));
					// Calls with no cached name are still deduplicated by their normalized number.
					if (name == null) {
						name = PhoneNumberHelper.normalizePhoneNumber(number);
					}
					// 有了Key所以只会记录最近的 联系人
					if (rejectContactsBuffer.size() >= count) {
						break;
					} else if (rejectContactsBuffer.add(name)) {
						// Keyed by the DATE string of the newest call of each name. The HashMap
						// keeps no newest-first order.
						recentCallLogContacts.put(date, name);
					}
				} // end of while
				Logging.d("ViaFly_ContactAccessor","queryCallLog ----------------cursor getCount =="+ callCursor.getCount());
			} else if (callCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryCallLog ----------------cursor getCount == 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != callCursor)
				callCursor.close();
		}
		return recentCallLogContacts;
	}

	/**
	 * 获取提供者特定的联系人Uri
	 */
	public abstract Uri getContactUri();

	public abstract String queryContactIdByNumber(String number);

	/**
	 * 获取联系人查询条件
	 */
	public abstract String getSelection(boolean fuzzy);

	/**
	 * 编辑联系人
	 * 
	 * @param name
	 *            -- 姓名
	 * @param number
	 *            --- 电话
	 */
	public abstract void updateContact(String name, String number);

	/**
	 * 查询图片
	 */
	public abstract byte[] getContactImage(long photoId, long contactId);

	/**
	 * 获取联系人查询参数
	 */
	public abstract String[] getSelectionArgs(String value, boolean fuzzy);

	/**
	 * 新建联系人（姓名和号码），返回其号码行的uri
	 * 
	 * @param name
	 *            - 联系人姓名
	 * @param number
	 *            - 联系人号码
	 */
	public abstract Uri insertContact(String name, String number);

	/**
	 * 判断联系人是否存在
	 */
	public abstract boolean isContactExists(String name);

	/**
	 * 返回联系人姓名的项目
	 */
	protected abstract String[] getNameProjection();

	/**
	 * 根据联系人姓名查询所有联系人信息
	 * 
	 * @param name
	 *            联系人姓名
	 * @return 联系人信息或null
	 */
	public ContactRecord queryContactSet(String contactId, String name) {
		// Builds one ContactRecord for the exact-name match. Numbers are stripped of spaces and
		// dashes, and empty or repeated numbers are dropped. Each kept number is mapped to the
		// label for its type. Returns null when the cursor is null or empty, or when any row
		// throws. The contactId passed in is stored as given and is never read from the rows.
		Cursor cursor = null;
		ArrayList items = new ArrayList();
		HashMap properties = new HashMap();
		ContactRecord cInfo = null;
		// The subclass projection must put the number column first and the numeric phone type
		// second; the fuzzy query also reads a name from the third column.
		String projection[] = getContactIdProjection();
		try {
			cursor = context.getContentResolver().query(getDataUri(),
					projection, getSelection(false), getSelectionArgs(name, false), null);
			if (cursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactSet ----------------cursor is null");
				return null;
			} else if (cursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactSet ----------------cursor size is 0");
				return null;
			}

			while (cursor.moveToNext()) {

				String number = cursor.getString(cursor.getColumnIndex(projection[0]));
				number = PhoneNumberHelper.stripSpacesAndDashes(number);
				// The type value is used directly as an index into phoneTypeLabels.
				int typeIndex = cursor.getInt(cursor.getColumnIndex(projection[1]));
				String type = phoneTypeLabels[typeIndex];
				// When a number repeats, the label from its first row is kept. For example, the
				// same number listed as mobile and then work stays mobile.
				if(number.equals("")||properties.containsKey(number)) continue;
				properties.put(number, type);
				items.add(number);
			}
			// A match whose rows were all dropped still yields a record with an empty item list,
			// not null.
			cInfo = new ContactRecord(name, contactId);
			cInfo.setItems(items);
			cInfo.setProperties(properties);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return cInfo;

	}

	/**
	 * 返回未保存的联系人的图片
	 */
	public abstract byte[] getContactImageByNumber(String number);

	/**
	 * 通过电话号码查询联系人的项目
	 */
	protected abstract String[] getLookupProjection();

	/**
	 * 获取排序条件
	 */
	protected abstract String getSortOrder();

	/**
	 * 通过电话号码查找联系人
	 * 
	 * @param number
	 *            联系人号码
	 * @return String联系人姓名null联系人不存在
	 */
	public String queryContactNameByNumber(String number) {
		// Looks up the contact that owns a number and returns the first row's first column, so
		// getLookupProjection must list the name first. Returns null on no match or failure.
		Cursor cursor = null;
		String name = null;
		// Uri.encode escapes characters such as '+' and '#', so the whole number becomes one path
		// segment of the lookup URI.
		Uri lookupUri = Uri.withAppendedPath(getPhoneLookupUri(),
				Uri.encode(number));
		String[] projection = getLookupProjection();

		try {
			cursor = context.getContentResolver().query(lookupUri,
					projection, null, null, null);
			if (cursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactByNumer--------cursor is null");
				return null;
			} else if (cursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContactByNumer--------cursor count is 0");
				return null;
			} else {
				if (cursor.moveToFirst()) {
					name = cursor.getString(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return name;
	}

	/**
	 * 根据联系人姓名模糊查询相关联系人,姓名相同号码不同 包含一个姓名对应多个号码
	 * 
	 * @param name
	 *            联系人姓名
	 * @return List name相关的所有联系人(ContactRecord)
	 */
	public ArrayList queryFuzzyContactSet(String contactId, String name) {
		// Groups fuzzy-matched rows by the name in the third column, giving one ContactRecord per
		// distinct name. Each record keeps its unique non-empty numbers together with their type
		// labels. The list returned is never null and is empty when the cursor is null or empty or
		// the query throws.
		Cursor cursor = null;
		HashMap contactSets = new HashMap();
		ArrayList cInfos = new ArrayList();
		String[] projection = getContactIdProjection();

		try {
			cursor = context.getContentResolver().query(getDataUri(),
					projection, getSelection(true),getSelectionArgs(name, true),null);
			if (cursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"fuzzy_queryContactSet ----------------cursor is null");
				return cInfos;
			} else if (cursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"fuzzy_queryContactSet ----------------cursor size is 0");
				return cInfos;
			}

			while (cursor.moveToNext()) {

				String number = cursor.getString(cursor.getColumnIndex(projection[0]));
				number = PhoneNumberHelper.stripSpacesAndDashes(number);
				int typeIndex = cursor.getInt(cursor.getColumnIndex(projection[1]));
				String name1 = cursor.getString(cursor.getColumnIndex(projection[2]));
				String type = phoneTypeLabels[typeIndex];
				if(number.equals(""))continue;

				if (!contactSets.containsKey(name1)) {
					// Every grouped record receives the caller's contactId, not an id from its own
					// row.
					ContactRecord cset = new ContactRecord(name1,contactId);
					ArrayList<String> items = new ArrayList<String>();
					HashMap<String,String> properties = new HashMap<String, String>();
					items.add(number);
					properties.put(number, type);
					cset.setItems(items);
					cset.setProperties(properties);
					contactSets.put(name1, cset);
				}
				else{
					ContactRecord set = (ContactRecord) contactSets.get(name1);
					// Repeats within one name are skipped, so each number keeps the label of its
					// first row.
					if(false == set.getItems().contains(number)){
						set.getItems().add(number);
						set.getProperties().put(number, type);
					}
				}
			} 
			// 与查询姓名完全相同的联系人排在最前
			ContactRecord searchSet = (ContactRecord) contactSets.get(name);
			// A record whose name equals the search name exactly goes first. Searching "Li" with
			// rows for "Li" and "Li Ming" returns "Li" first, then "Li Ming".
			if(searchSet!=null){
				 cInfos.add(searchSet);
				 // Removing the exact match keeps the loop below from adding it a second time.
				 contactSets.remove(name);
			}
			Set nameSet = contactSets.keySet();
			// The remaining names follow HashMap iteration order, which has no defined sorting.
			for (Object object : nameSet) {
				cInfos.add(contactSets.get(object));
			}
			 
			Logging.d("ViaFly_ContactAccessor",
					"fuzzy_queryContactSet ----------------cursor size = "+ cursor.getCount());
		} catch (Exception e) {
			e.printStackTrace();
			return cInfos;
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return cInfos;
	}

	/**
	 * 通过电话号码查找联系人的Uri
	 */
	protected abstract Uri getPhoneLookupUri();

	/**
	 * 根据联系人姓名模糊查询全部联系人
	 * 
	 * @param name
	 *            联系人姓名
	 * @return List name相关的所有联系人(ContactItem)
	 */
	public List queryFuzzyContactItems(String name) {
		// Returns one ContactItem per fuzzy-matched row, with the number from the first column and
		// the name from the second. Rows are not deduplicated, so a contact with three numbers
		// yields three items. If a row throws, the items already collected are returned.
		Cursor cursor = null;
		List cInfos = new ArrayList();
		String projection[] = getContactItemProjection();

		try {
			cursor = context.getContentResolver().query(getDataUri(),
					projection, getSelection(true),getSelectionArgs(name, true), null);
			if (cursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"fuzzyQueryContactItems ----------------cursor is null");
				return cInfos;
			} else if (cursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"fuzzyQueryContactItems ----------------cursor size is 0");
				return cInfos;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(cursor.getColumnIndex(projection[0]));
				number = PhoneNumberHelper.stripSpacesAndDashes(number);
				String contactname = cursor.getString(cursor.getColumnIndex(projection[1]));
				ContactItem contactItem = new ContactItem();
				contactItem.setName(contactname);
				contactItem.setNumber(number);
				cInfos.add(contactItem);

			}
			Logging.d("ViaFly_ContactAccessor",
					"fuzzyQueryContactItems ----------------cursor size = "+ cursor.getCount());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return cInfos;
	}

	public abstract Uri getDataUri();

	/**
	 * 根据联系人姓名查找联系人第一个
	 * 
	 * @param contactname
	 *            联系人姓名
	 * @return ContactItem或null
	 */
	public ContactItem queryFirstContactItem(String contactname) {
		// Returns the first row matching the exact name, or null when the name is null, nothing
		// matches or the query throws. The name is the only selection argument, so
		// getLookupSelection must contain exactly one placeholder.
		Cursor cursor = null;
		ContactItem contactItem = null;
		if (null == contactname) {
			Logging.d("ViaFly_ContactAccessor",
					"queryFirstContactInfo name is null ");
			return null;
		}
		contactItem = new ContactItem();
		String[] projection = getContactItemProjection();
		String selection = getLookupSelection();

		try {
			cursor = context.getContentResolver().query(getDataUri(),
					projection, selection, new String[] { contactname },
					null);

			if (cursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryFirstContactInfo ----------------cursor is null");
				return null;
			} else if (cursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryFirstContactInfo ----------------cursor size is 0");
				return null;
			}

			// Only the first row is read; the loop ends after one pass.
			while (cursor.moveToNext()) {
				String number = cursor.getString(cursor.getColumnIndex(projection[0]));
				number = PhoneNumberHelper.stripSpacesAndDashes(number);
				String name = cursor.getString(cursor.getColumnIndex(projection[1]));
				contactItem.setName(name);
				contactItem.setNumber(number);
				break; // 获取第一个匹配的联系人

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return contactItem;
	}

	public abstract String[] getContactIdProjection();

	public abstract String[] getNumberProjection();

	public abstract String[] getContactItemProjection();

	public abstract String[] getFuzzyProjection();

	public abstract String getLookupSelection();

	public abstract String getDefaultSelection();

	/**
	 * Maps each contact name to a number, with rows ordered by getSortOrder. Because the map is
	 * keyed by name, a later row with the same name overwrites an earlier one, so the last row in
	 * sort order wins. Rows with a null number are skipped. The projection must list the number
	 * first and the name second.
	 */
	public HashMap queryContactNames() {
		Cursor cursor = null;
		String[] projection = getNameProjection();
		HashMap contactItems = new HashMap();
		try {
			cursor = context.getContentResolver().query(getContactUri(),
					projection, null, null, getSortOrder());
			AppLogger.writeUseInfo(context, "ViaFly_ContactAccessor",
					"queryContacts------- start---2");
			if (cursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContacts------cursor is null");
				return contactItems;
			}
			if (cursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"queryContacts------cursor getCount == 0");
				return contactItems;
			}
			while (cursor.moveToNext()) {
				String number = cursor.getString(cursor.getColumnIndex(projection[0]));
				String name = cursor.getString(cursor.getColumnIndex(projection[1]));
				if (number != null) {
					contactItems.put(name, number);
				}
			}
			Logging.d("ViaFly_ContactAccessor", "queryContacts------count = "+ cursor.getCount());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return contactItems;
	}

	/**
	 * 查询SIM卡里的所有联系人
	 * 
	 * @return List SIM卡里的所有联系人(ContactItem)
	 */
	public List querySimContacts() {
		// Reads every entry from the SIM card provider into the shared static list and returns
		// that list itself. The list from the previous call is cleared first, so a list returned
		// earlier becomes empty. Entries with a null name are skipped, and every kept entry gets
		// the SIM label from slot 9.
		Cursor cursor = null;
		if (simContacts != null) {
			simContacts.clear();
			simContacts = null;
		}
		simContacts = new ArrayList();
		try {
			cursor = context.getContentResolver().query(
					Uri.parse("content://icc/adn"), null, null, null, null);
			if (cursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"querySIM-------cursor getCount = 0 or cursor is null");
			} else if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
					String number = cursor.getString(cursor.getColumnIndex("number"));
					if (name != null) {
						ContactItem contactInfo = new ContactItem(contactId,
								name, null, number, null,
								phoneTypeLabels[9]);
						simContacts.add(contactInfo);
					}
				}
				Logging.d("ViaFly_ContactAccessor", "querySIM-------count = "+ cursor.getCount());
			} else {
				Logging.d("ViaFly_ContactAccessor",
						"querySIM-------cursor getCount = 0 or cursor is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return simContacts;
	}

	/**
	 * 返回手机内联系人姓名的个数(含SIM卡联系人)
	 * 
	 * @return int contact name count
	 */
	public int getContactNameCount() {
		// Adds the contact URI's row count to the current size of simContacts. The SIM part stays
		// 0 until querySimContacts has run and reflects the last SIM read, not a fresh one. With
		// 120 contact rows and 30 SIM entries, the result is 150.
		Cursor nameCursor = null;
		int namecount = 0;
		int simcount = 0;
		String[] projection = getNameProjection();
		try {
			nameCursor = context.getContentResolver().query(getContactUri(),
					projection, null, null, getSortOrder());

			if (nameCursor == null) {
				Logging.d("ViaFly_ContactAccessor",
						"nameCursor ----------- cusor is null");
			} else if (nameCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor",
						"nameCursor ----------- cursor count is 0");
			} else {
				nameCursor.moveToNext();
				// The count is the number of rows returned; the cursor move does not change it.
				namecount = nameCursor.getCount();
				Logging.d("ViaFly_ContactAccessor",
						"nameCursor ----------- cursor count = " + namecount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (nameCursor != null)
				nameCursor.close();
		}
		if (null != simContacts && simContacts.size() > 0) {
			simcount = simContacts.size();
		}
		namecount += simcount;
		Logging.d("ViaFly_ContactAccessor", "contacts name count = "
				+ namecount);

		return namecount;

	}

	/**
	 * 返回手机内所有联系人号码的个数(含SIM卡联系人)
	 * 
	 * @return int contact number count
	 */
	public int getContactNumberCount() {
		// Counts every row the data URI returns under the number projection, with no selection,
		// then adds the SIM total as getContactNameCount does. With 200 rows and 30 SIM entries,
		// the result is 230.
		Cursor phoneCursor = null;
		int phonecount = 0;
		int simcount = 0;
		String[] projection = getNumberProjection();
		try {			
			phoneCursor = context.getContentResolver().query(getDataUri(),projection, null, null, null);
			if (phoneCursor == null) {
				Logging.d("ViaFly_ContactAccessor","numberCursor ----------------cursor is null");
			} else if (phoneCursor.getCount() == 0) {
				Logging.d("ViaFly_ContactAccessor","numberCursor ----------------cursor size is 0");
			} else {

				phoneCursor.moveToNext();
				phonecount = phoneCursor.getCount();
				Logging.d("ViaFly_ContactAccessor",
						"numberCursor ----------- cursor count = " + phonecount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (phoneCursor != null)
				phoneCursor.close();
		}
		if (null != simContacts && simContacts.size() > 0) {
			simcount = simContacts.size();
		}
		phonecount += simcount;
		Logging.d("ViaFly_ContactAccessor", "contacts number count = "
				+ phonecount);
		return phonecount;

	}

	public void loadAllContacts() {
		// The lock is held for the whole rebuild, including the provider query, so getAllContacts
		// waits until the new set is filled.
		synchronized (lock) {
			if (allContactItems != null) {
				// Callers of getAllContacts hold their own copies, so clearing does not affect them.
				allContactItems.clear();
				allContactItems = null;
			}
			// A fresh set is created before the query, so a null or empty cursor leaves an empty
			// set rather than null. A row that throws leaves the rows read before it in the set.
			allContactItems = new HashSet();
			String[] projection = getContactItemProjection();
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(getDataUri(),
						projection, null, null, null);
				if (cursor == null) {
					Logging.d("ViaFly_ContactAccessor",
							"queryAllContactInfo ----------------cursor is null");
					return;
				} else if (cursor.getCount() == 0) {
					Logging.d("ViaFly_ContactAccessor",
							"queryAllContactInfo ----------------cursor size is 0");
					return;
				}

				while (cursor.moveToNext()) {
					String number = cursor.getString(cursor.getColumnIndex(projection[0]));
					number = PhoneNumberHelper.stripSpacesAndDashes(number);
					String name = cursor.getString(cursor.getColumnIndex(projection[1]));
					ContactItem item = new ContactItem();
					item.setName(name);
					item.setNumber(number);
					// HashSet drops items that ContactItem's equality treats as equal, so repeated
					// name and number pairs may collapse into one.
					allContactItems.add(item);
				}
				Logging.d("ViaFly_ContactAccessor",
						"queryAllContactInfo ----------------cursor size is = "
								+ cursor.getCount());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns a copy of the shared set, taken under lock. The result is null until
	 * loadAllContacts has run.
	 */
	public HashSet getAllContacts() {
		synchronized (lock) {
			return allContactItems == null ? null : new HashSet(allContactItems);
		}
	}

	public void openDialer() {
		// ACTION_CALL_BUTTON opens the dialer without placing a call.
		final Intent intent = new Intent(Intent.ACTION_CALL_BUTTON);
		// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
		// an Activity, such as an application or service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
