/*
 * Captures a view's drawing cache into an image file and hands it, with text, to the system share
 * chooser. shareScreenshot checks that external storage is mounted and, when asked, calls
 * captureViewToFile to write into StoragePaths.viaflyDir, showing a toast for each outcome. It
 * then calls sendShareIntent, which falls back to a plain-text share when there is no existing
 * image file. Failures come back as null or false, not exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.iflytek.viafly.R;

import java.io.File;
import java.io.FileOutputStream;

public class ScreenShareHelper {

    private static final String TAG = "share";

    /**
     * Returns the path of the written file, or null on any failure. filePath is joined to fileName
     * by plain concatenation, so it must end with a separator.
     */
    public static String captureViewToFile(View view, String filePath, String fileName) {
        String outputFilePath = null;
        AppLogger.d(TAG, "getScreenShot()");

        if (view == null) {
            AppLogger.e(TAG, "rootView=null | return!");
            return outputFilePath;
        }

        //任何一个参数没有传则不能创建输出文件
        if (filePath == null || filePath.trim().length() == 0 ||
                fileName == null || fileName.trim().length() == 0) {
            AppLogger.e(TAG, "pathDir or picName = null | return!");
            return outputFilePath;
        }

        // 创建存放截屏的图片目录
        try {
            File dstDir = new File(filePath);
            if (!dstDir.exists()) {
                // The mkdirs result is not checked; a directory that could not be made shows up
                // later when opening the FileOutputStream throws, which is logged and yields null.
                dstDir.mkdirs();
            }
        } catch (Exception ex) {
            AppLogger.e(TAG, ex.getMessage());
            return outputFilePath;
        }

        // 存放截屏的图片文件
        final String picFilePath = filePath + fileName;
        try {
            File picFile = new File(picFilePath);
            if (picFile.exists()) {
                // Any earlier file at the same path is removed first, so a file found there
                // afterwards comes from this capture.
                picFile.delete();
            }
        } catch (Exception ex) {
            AppLogger.e(TAG, ex.getMessage());
            return outputFilePath;
        }

        // Caching stays enabled on the view, so getDrawingCache rebuilds the cache after
        // destroyDrawingCache discards it; caching is left enabled on the view after the method
        // returns.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        view.destroyDrawingCache();
        Bitmap screenshots = view.getDrawingCache();
        if (screenshots != null) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(picFilePath);
                // Always JPEG at quality 100, whatever extension fileName has; shareScreenshot
                // passes "shot.png".
                screenshots.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                AppLogger.d(TAG, "pic file: " + picFilePath + " output ok.");
                // The path is set only after compress and close return without throwing; the
                // boolean result of compress is not checked.
                outputFilePath = picFilePath;
            } catch (Exception e) {
                AppLogger.w(TAG, e.getMessage());
            } finally {
                // Matters when compress threw before the explicit close; after a successful close,
                // closing again does nothing.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        AppLogger.w(TAG, e.getMessage());
                    }
                }
            }
        } else {
            AppLogger.w(TAG, "screenShot get fail!");
        }

        return outputFilePath;
    }

    /**
     * Even a text-only share (enableImageCapture false) needs mounted external storage, or it
     * stops with a toast. When capture is off, view is unused and picPath stays null, so
     * sendShareIntent shares text only.
     */
    public static void shareScreenshot(final Context context, View view, String shareContent,
            boolean enableImageCapture) {
        final String storageState = Environment.getExternalStorageState();
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            String tip = context.getResources().getString(R.string.tip_no_sdcard);
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            AppLogger.d(TAG, "SD card is not mounted -> return null");
            return;
        }
        String outputPath = StoragePaths.viaflyDir;
        // 捕获屏幕
        String picPath = null;
        if (enableImageCapture) {
            picPath = captureViewToFile(view, outputPath, "shot.png");
            if (picPath == null) {
                String tip = context.getString(R.string.share_get_screen_shot_fail);
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
                return;
            } else {
                String tip = context.getString(R.string.share_get_screen_shot_success);
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }
        }

        //调用系统分享
        final String title = context.getString(R.string.share);
        boolean shareResult = sendShareIntent(context, title, shareContent, picPath);
        if (!shareResult) {
            String failTip = context.getString(R.string.share_share_to_other_fail);
            Toast.makeText(context, failTip, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns false only when startActivity throws; true means the chooser was started, not that
     * anything was shared. The text goes out both as EXTRA_TEXT and as "sms_body", and the title
     * serves as subject, extra title and chooser title.
     */
    public static boolean sendShareIntent(final Context context, final String title,
            final String shareContent,
            final String picFilePath) {
        boolean result = true;
        AppLogger.d(TAG, "shareToOther()");

        Intent intent = new Intent();
        // A path that no longer exists also falls back to text/plain, so a deleted capture still
        // leaves a text share.
        if (picFilePath == null || new File(picFilePath).exists() == false) {
            intent.setType("text/plain"); // 纯文本
        } else {
            intent.setType("image/*");
            Uri uri = Uri.fromFile(new File(picFilePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("sms_body", shareContent);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            AppLogger.e(TAG, e.getMessage());
            result = false;
        }
        return result;
    }
}
