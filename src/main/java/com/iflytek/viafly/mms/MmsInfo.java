/*
 * Holds the pieces of an outgoing multimedia message: recipients, body text and audio attachments.
 * Each added audio file path is registered in the media store, and the list of resulting content
 * uris is rebuilt; the sender reads that list as the attachments. The body is decorated with a
 * suffix and a link, and a short subject is cut from it.
 */
package com.iflytek.viafly.mms;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iflytek.viafly.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MmsInfo {
    private Context mContext;
    private String mSubject;
    private String mContent;
    private String mAudioTitle;
    private List<String> mAudioPath;
    private List<Uri> mAudioUris;
    private List<String> mRecieverNumList;
    /**
     * Subjects longer than this many characters are cut and end with "...".
     */
    private static int mSubjectLength = 5;

    public MmsInfo(Context context, List<String> recieverNum) {
        mContext = context;
        mRecieverNumList = recieverNum;
        mAudioUris = new ArrayList<Uri>();
        mAudioPath = new ArrayList<String>();
    }
    
    /**
     * Builds the body as the text, then a suffix in full-width parentheses, then a prefix and link
     * in another pair.
     */
    private String getShareText(String contentTxt) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(contentTxt).append("（").append(mContext.getString(R.string.mms_content_suffix));
        buffer.append("）").append("（").append(mContext.getString(R.string.mms_http_prefix)).append(mContext.getString(R.string.mms_li_xing_url));
        buffer.append(" ）");
        return buffer.toString();
    }

    /**
     * Inserts every added audio path into the media store and rebuilds the audio uri list.
     */
    private void insertToContentResolver() {
        // Every stored path is inserted again on each call, and the uri list is cleared first. Any
        // uris added through addAudioUri or setAudioUris before this are dropped.
        if (mAudioPath.size() >= 1) {
            if (!mAudioUris.isEmpty()) {
                mAudioUris.clear();
            }
            for (int i = 0; i < mAudioPath.size(); i++) {
                String path = mAudioPath.get(i);
                Uri uri = null;
                // Splits at the last '/', so "/sdcard/rec/a.amr" gives "/sdcard/rec" and "a.amr";
                // a path without '/' makes substring throw. Failed inserts are skipped, so there
                // can be fewer uris than paths.
                uri = insertToContentResolver(path.substring(0, path.lastIndexOf("/")), path.substring(path.lastIndexOf("/") + 1));
                if (null != uri) {
                    mAudioUris.add(uri);
                }
            }
        }
    }

    public void addAudioPath(String audioPath) {
        mAudioPath.add(audioPath);
        insertToContentResolver();
    }

    public void addAudioUri(Uri audioUri) {
        mAudioUris.add(audioUri);
    }

    public List<Uri> getAudioUris() {
        return mAudioUris;
    }

    public String getContent() {
        return getShareText(mContent);
    }

    public List<String> getRecieverNum() {
        return mRecieverNumList;
    }

    public String getSubject() {
        String subject = null;
        if (TextUtils.isEmpty(mContent)) {
            subject = null;
        } else if (mContent.length() > mSubjectLength) {
            // For example "hello world" becomes "hello..."; empty or null content gives a null
            // subject.
            subject = mContent.substring(0, mSubjectLength) + "...";  
        } else {
            subject = mContent;
        }
        return subject;
    }

    public Uri insertToContentResolver(String filePath, String fileName) {
        Uri uri = null;
        try {
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(fileName)) {
                File file = new File(filePath + "/" + fileName);
                String absolutePath = file.getAbsolutePath();
                // The extension after the last dot becomes the MIME subtype, so "a.amr" is stored
                // as "audio/amr".
                String mimeType = absolutePath.substring(absolutePath.lastIndexOf('.') + 1);
                Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(filePath + fileName);

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, absolutePath);

                if (!TextUtils.isEmpty(mimeType)) {
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + mimeType);
                }
                if (!TextUtils.isEmpty(fileName)) {
                    values.put(MediaStore.MediaColumns.TITLE, fileName);
                } else {
                    values.put(MediaStore.MediaColumns.TITLE, "title");
                }

                // Any existing row for the same absolute path is removed first, so adding a file
                // again does not leave a duplicate entry.
                mContext.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { absolutePath });
                uri = mContext.getContentResolver().insert(contentUri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;

    }

    public void setAudioTitle(String audioTitle) {
        mAudioTitle = audioTitle;
    }

    /**
     * The given list is kept by reference, so a later addAudioPath clears and refills the caller's
     * list.
     */
    public void setAudioUris(List<Uri> audioUris) {
        mAudioUris = audioUris;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setRecieverNum(List<String> recieverNum) {
        mRecieverNumList = recieverNum;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

}
