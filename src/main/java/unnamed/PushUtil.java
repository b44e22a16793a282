package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PushUtil
{

    /**
     * byte[] to Bitmap
     * 
     * @param bytes
     * @return
     */
    public static Bitmap getBitmapFromByte(byte[] bytes)
    {
        Bitmap bmp = null;
        try
        {
            // A null array throws inside the try and is logged, giving null. Data BitmapFactory
            // cannot decode also yields null.
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        catch (Exception e)
        {
            AppLogger.e("Push_Util", "getBitmapFromByte() | error!", e);
        }
        return bmp;
    }


    /**
     * 从文件中获取流
     * 
     * @param fileName
     * @return
     */
    public static InputStream getStreamFromFile(String fileName)
    {
        InputStream is = null;
        try
        {
            fileName = fileName.replaceFirst("file://", "");
            is = new FileInputStream(fileName);
        }
        catch (FileNotFoundException e)
        {
            AppLogger.e("Push_Util", "getStreamFromFile() | error!", e);
        }
        return is;
    }


    /**
     * save byte file
     * 
     * @param path
     * @param fileName
     * @param content
     * @return localUrl
     */
    public static String saveByteToFiles(String path, String fileName, byte[] content)
    {
        FileOutputStream fs = null;
        String localUrl = null;
        if (content != null && content.length > 0)
        {
            try
            {
                File file = new File(path);
                if (!file.exists())
                {
                    file.mkdirs();
                }
                File subFile = new File(path + fileName);
                if (subFile.isDirectory())
                {
                    return localUrl;
                }
                if (subFile.exists())
                {
                    subFile.delete();
                }
                fs = new FileOutputStream(subFile);
                fs.write(content);
                fs.close();
                localUrl = "file://" + path + fileName;
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                AppLogger.e("Push_Util", "saveByteToFiles() | error!", e);
            }
            finally
            {
                // Closes the stream when writing failed after the file was opened.
                if (fs != null)
                {
                    try
                    {
                        fs.close();
                    }
                    catch (IOException e)
                    {
                        AppLogger.e("Push_Util", "saveByteToFiles() | close error!", e);
                    }
                }
            }
        }

        AppLogger.d("Push_Util", "saveByteToFiles() | localUrl=" + localUrl);
        return localUrl;
    }


    /**
     * 主动请求下载图片到缓存
     * 
     * @param notice 需要下载的Notice
     */
    public static boolean loadPic(Context context, NoticePicCallback callback, NoticeItem... notice)
    {
        // true means the task was queued, not that the picture was loaded. It is false when no
        // notice is given or when execute throws.
        if (notice != null && notice.length > 0)
        {
            try {
                AppLogger.d("Push_Util", "loadPic() | start thread to load...");
                ThreadPool.executor.execute(new LoadNoticePicTask(context, callback, notice));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLogger.e("Push_Util", "loadPic() | error -> return false");
        return false;
    }

    public static byte[] readAllBytes(InputStream is) throws IOException
    {
        // Reads in 1024-byte chunks until the end of the stream, holds the whole content in
        // memory, and closes the input stream as well.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = -1;
        while ((len = is.read(buf)) != -1)
        {
            baos.write(buf, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }


    /**
     * get picUrl suffix
     * 
     * @param picUrl
     * @return
     */
    public static String getSuffix(String picUrl)
    {
        // Returns everything from the last dot to the end, dot included, so "a/b.png" gives
        // ".png". With no dot, lastIndexOf returns -1 and substring throws; a null URL also
        // throws. In both cases the exception is caught and the empty default is returned.
        String suffix = "";
        try
        {
            suffix = picUrl.substring(picUrl.lastIndexOf("."), picUrl.length());
        }
        catch (Exception e)
        {
            AppLogger.e("Push_Util", "getSuffix() | error!", e);
        }
        AppLogger.d("Push_Util", "getSuffix() | suffix=" + suffix + ", rawUrl=" + picUrl);
        return suffix;
    }


    public static Bitmap getBitmapFromFile(String fileName)
    {
        // Returns null when the file is missing, because the null stream makes readAllBytes throw
        // and the exception is caught. It also returns null when the bytes cannot be decoded.
        Bitmap bm = null;
        InputStream is = null;
        try
        {
            is = getStreamFromFile(fileName);
            bm = getBitmapFromByte(readAllBytes(is));
        }
        catch (Exception e)
        {
            AppLogger.e("Push_Util", "getBitmapFromFile() error!", e);
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    AppLogger.e("Push_Util", "getBitmapFromFile() close error!", e);
                }
            }
        }
        return bm;
    }
}
