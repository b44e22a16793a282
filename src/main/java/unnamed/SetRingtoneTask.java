/*
 * Copies an asset ring tone into the external ringtone folder, records it in MediaStore as a
 * ringtone only, and makes that entry the default phone ringtone. RingToneManager.installRingTone
 * runs it on the thread pool. Any failure during the MediaStore work is printed, and the cursor is
 * closed in every case.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.iflytek.yd.util.system.FileManager;

import java.io.File;

/**
 * Custom ring tone task. Make a copy of custom ring tone.
 */
class SetRingtoneTask implements Runnable {
	final RingToneManager ringToneManager;
	final String fileName;
	final Context cx;
	final String assetPathName;
	
	SetRingtoneTask(RingToneManager manager, String name, Context context, String assetPath) {
		this.ringToneManager = manager;
		this.fileName = name;
		this.cx = context;
		this.assetPathName = assetPath;
	}

	@Override
	public void run() {
		String iflyRingtonePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/media/audio/ringtone/";
		
		File file = new File(iflyRingtonePath + fileName);
		Cursor cursor = null;
		// The copy runs only when the file is absent, so an existing file of that name is kept and
		// reused.
		if (!file.exists()) {
			File dir = new File(iflyRingtonePath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			FileManager.copyAssetFile(cx, iflyRingtonePath + fileName, assetPathName);
		}
		try {
			Uri uri = null;
			ContentValues values = new ContentValues();
			// Chooses the MediaStore audio table for the volume that holds this path.
			Uri allAudiosUrl = MediaStore.Audio.Media.getContentUriForPath(iflyRingtonePath + fileName);
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
			values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
			// Looks up the row whose _data column equals the file's absolute path.
			cursor = this.cx.getContentResolver().query(allAudiosUrl, null,
					"_data"+"=?", new String[]{iflyRingtonePath + fileName}, null);
			
			// If a row exists, only its ringtone flags are updated and its URI is built from its
			// _ID. For example, _ID "42" gives the table URI with /42 appended. If no row exists,
			// a new one is inserted with path, title, size and MIME type.
			if (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(
						cursor.getColumnIndex(MediaStore.Audio.Media._ID));
			    this.cx.getContentResolver().update(allAudiosUrl, values,
			    			"_data"+"=?",
			    			new String[]{iflyRingtonePath + fileName});
			    uri = ContentUris.withAppendedId(allAudiosUrl, Long.valueOf(id));
			} else {
				values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				values.put(MediaStore.MediaColumns.TITLE, file.getName());
				values.put(MediaStore.MediaColumns.SIZE, file.length());
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
				uri = this.cx.getContentResolver().insert(allAudiosUrl,
						values);
			    
			}
			// Uses the URI from the update or the insert branch.
			RingtoneManager.setActualDefaultRingtoneUri(cx,RingtoneManager.TYPE_RINGTONE,uri);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null)
				cursor.close();
		}
	}
}
