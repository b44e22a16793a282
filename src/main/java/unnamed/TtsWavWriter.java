/*
 * Caches synthesized PCM audio in one WAV file at a fixed path, with all state kept in static
 * fields guarded by one lock. openWavFile resets the length, stores the sample rate and text,
 * recreates the file and writes a 44-byte placeholder. writeAudio appends PCM data and counts the
 * bytes. closeWavFile seeks back to the start and writes the real mono 16-bit little-endian header
 * with the final size. getText returns the text given at open, and getOutputPath returns the path
 * while the file exists.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TtsWavWriter
{

    private static RandomAccessFile file = null;

    /**
     * Matches what writeHeader writes: 12 bytes for the RIFF part, 24 for fmt and 8 for the data
     * header.
     */
    protected static int HEADER_SIZE = 44;

    /**
     * Counts the PCM bytes written since the last openWavFile; closeWavFile writes it into the
     * header as the data size.
     */
    private static int dataLength = 0;

    private static int sampleRate = 16000;

    private static short channels = 1;

    private static short bitsPerSample = 16;

    private static String text;

    private static Object lock = new Object();

    private static String outputPath;

    public static void closeWavFile()
    {
        synchronized (lock)
        {
            if (file != null)
            {
                try
                {
                    // The header is only correct after this runs; until then the file starts with
                    // 44 zero bytes.
                    file.seek(0);
                    writeHeader(file, dataLength);
                    file.close();
                }
                catch (IOException e)
                {
                    Logging.e("SPEECH_TtsWebFileLog", e.toString());
                }
                finally
                {
                    // Cleared even when writing fails, so writeAudio only logs until the next
                    // openWavFile.
                    file = null;
                }
            }
        }
    }

    public static void openWavFile(int sampleRate, String text)
    {
        synchronized (lock)
        {
            dataLength = 0;
            TtsWavWriter.sampleRate = sampleRate;
            TtsWavWriter.text = text;
            // The same fixed path is used by exists and deleteFile.
            outputPath = "/data/data/com.iflytek.viafly/web.wav";
            File wavFile = new File(outputPath);
            try
            {
                // An existing file is deleted so that the RandomAccessFile below opens a new file
                // instead of writing over the old one.
                if (!wavFile.exists())
                {
                    wavFile.createNewFile();
                }
                else
                {
                    wavFile.delete();
                }
                file = new RandomAccessFile(wavFile, "rw");
                // WAV头占位
                byte[] placeHolder = new byte[HEADER_SIZE];
                file.write(placeHolder, 0, HEADER_SIZE);
            }
            catch (FileNotFoundException e)
            {
                Logging.e("SPEECH_TtsWebFileLog", e.toString());
            }
            catch (IOException e)
            {
                Logging.e("SPEECH_TtsWebFileLog", e.toString());
            }
        }
    }

    /**
     * ChunkSize is 36 plus dataSize, so 32000 data bytes give 32036. At 16000 Hz mono 16-bit,
     * ByteRate is 32000 and BlockAlign is 2.
     */
    private static void writeHeader(RandomAccessFile file, int dataSize)
            throws IOException
    {
        // ChunkID
        writeFourCc(file, "RIFF");
        // ChunkSize
        writeInt(file, 36 + dataSize);
        // Format
        writeFourCc(file, "WAVE");
        // Subchunk1ID
        writeFourCc(file, "fmt ");
        // Subchunk1Size
        writeInt(file, 16);
        // AudioFormat (PCM)
        writeShort(file, (short) 1);
        // NumChannels
        writeShort(file, channels);
        // SampleRate
        writeInt(file, sampleRate);
        // ByteRate: SampleRate *NumChannels *BitsPerSample / 8
        writeInt(file, sampleRate * channels * bitsPerSample / 8);
        // BlockAlign: NumChannels *BitsPerSample / 8
        writeShort(file, (short) (channels * bitsPerSample / 8));
        // BitsPerSample
        writeShort(file, bitsPerSample);
        // Subchunk2ID
        writeFourCc(file, "data");
        // Subchunk2Size
        writeInt(file, dataSize);
    }

    private static void writeFourCc(RandomAccessFile file, String s)
            throws IOException
    {
        // RandomAccessFile.write(int) keeps only the low 8 bits of each char, so tags must be
        // ASCII.
        for (int i = 0; i < s.length(); i++)
        {
            file.write(s.charAt(i));
        }
    }

    private static void writeShort(RandomAccessFile file, short s)
            throws IOException
    {
        // Writes little-endian, low byte first: 16 is written as 0x10 and then 0x00.
        file.write((s >> 0));
        file.write((s >> 8));
    }

    public static void writeAudio(byte[] data)
    {
        synchronized (lock)
        {
            // When no file is open or data is null, the data is dropped and only an error is
            // logged.
            if (file != null && data != null)
            {
                int len = data.length;
                try
                {
                    file.write(data, 0, len);
                    dataLength += len;
                }
                catch (IOException e)
                {
                    Logging.e("SPEECH_TtsWebFileLog", e.toString());
                }
            }
            else
            {
                Logging.e("SPEECH_TtsWebFileLog", " writeTtsData file is null");
            }
        }
    }

    public static String getOutputPath()
    {
        // Returns null before any open, after deleteFile, or once the file is gone.
        if (outputPath != null && FileManager.checkFileExist(outputPath))
        {
            return outputPath;
        }
        else
        {
            return null;
        }
    }

    private static void writeInt(RandomAccessFile file, int i)
            throws IOException
    {
        // Writes little-endian: 32036, which is 0x7D24, is written as 24 7D 00 00.
        file.write((i >> 0));
        file.write((i >> 8));
        file.write((i >> 16));
        file.write((i >> 24));
    }

    /**
     * 获取当前缓存文件对应的text
     * 
     * @return
     */
    public static String getText()
    {
        return text;
    }

    public static boolean exists()
    {
        synchronized (lock)
        {
            return FileManager
                    .checkFileExist("/data/data/com.iflytek.viafly/web.wav");
        }
    }

    public static void deleteFile()
    {
        synchronized (lock)
        {
            // exists takes the same monitor again, which Java monitors allow. text and outputPath
            // are cleared only when the file existed.
            if (exists())
            {
                FileManager.deleteFileFromPath("/data/data/com.iflytek.viafly/web.wav");
                text = null;
                outputPath = null;
            }
        }
    }
}
