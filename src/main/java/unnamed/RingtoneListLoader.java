/*
 * Task that fills the helper's toneList from the RingtoneManager cursor and then passes the list
 * to the helper's listener.
 */
package unnamed;

import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.ArrayList;

class RingtoneListLoader implements Runnable {
	final RingtoneHelper owner;
	
	RingtoneListLoader(RingtoneHelper helper) {
		owner = helper;
	}

	@Override
	public void run() {
		try {
			// Column 1 of each row is taken as the title.
			Cursor cursor = owner.ringtoneManager.getCursor();
			ArrayList<String> nameList = new ArrayList();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						nameList.add(cursor.getString(1));
					} while (cursor.moveToNext());
				}
			}

			for (int i = 0; i < nameList.size(); i++) {
				// The Uri for row i comes from the manager by position, so titles and Uris pair up
				// by row order.
				Uri uri = owner.ringtoneManager.getRingtoneUri(i);
				owner.toneList.add(new RingtoneItem(nameList.get(i), uri));
				// Reads back index i, which matches the item just added only because loadRingtones
				// empties toneList first.
				AppLogger.debug(RingtoneHelper.TAG, "title = " + ((RingtoneItem) owner.toneList.get(i)).getTitle());
				AppLogger.debug(RingtoneHelper.TAG, "url = " + ((RingtoneItem) owner.toneList.get(i)).getUri());
			}

			// getting current system actual ringtone uri
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(owner.context, RingtoneManager.TYPE_RINGTONE);
			AppLogger.debug(RingtoneHelper.TAG, "getDefaultRingId uri = " + uri);
			Ringtone systemActualRingtone = RingtoneManager.getRingtone(owner.context, uri);
			String actualTitle = systemActualRingtone.getTitle(owner.context);
			AppLogger.debug(RingtoneHelper.TAG, "actual title = " + actualTitle);

			// The current default is appended only when its title is not already listed, so in
			// that case it becomes the last entry.
			if (!nameList.contains(actualTitle)) {
				RingtoneItem actualItem = new RingtoneItem(actualTitle, uri);
				owner.toneList.add(actualItem);
			}
			owner.listener.onRingtonesLoaded(owner.toneList);
		} catch (Exception e) {
			// Any failure, including a null listener or a null default ringtone, is logged and the
			// listener is not called.
			e.printStackTrace();
			AppLogger.debug(RingtoneHelper.TAG, "getRingTones() error");
		}
	}
}
