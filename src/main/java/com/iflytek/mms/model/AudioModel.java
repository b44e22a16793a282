/*
 * Builds an audio MediaModel from a content uri. The MIME type comes from the content resolver,
 * the source name from the uri's last path segment, the byte size from the size column and the
 * length from a MediaMetadataRetriever. The size query is the only step that can fail the
 * constructor; a missing type or name falls back to a default and an unreadable duration to 0.
 */
package com.iflytek.mms.model;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.android.mms.MmsException;

/**
 * An audio part of a slide, read from a content uri (a recording in the media store).
 */
public class AudioModel extends MediaModel
{
    /**
     * Used when the resolver reports no type for the uri.
     */
    private static final String DEFAULT_CONTENT_TYPE = "audio/amr";

    public AudioModel(Context context, Uri uri) throws MmsException
    {
        // Type and source come from static helpers because they must be ready as arguments before
        // super runs.
        super(context, contentTypeOf(context, uri), srcOf(uri), uri);
        mSize = sizeOf(context, uri);
        mDuration = durationOf(context, uri);
    }

    private static String contentTypeOf(Context context, Uri uri)
    {
        String type = context.getContentResolver().getType(uri);
        return type == null ? DEFAULT_CONTENT_TYPE : type;
    }

    private static String srcOf(Uri uri)
    {
        String name = uri.getLastPathSegment();
        return name == null ? "audio" : name;
    }

    private static int sizeOf(Context context, Uri uri) throws MmsException
    {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, new String[] {OpenableColumns.SIZE}, null, null, null);
            // A null or empty cursor means the uri names nothing readable, so the model is refused
            // with MmsException rather than given a size.
            if (cursor == null || !cursor.moveToFirst())
            {
                throw new MmsException("no audio at " + uri);
            }
            // The size is the only projected column, read as an int.
            return cursor.getInt(0);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /** The duration in milliseconds; 0 when it can't be read. */
    private static int durationOf(Context context, Uri uri)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever gives milliseconds as text; a value parseInt rejects throws
            // NumberFormatException, a RuntimeException, so it also ends as 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            return 0;
        }
        finally
        {
            try
            {
                retriever.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    String getSmilTag()
    {
        // Tag name this part takes in the slide's SMIL layout.
        return "audio";
    }
}
