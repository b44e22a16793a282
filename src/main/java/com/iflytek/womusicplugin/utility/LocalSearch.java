/*
 * Walks the directory tree given by a LocalSearchType and collects the absolute paths of files
 * ending in one of the given formats. start() does the whole walk on the calling thread: it checks
 * storage state, resets the shared result, recurses through searchFile with the current
 * FileFilter, and then posts an error or a completion message. LSHandler is created with the
 * LocalSearch, so listener callbacks run on that thread's looper, and setListener must be called
 * before the message is dispatched. A cancelled walk posts no completion.
 */
package com.iflytek.womusicplugin.utility;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地资源搜索
 * 没有格式归档，只是简单的搜索而已
 */
public class LocalSearch {
	/**
	 * start() reuses and clears this instance, so a list obtained earlier from getLocalFiles() is
	 * emptied by the next search.
	 */
	public static class LocalSearchResult
	{
		private ArrayList<String> _localFilesPath = new ArrayList<String>();
		
		public void addFile(final String filePath)
		{
			_localFilesPath.add(filePath);
		}
		public ArrayList<String> getLocalFiles()
		{
			return _localFilesPath;
		}
		public void clear()
		{
			_localFilesPath.clear();
		}
	}
	
	public interface OnLocalSearchEvent
	{
		void onLocalSearchCompleted(LocalSearchResult result);
		void onLocalSearchError(int err);
	}
	
	public interface LocalSearchError
	{
		int ERROR_UNKNOWN = -1;
		int ERROR_SDCARD_UNMOUNT = -2;
		int ERROR_SDCARD_REMOVED = -3;
		int ERROR_SDCARD_SHARED = -4;
	}
	
	private OnLocalSearchEvent _event;
	private LocalSearchResult _result;	
	private boolean _isCancel = false;
	private FileFilter mFileFilter = new DefaultFileFilter();
	private LSHandler mHandler = new LSHandler();
	
	public class LSHandler extends Handler
	{
		public static final int MSGID_ERROR = 1;
		public static final int MSGID_COMPLETE = 2;

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what)
			{
			case MSGID_ERROR:
				int err = msg.arg1;
				_event.onLocalSearchError(err);
				break;
			case MSGID_COMPLETE:
				_event.onLocalSearchCompleted(_result);
				break;
			default:
				break;
			}
		}
	};
	
	public interface FileFilter
	{
		boolean filtDir(File file);
		boolean filtFile(File file, String[] fileFormat);
	}
	
	public class DefaultFileFilter implements FileFilter
	{
		public boolean filtDir(File file)
		{
			// Never excludes a directory, so every readable directory is descended.
			return false;
		}
		
		/**
		 * Returns true to exclude. A file is kept only when its path ends with a format, compared
		 * case-sensitively: {".mp3"} keeps "/a/b.mp3" but not "/a/b.MP3". A null file or an empty
		 * format array excludes everything.
		 */
		public boolean filtFile(File file, String[] fileFormat)
		{
			boolean filt = true;
			for(int i=0; i<fileFormat.length; i++)
			{
				if(file != null && file.getAbsolutePath().endsWith(fileFormat[i]))
				{
					filt = false;
					break;
				}				
			}
			
			return filt;			
		}
	}
	
	public void setListener(final OnLocalSearchEvent listener)
	{
		_event = listener;
	}	
	
	/**
	 * Passing null restores DefaultFileFilter, so mFileFilter is never null during a walk.
	 */
	public void setFilter(final FileFilter filter)
	{
		mFileFilter = filter;
		if(filter == null)
		{
			mFileFilter = new DefaultFileFilter();
		}
	}
	
	public void cancel()
	{
		_isCancel = true;
	}
	
	public void start(final LocalSearchType type, final String[] fileFormat)
	{
		final String sdcardStatus = Environment.getExternalStorageState();
		// Each unmounted state sends one error and no walk: REMOVED and SHARED have their own
		// codes, and every other state gives ERROR_SDCARD_UNMOUNT.
		if (!sdcardStatus.equals(Environment.MEDIA_MOUNTED)) {
			if (sdcardStatus.equals(Environment.MEDIA_REMOVED))
				onError(LocalSearchError.ERROR_SDCARD_REMOVED);
			else if (sdcardStatus.equals(Environment.MEDIA_SHARED))
				onError(LocalSearchError.ERROR_SDCARD_SHARED);
			else
				onError(LocalSearchError.ERROR_SDCARD_UNMOUNT);
		} else
		{
			// Resetting the flag here means a cancel() made before start() has no effect.
			_isCancel = false;
			if(_result == null)
			{
				_result = new LocalSearchResult();
			}
			else
			{
				_result.clear();				
			}
			
			// A null root skips the walk but still reports completion with an empty result.
			final File searchFile = type.getRelatedDir();
			if(searchFile != null)
			{
				searchFile(searchFile, fileFormat);
			}
			
			if(!_isCancel)
			{
			    onComplete();	
			}
		}			
	}
	
	private void searchFile(final File file, final String[] fileFormat)
	{
		final File[] files = file.listFiles();
		if(files == null) return;
		for(final File f : files)
		{
			// A null entry stops the scan of this directory rather than just skipping that entry.
			if(f == null) break;						
			if(_isCancel)
			{
				break;
			}
			// A directory that can't be read falls to the file branch and is added only if its
			// path ends with a format.
			if(f.isDirectory() && f.canRead())
			{
				
				if (!mFileFilter.filtDir(f)) {
					searchFile(f, fileFormat);
				}
			}
			else
			{				
				if(!mFileFilter.filtFile(f, fileFormat))
				{
					_result.addFile(f.getAbsolutePath());					
				}				
			}
		}
	}
	
	private void onError(final int err)
	{
		final Message msg = new Message();
		msg.what = LSHandler.MSGID_ERROR;
		msg.arg1 = err;
		mHandler.sendMessage(msg);
	}
	
	private void onComplete()
	{
        mHandler.sendEmptyMessage(LSHandler.MSGID_COMPLETE);
	}
}
