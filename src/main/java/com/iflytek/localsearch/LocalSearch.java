/*
 * Recursively collects the files under a directory that a LocalSearchType supplies, keeping those
 * that a FileFilter lets through. It reports the result, or an external-storage error, to a
 * listener through a Handler. start runs synchronously on the calling thread: it checks the
 * storage state, resets the reused result, walks the tree and posts completion unless cancelled.
 * cancel sets a volatile flag that the walk checks at each entry. The handler is created with the
 * object, so callbacks run on that thread's Looper, and the listener must be set before start.
 */
package com.iflytek.localsearch;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

public class LocalSearch {

    public interface LocalSearchError {

        public final static int ERROR_UNKNOWN = -1;
        public final static int ERROR_SDCARD_UNMOUNT = -2;
        public final static int ERROR_SDCARD_REMOVED = -3;
        public final static int ERROR_SDCARD_SHARED = -4;
    }

    public interface OnLocalSearchEvent {

        void onLocalSearchCompleted(LocalSearchResult result);
        void onLocalSearchError(int errid);
    }

    /**
     * Both methods return true to exclude an entry.
     */
    public static interface FileFilter {
        /**过滤文件**/
        boolean filtFile(File file, String[] supportSuffixs);
        /**过滤目录**/
        boolean filtDir(File dir);           
    }

    public static class LocalSearchResult {

        /**本地文件路径列表**/
        private ArrayList<String> _localFilesPath = new ArrayList<String>();

        public void addFile(String filepath) {
            _localFilesPath.add(filepath);
        }

        /**获取本地文件路径列表**/
        public ArrayList<String> getLocalFiles() {

            // Returns the live list, which the next start clears in place.
            return _localFilesPath;
        }

        public void clear() {
            _localFilesPath.clear();
        }
    }

    private LocalSearchResult _result;
    private OnLocalSearchEvent _event;
    private volatile boolean _isCancel = false;
    private FileFilter mFileFilter = new DefaultFileFilter();
    
	public void setListener(OnLocalSearchEvent event) {		
		_event = event;
	}
	
	/**设置文件过滤器**/
	public void setFilter(FileFilter filter){
		// Passing null restores the default filter.
		mFileFilter = filter;
		if(filter == null){
			mFileFilter = new DefaultFileFilter();
		}
	}

	public void cancel() {
		_isCancel = true;
	}

	public void start(LocalSearchType searchType,String[] supportSuffixs) {
		// Reset so a cancel from an earlier search does not stop this one.
		_isCancel = false;
		//如果sdcard 没有mount，返回一个错误码
        String sdCardState = Environment.getExternalStorageState();
        if(!sdCardState.equals(Environment.MEDIA_MOUNTED)){
        	if(sdCardState.equals(Environment.MEDIA_REMOVED)){
        		onError(LocalSearchError.ERROR_SDCARD_REMOVED);
        	}else if(sdCardState.equals(Environment.MEDIA_SHARED)){
        		onError(LocalSearchError.ERROR_SDCARD_SHARED);
        	}else{
        		onError(LocalSearchError.ERROR_SDCARD_UNMOUNT);
        	}        	
        	return;
        }
		
		// One result object is reused across searches, so a list handed out earlier is emptied
		// here.
		if (_result == null) {
			_result = new LocalSearchResult();
		} else {
			_result.clear();
		}
		//获取本地文件搜索的目录路径
		File file = searchType.getRelatedDir();
		if (file != null) {
			searchFile(file,supportSuffixs);
		}
		// A cancelled search posts nothing, neither completion nor error.
		if (!_isCancel) {
			onComplete();
		}
	}

	private void searchFile(File file,String[] supportSuffixs) {
		File[] flist = file.listFiles();
		if (flist == null) {
			return;
		}
		for (File f : flist) {
			if (f == null) {
				// A null entry stops the scan of all remaining siblings in this directory.
				break;
			}			
			if (_isCancel) {
				break;
			}
			// Unreadable directories are not entered and go through the file filter instead.
			if (f.isDirectory() && f.canRead()) {
				//过滤目录
				if (!mFileFilter.filtDir(f)) {
					//搜索更深一层目录
					searchFile(f,supportSuffixs);
				}
			} else if (!mFileFilter.filtFile(f,supportSuffixs)) {
				//过滤文件，添加符合后缀的文件
				String absolutePath = f.getAbsolutePath();
				_result.addFile(absolutePath);
			}
		}  
	}

	private void onError(int code) {
		Message msg = new Message();
		msg.what = LSHandler.MSGID_ERROR;
		msg.arg1 = code;
		mHandler.sendMessage(msg);
	}

	private void onComplete() {

		mHandler.sendEmptyMessage(LSHandler.MSGID_COMPLETE);
	}
	
	/**文件过滤器**/
	public class DefaultFileFilter implements FileFilter{

		public boolean filtFile(File file,String[] supportSuffixs) {
			String path = null;
			// Suffixes are matched against the lowercased absolute path, so they must be
			// lowercase: "/sdcard/A.MP3" matches ".mp3". A null file or an empty suffix array
			// excludes the entry.
			for(int i = 0; i < supportSuffixs.length; ++i){				 
				if(file != null){
					path = file.getAbsolutePath().toLowerCase();
					if(path.endsWith(supportSuffixs[i])){
						return false;
					}
				}
			}
			return true;
		}

		public boolean filtDir(File dir) {
			return false;
		}
		
	}
	
	public class LSHandler extends Handler {

		public static final int MSGID_ERROR = 1;
		public static final int MSGID_COMPLETE = 2;

		@Override
		public void dispatchMessage(Message msg) {

			// The base dispatch runs first, then the listener is called.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSGID_COMPLETE:
				_event.onLocalSearchCompleted(_result);
				break;
			case MSGID_ERROR:
				int errid = msg.arg1;
				_event.onLocalSearchError(errid);
				break;
			default:
				break;
			}
		}

	}
	private LSHandler mHandler = new LSHandler();


}
