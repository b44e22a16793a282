/*
 * Keeps one process-wide file of raw sample data open for reading in chunks, along with time tags
 * marking when a run began and ended. openPcmFile closes any earlier file, skips the header and
 * records the given rate, which also serves as the success flag. readData then returns successive
 * chunks until the file runs out and is closed. stopWithType ends a run and keeps the start tag
 * and a caller-supplied type for later lookup. All fields are static, so every caller shares one
 * state.
 */
package unnamed;

import android.util.Log;

import com.iflytek.yd.util.log.Logging;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PcmTestFile
{
    private static RandomAccessFile file = null;
    private static String startTimeTag = null;
    private static String savedTimeTag = null;
    private static int savedType = 0;
    private static int sampleRate = 0;
    
    /**
     * @return the sampleRate
     */
    public static int getSampleRate()
    {
        return sampleRate;
    }
    
    /**
     * Returns rateSwitch on success and 0 if the file cannot be opened or read. A start tag in
     * yyMMddHHmmss local-time form is recorded only when the returned rate is positive.
     */
    public static int openPcmFile(String fileName, int rateSwitch)
    {
        if (null != file)
        {
            closeFile();
        }
        
        try
        {
            file = new RandomAccessFile(fileName, "r");
            // skip the 44-byte wave header
            byte[] head = new byte[44];
            file.read(head);
            Logging.d("SPEECH_PcmTestFile", "initFile " + fileName);
        }
        catch (FileNotFoundException e)
        {
            file = null;
            e.printStackTrace();
        }
        catch (IOException e)
        {
            closeFile();
            file = null;
            e.printStackTrace();
        }
        if (null != file)
        {
            sampleRate = rateSwitch;
        }else
        {
        	sampleRate = 0;
        }
        if (sampleRate > 0)
        {	
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
            startTimeTag = simpleDateFormat.format(new Date());
            
            Log.d("wmtest", startTimeTag);
        }
        
        return sampleRate;
    }
    
    /**
     * Always allocates length bytes, so a short read leaves trailing zeros and the caller cannot
     * see the count. Once the end is reached, the file is closed and later calls return null.
     */
    public static byte[] readData(int length)
    {
    	byte[] data = null;
        int ret = 0;
        
        if (null == file)
        {
            Logging.d("SPEECH_PcmTestFile", "readData NULL ");
        }
        else
        {
            data = new byte[length];
            try
            {
                ret = file.read(data);                
                if(ret < 0)
                {
                    Logging.d("SPEECH_PcmTestFile", "readData not data will close");
                    closeFile();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            Logging.d("SPEECH_PcmTestFile", "readData ret=" + ret);
            
           
        }
        
        return data;
    }
    
    private static void closeFile()
    {
        if (null != file)
        {
            try
            {
                file.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            file = null;
        }
    }
    
    /**
     * @return the startTimeTag
     */
    public static String getStartTimeTag()
    {
        return startTimeTag;
    }
    
    /**
     * Clears the rate and moves the start tag into the saved tag along with the given type, or
     * clears both when no run was started, then closes the file.
     */
    public static void stopWithType(int type)
    {
        sampleRate = 0;
        if (null != startTimeTag)
        {
            savedTimeTag = new String(startTimeTag);
            startTimeTag = null;
            savedType = type;
        }else
        {
        	savedTimeTag = null;
        	savedType = 0;
        }
        
        closeFile();
    }
    
    /**
     * @return the savedTimeTag
     */
    public static String getSavedTimeTag()
    {
        return savedTimeTag;
    }

	/**
	 * @return the savedType
	 */
	public static int getSavedType() {
		return savedType;
	}
}
