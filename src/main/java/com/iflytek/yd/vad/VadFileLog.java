package com.iflytek.yd.vad;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug log of a recording's audio: while switched on, open(recordId) starts two PCM files on the
 * external storage (the audio as recorded and the audio passed on after the voice check), the
 * writes append to them and close ends them. Switched off, every call does nothing.
 */
public final class VadFileLog {
    private static boolean logOpen = false;
    private static FileOutputStream originalOut;
    private static FileOutputStream sentOut;

    private VadFileLog() {
    }

    public static synchronized void setVadLogOpen(boolean open) {
        logOpen = open;
        if (!open) {
            close();
        }
    }

    public static synchronized void open(int recordId) {
        close();
        if (!logOpen) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "ViaFly/vadlog");
        dir.mkdirs();
        try {
            originalOut = new FileOutputStream(new File(dir, recordId + "_original.pcm"));
            sentOut = new FileOutputStream(new File(dir, recordId + "_vad.pcm"));
        } catch (IOException e) {
            close();
        }
    }

    public static synchronized void writeOriginalData(byte[] data) {
        write(originalOut, data);
    }

    public static synchronized void writeVadSent(byte[] data) {
        write(sentOut, data);
    }

    public static synchronized void close() {
        closeQuietly(originalOut);
        closeQuietly(sentOut);
        originalOut = null;
        sentOut = null;
    }

    private static void write(FileOutputStream out, byte[] data) {
        if (out == null || data == null) {
            return;
        }
        try {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
