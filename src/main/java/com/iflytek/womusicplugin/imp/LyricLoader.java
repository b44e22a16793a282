/*
 * Fetches lyric text for a song, either from a .lrc file under a fixed folder named from song and
 * singer, or by downloading it over HTTP into memory and optionally writing it to that file. The
 * public getLyric calls build a URL through InterfaceHelper, record the file path and hand off to
 * startReqLrc, which cancels any running download and starts a new one with this object as
 * listener. Local and downloaded results are both posted as messages to mHandler, which calls
 * GetLyricListener on the handler's thread. Because cancel sets a flag that getLrcFromLocalFile
 * checks, resetCancelLocalSearch must run before a local lookup that follows any request or
 * cancel.
 */
package com.iflytek.womusicplugin.imp;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class LyricLoader implements HttpDownload.DownloadListener {

    private HttpDownload mLyricDownloader = null;
    private GetLyricListener mListener = null;
    private String mLyricSavePath = null;
    /**
     * Buffer the current download writes into; a new one is made per request, so onComplete reads
     * the buffer of the latest request.
     */
    private OutputStream mLyricSaveStream = null;

    /**
     * Last lyric text found, locally or downloaded; mHandler reads it when a success message is
     * handled, not when the message is sent.
     */
    private String mLyricContent = null;
    /**
     * File path for the current request, set by startReqLrc and used by saveLrcToFile; empty when
     * no valid path could be built.
     */
    private String mLrcFullPath = null;
    
    private String mSongId = null;
    private String mSongName = null;
    private String mSingerName = null;
    private int mTryIndex = 0;
    
    private boolean mNeedSave = false;
    /**
     * Set by cancel, and therefore by every startReqLrc; while true, getLrcFromLocalFile reads the
     * file but reports nothing.
     */
    private boolean mCancelLocalSearch = false;
    
    /** 获取成功.*/
    public static final int  GET_LRC_SUCCESS = 512;
    /** 获取失败.*/
    public static final int  GET_LRC_FAIL    = 513;
    /** 本地存在.*/
    public static final String LYRIC_IN_LOACL = "lyric_in_local";
    /** 网络成功.*/
    public static final String LYRIC_FROM_NETWORK_SUCCRSS = "lyric_from_network_success";
    
    /**
     * A downloader is created here so cancel can be called before any request has been made.
     */
    public LyricLoader(String savePath, GetLyricListener listener) {
        mLyricDownloader = new HttpDownload();
        mLyricSavePath = savePath;
        mListener = listener;
    }
    
    public void setNeedSave(boolean needSave) {
        this.mNeedSave = needSave;
    }
    
    public void setListener(GetLyricListener listener) {
        mListener = listener;
    }
    
    public void getLyric(String songId, int duration) {
        getLyric(songId, null, null, duration);
    }
    
    public void getLyric(String singer, String song, int duration) {
        getLyric(null, singer, song, duration);
    }
    
    /**
     * 通过给定的url获取歌词.
     * @param url 歌词下载url.
     * @param singer 歌手名.
     * @param song 歌曲名.
     */
    public void getLyric(String url, String singer, String song) {
        mTryIndex = 0;
        mSongName = song;
        mSingerName = singer;
        String fullpath = getLyricFilePath(singer, song);
        startReqLrc(url, fullpath);
    }
    
    /**
     * 获取歌词.
     * @param songId 歌曲id.
     * @param singer 歌手.
     * @param song 歌曲名.
     * @param duration 时长.
     */
    public void getLyric(String songId, String singer, String song, int duration) {
        mTryIndex = 0;
        mSongId = songId;
        mSongName = song;
        mSingerName = singer;
        String url = InterfaceHelper.getInstance().getLyricUrl(songId, singer, song, duration);
        String fullpath = getLyricFilePath(singer, song);
        startReqLrc(url, fullpath);
    }

    /**
     * Same request as the four-argument getLyric, but the stored song id, names and try index are
     * left as they were.
     */
    public void getLyricFromNetWork(String songId, String singer, String song, int duration) {
    	String url = InterfaceHelper.getInstance().getLyricUrl(songId, singer, song, duration);
        String fullpath = getLyricFilePath(singer, song);
        startReqLrc(url, fullpath);
    }
    
    private void startReqLrc(String url, String fullpath) {
        mLrcFullPath =  fullpath;
        
        // Stops the download still running before a new one starts; this also sets
        // mCancelLocalSearch.
        cancel();
        
        mLyricSaveStream = null;
        mLyricSaveStream = new ByteArrayOutputStream();
        mLyricDownloader = new HttpDownload();
        mLyricDownloader.start(url, mLyricSaveStream, this);
    }
    
    /**
     * 取消.
     */
    public void cancel() {
        mLyricDownloader.cancel();
        mCancelLocalSearch = true;
    }
    
    /**
     * 重置是否取消搜索本地信息标志.
     */
    public void resetCancelLocalSearch() {
        mCancelLocalSearch = false;
    }
    
    /**
     * 获取lrc文件的保存路径.
     * @param singer 歌手名.
     * @param song 歌曲名.
     * @return 完整路径.
     */
    private String getLyricFilePath(String singer, String song) {
        // For song Hello and singer Adele this yields /sdcard/WomusicPlugin/Hello-Adele.lrc; with
        // no singer it yields Hello.lrc in the same folder.
        String baseDir = "/sdcard/WomusicPlugin/";
        String fullPath = baseDir;
        if (song != null && song.length() > 0) {
            if (singer != null && singer.length() > 0) {
                fullPath += song + '-' + singer + ".lrc";
            } else {
                fullPath += song + ".lrc";
            }
            // A name containing path parts such as ../ could resolve outside baseDir; the path
            // then becomes empty, which isExistsLyricFile treats as no file.
            if (!isInsideDir(new File(baseDir), new File(fullPath))) {
                fullPath = "";
            }
        } else
          fullPath = "";
        return fullPath;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling folder whose name merely starts with the base
            // folder name from passing the prefix test.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * 是否存在该文件.
     * @param fullPath 完整路径.
     * @return true表示存在.
     */
    private boolean isExistsLyricFile(String fullPath) {
        boolean isExists = false;
        if (fullPath != null && fullPath.length() != 0) {
            try {
                File file = new File(fullPath);
                isExists = file.exists();
            } catch (Exception e) {
            }
        }

        return isExists;
    }
    
    /**
     * 获取本地的歌词.
     * @param artist 歌手名.
     * @param song 歌曲名.
     * @return 歌词.
     */
    private String getLocalLyricContent(String artist, String song) {
        String lrcFullPath = getLyricFilePath(artist, song);
        boolean isExistLyricFile = isExistsLyricFile(lrcFullPath);
        // Stays empty when the path is empty, the file is missing or reading throws, so callers
        // only need to test its length.
        String lyricContent = "";
        try {
            if (isExistLyricFile) {
                FileInputStream input = new FileInputStream(lrcFullPath);
                // InputStreamReader without a charset decodes with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                try {
                    StringBuffer fileContent = new StringBuffer();

                    char[] buf = new char[1024];
                    int endIndex = -1;
                    // Reads in 1024-char chunks, appending only the count actually read, so a
                    // short final chunk adds no stale characters.
                    while ((endIndex = reader.read(buf)) != -1) {
                        fileContent.append(buf, 0, endIndex);
                        buf = new char[1024];
                    }
                    lyricContent =  fileContent.toString();
                } finally {
                    reader.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return lyricContent;
        }
        
        return lyricContent;
    }
    
    /**
     * 是否成功从本地获取歌词.
     * @param artist 歌手.
     * @param song 歌曲名.
     * @param isOnlyLocal true只从本地获取歌词,失败时通知listener.
     * @return true表示从本地获取歌词成功.
     */
    public boolean getLrcFromLocalFile(String artist, String song, boolean isOnlyLocal) {
        // 先判断本地是否存在歌词文件
        boolean ret = true;
        String lrcContent = getLocalLyricContent(artist, song);
        // 若不是取消本地检索
        if (!mCancelLocalSearch) {
            // 歌词文件存在
            if (lrcContent != null && lrcContent.length() > 0) {
                mLyricContent = lrcContent;
                // 返回歌词信息给listener
                notifyGetLrcSuccess(LYRIC_IN_LOACL);
            } else {
                // 则直接返回失败结果
                if (isOnlyLocal) {
                    notifyGetLrcFail();
                }
                ret = false;
            }
        }
        return ret;
    }
    
    /**
     * 写入歌词.
     * @param lrcInfo 内容.
     */
    private void saveLrcToFile(String lrcInfo) {
        File fileHandle = new File(mLrcFullPath);
        try {
          if (!fileHandle.exists()) {
              fileHandle.createNewFile();
          }
          // Passing false truncates any existing file; any exception is printed and swallowed, so
          // the success notice that follows in onComplete still goes out.
          FileOutputStream ouStram = new FileOutputStream(mLrcFullPath, false);
          ouStram.write(lrcInfo.getBytes());
          ouStram.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * 获取歌词成功.
     * @param srcType 源.
     */
    private void notifyGetLrcSuccess(String srcType) {
        // Posting through mHandler delivers the listener call on the handler's thread, after this
        // method has returned.
        Message msg = mHandler.obtainMessage();
        msg.what = GET_LRC_SUCCESS;
        msg.obj = srcType;
        mHandler.sendMessage(msg);
    }

    /**
     * 获取歌词失败.
     */
    private void notifyGetLrcFail() {
        mHandler.sendEmptyMessage(GET_LRC_FAIL);
    }

    private boolean needSaveLyric(String lyric) {
        return mNeedSave;
    }
    
    @Override
    public void onStart(String downloadFormat, long contentLength, String contentType) {
    }

    @Override
    public void onComplete() {
        // 下载完成
        String lyric = mLyricSaveStream.toString();
        // An empty body is reported as a failure, the same as a download error.
        if (lyric != null && lyric.length() > 0) {
            mLyricContent = lyric;
            // Saving depends only on the flag from setNeedSave; the lyric text itself does not
            // affect the choice.
            if (this.needSaveLyric(lyric))
                saveLrcToFile(lyric);
            notifyGetLrcSuccess(LYRIC_FROM_NETWORK_SUCCRSS);
        } else {
            notifyGetLrcFail();
        }
    }

    @Override
    public void onError(int error) {
        notifyGetLrcFail();
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs this LyricLoader,
     * which must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_LRC_SUCCESS:
                    // obj carries the source tag, either LYRIC_IN_LOACL or
                    // LYRIC_FROM_NETWORK_SUCCRSS.
                    String srcType = (String)msg.obj;
                    if (mListener != null)
                        mListener.onGetLyricSuccess(srcType, mLyricContent);
                    break;
                case GET_LRC_FAIL:
                    if (mListener != null)
                        mListener.onGetLyricFail();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * 歌词获取结果.
     *
     */
    public interface GetLyricListener {
        
        public void onGetLyricSuccess(String srcType, String lyric);
        
        public void onGetLyricFail();
    }

}
