/*
 * Downloads a queue of images one at a time and hands each decoded Bitmap to registered listeners.
 * load or resume starts a chain in which doLoad takes the item at mCurIndex. If that item's save
 * file already exists, it is decoded from disk at once. Otherwise an HttpDownload fills
 * mOutputStream, and its callbacks post messages to DownloadEventHandler, which decodes, saves the
 * bytes, notifies and moves on. An optional ImageProcessor may replace each bitmap before
 * listeners see it, and onComplete follows the last item.
 */
package com.iflytek.womusicplugin.imp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片集下载
 *
 */
public class ImageLoader implements HttpDownload.DownloadListener
{ 
	
	private HttpDownload mHttpDownloader = null;
	private ByteArrayOutputStream mOutputStream = null;
	
	/**
	 * One queue entry: the source URL, an id reported to listeners, an optional file path used
	 * both as disk cache and save target, and the bitmap once loaded.
	 */
	public final class BitmapItem
	{
		public String mUrl = null;
		public int mBitmapId = -1;
		public String mSaveFile = null;
		public Bitmap mBitmap = null;
		
		public BitmapItem(String url, int bitmapId, String saveFile)
		{
			this.mUrl = url;
			this.mBitmapId = bitmapId;
			this.mSaveFile = saveFile;
		}
	}
	
	//图片集下载队列.
	private List<BitmapItem>  mUrlList = new ArrayList<BitmapItem>();
	/**
	 * Index in mUrlList of the item being loaded; load resets it to 0, and it only moves forward
	 * while loading.
	 */
	private int	mCurIndex = 0;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this ImageLoader, so
	 * that thread needs a Looper and all results are handled on it.
	 */
	private DownloadEventHandler mHandler = new DownloadEventHandler();
	
	private List<OnImageLoaderListener> mOnImageLoaderListener = new ArrayList<OnImageLoaderListener>();
	
	/**
	 * 监听器接口.
	 */
	public interface OnImageLoaderListener 
	{
		/**
		 * 下载完成.
		 * @param imageLoader
		 * @param bitmapId
		 * @param bitmap
		 */
		void onItemComplete(ImageLoader imageLoader,int bitmapId,Bitmap bitmap);
		
		/**
		 * 下载结束.
		 */
		void onComplete(ImageLoader imageLoader);
		
		/**
		 * 下载失败.
		 * @param bitmapId
		 * @param errorCode
		 */
		void onError(ImageLoader imageLoader,int bitmapId,int errorCode);
		
		/**
		 * 取消
		 */
		void onCancel(ImageLoader imageLoader);
	}
	
	/**
	 * 对bitmap的一些处理
	 *
	 */
	public interface ImageProcessor
	{
		Bitmap processImage(Bitmap bitmap);
	}
	
	/**
	 * 处理图片
	 */
	private ImageProcessor mImageProcessor = null;
	
	/**
	 * 添加到下载列表
	 * @param url
	 * @param bitmapId
	 */
	public void addUrl(String url, int bitmapId, String saveFile)
	{
		//目前只支持http的下载处理.
		if( url == null || !url.startsWith(HTTP_PRE_FIX) )
		{
			// Null and any URL not starting with the http prefix, https included, are dropped
			// without notice.
			return;
		}
		
		BitmapItem item = new BitmapItem(url, bitmapId, saveFile);
		mUrlList.add(item);
	}
	
	/**
	 * 从列表中移除BitmapId对应的Url
	 * @param bitmapId
	 */
	public void removeUrl(int bitmapId)
	{
		for(int i=0; i<mUrlList.size(); ++i)
		{
			BitmapItem item = mUrlList.get(i);
			if( bitmapId == item.mBitmapId )
			{
				// Stepping i back keeps the element that shifts into slot i from being skipped, so
				// every entry with this id is removed.
				mUrlList.remove(i--);
			}
		}
	}
	
	/**
	 * 从列表中移除指定的URL.
	 * @param url
	 */
	public void removeUrl(String url)
	{
		if( url == null || !url.startsWith(HTTP_PRE_FIX) )
		{
			return;
		}
		
		for(int i=0; i<mUrlList.size(); ++i)
		{
			BitmapItem item = mUrlList.get(i);
			if( url.equals(item.mUrl) )
			{
				mUrlList.remove(i--);
			}
		}
	}
	
	/**
	 * 队列里url个数
	 * @return
	 */
	public int getUrlCount()
	{
		return mUrlList.size();
	}
	
	/**
	 * 清空下载列表.
	 */
	public void clear()
	{
		this.recycle();
		
		while( !mUrlList.isEmpty() )
		{
			mUrlList.remove(0);
		}
	}
	
	/**
	 * 添加缩略图下载监听器
	 * @param listener
	 */
	public void addOnImageLoaderListener(OnImageLoaderListener listener)
	{
		if( mOnImageLoaderListener.indexOf(listener) < 0 )
		{
			mOnImageLoaderListener.add(listener);
		}
	}
	
	/**
	 * 移除图片下载监听器
	 * @param listener
	 */
	public void removeOnImageLoaderListener(OnImageLoaderListener listener)
	{
		mOnImageLoaderListener.remove(listener);
	}
	
	/**
	 * 清空监听.
	 */
	public void clearOnImageLoaderListener()
	{
		mOnImageLoaderListener.clear();
	}
	
	/**
	 * 设置图片处理.
	 * @param processor
	 */
	public void setImageProcessor(ImageProcessor processor)
	{
		this.mImageProcessor = processor;
	}
	
	/**
	 *  取消图片处理.
	 */
	public void removeImageProcessor()
	{
		this.mImageProcessor = null;
	}
	
	/**
	 * 根据BitmapId获取Bitmap对象，如果Id存在，则返回,否则，返回null.
	 * @param bitmapId
	 * @return
	 */
	public Bitmap getBitmap(int bitmapId)
	{
		Bitmap bmp = null;
		for(int i=0; i<mUrlList.size(); ++i)
		{
			BitmapItem item = mUrlList.get(i);
			if( bitmapId == item.mBitmapId )
			{
				bmp = item.mBitmap;
				break;
			}
		}
		return bmp;
	}
	
	/**
	 * 清除图片列表里加载的Bitmap对象.
	 */
	public void recycle()
	{
		cancel();

		for(int i=0; i<mUrlList.size(); ++i)
		{
			BitmapItem item = mUrlList.get(i);
			if( item.mBitmap != null )
			{
				item.mBitmap.recycle();
				item.mBitmap = null;
			}
		}
		
		System.gc();
	}
	
	/**
	 * 开始加载.
	 */
	public void load()
	{
		// Always restarts at the first entry, so earlier items are loaded again; an empty list
		// starts nothing and calls no listener.
		mCurIndex = 0;
		if( mUrlList.size() > 0 )
		{
			doLoad();
		}
	}
	
	/**
	 * 继续加载图集.
	 */
	public void resume()
	{
		// Keeps mCurIndex, so the item that was current when loading stopped is started again from
		// scratch, after listeners get onCancel.
		cancel();
		if(mCurIndex<mUrlList.size())
		{
			doLoad();
		}
	}
	
	/**
	 * 停止下载.
	 */
	public void cancel()
	{
		if( mHttpDownloader != null )
		{
			mHttpDownloader.cancel();
		}
		notifyCancel();
	}
	
	private void saveBitmap( BitmapItem bmpItem, byte[] data)
	{
		if( data == null || bmpItem.mSaveFile == null )
		{
			return ;
		}
		
		String fileName = bmpItem.mSaveFile;
		
		//如果图片文件已经存在，则删除并保存新的的图片文件.
		File f = new File(fileName);
		
		if( f.exists() )
		{
			f.delete();
		}
		
		try
		{
			FileOutputStream fos = new FileOutputStream(f);
			try
			{
				fos.write(data);
				fos.flush();
			}
			finally
			{
				fos.close();
			}
		}
		catch( Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void doLoad()
	{
		if( mCurIndex < mUrlList.size() )
		{
			String curUrl = mUrlList.get(mCurIndex).mUrl;
			String fileName = mUrlList.get(mCurIndex).mSaveFile;
			
			File f = (fileName != null) ? new File(fileName) : null;
			// An existing save file acts as a cache and is decoded right here instead of
			// downloading.
			if( f != null && f.exists() )
			{
				WoMusicPluginFactory.log("ImageLoader", "从本地加载图片");
				loadFromFile(f);
			}else
			{
				WoMusicPluginFactory.log("ImageLoader", "从网络加载图片");
				mOutputStream = new ByteArrayOutputStream();
				mOutputStream.reset();
				
				mHttpDownloader = new HttpDownload();
				mHttpDownloader.start(curUrl, mOutputStream, this);
			}
		}
	}
	
	private void loadNext()
	{
		mCurIndex++;
		doLoad();
	}
	
	/**
	 * Any failure here is only printed, and the item is reported through onItemComplete with a
	 * null bitmap, not through onError.
	 */
	private void loadFromFile(File f)
	{
		FileInputStream fis = null;
		Bitmap bmp = null;
		try
		{
			fis = new FileInputStream(f);
			bmp = BitmapFactory.decodeStream(fis);
			mUrlList.get(mCurIndex).mBitmap = bmp;
		}catch( FileNotFoundException e)
		{
			e.printStackTrace();
		}catch( Exception e )
		{
			e.printStackTrace();
		}finally
		{
			try
			{
				fis.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		notifyItemComplete( bmp );
		// A run of cached items is loaded through nested calls back into doLoad before load or
		// resume returns.
		mCurIndex++;
		if( mCurIndex < mUrlList.size() )
		{
			doLoad();
		}else
		{
			notifyComplete();
		}
	}
	
	/**
	 * mCurIndex must still point at the finished item, since the result is stored in it and
	 * reported under its id.
	 */
	private void notifyItemComplete( Bitmap bitmap )
	{
		if( mImageProcessor != null )
		{
			Bitmap tempBitmap = mImageProcessor.processImage(bitmap);
			// A different non-null result replaces the original, which is recycled; null or the
			// same object keeps the original. Example: a scaled copy is stored and returned by
			// getBitmap afterward.
			if( tempBitmap != null && tempBitmap != bitmap )
			{
				if( bitmap != null )
				{
					bitmap.recycle();
				}
				bitmap = tempBitmap;
				mUrlList.get(mCurIndex).mBitmap = bitmap;
			}
		}
		
		for(int i=0; i<mOnImageLoaderListener.size(); ++i)
		{
			mOnImageLoaderListener.get(i).onItemComplete(this, mUrlList.get(mCurIndex).mBitmapId,bitmap);
		}
	}
	
	private void notifyCancel()
	{
		for(int i=0; i<mOnImageLoaderListener.size(); ++i)
		{
			mOnImageLoaderListener.get(i).onCancel(this);
		}
	}
	
	private void notifyComplete()
	{
		for(int i=0; i<mOnImageLoaderListener.size(); ++i)
		{
			mOnImageLoaderListener.get(i).onComplete(this);
		}
	}
	
	private void notifyError(int errorCode)
	{
		for(int i=0; i<mOnImageLoaderListener.size(); ++i)
		{
			// Each listener is guarded separately, so one that throws does not keep the rest from
			// hearing of the error.
			try
			{
				mOnImageLoaderListener.get(i).onError(this, mUrlList.get(mCurIndex).mBitmapId, errorCode);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private static final String HTTP_PRE_FIX = "http://";
	
	public final class DownloadEventHandler extends Handler
	{ 
		public static final int MSGID_ITEM_COMPLETE = 1;
		public static final int MSGID_ERROR = 2;
		
		@Override
		public void handleMessage(Message msg)
		{ 
			switch(msg.what)
			{ 
				case MSGID_ITEM_COMPLETE:
				{
					byte[] b = mOutputStream.toByteArray();
					// If the list was cleared or shrank during the download, the message is
					// dropped and the chain stops.
					if( mCurIndex >mUrlList.size()-1 )
					{
						return;
					}
					BitmapItem curItem = mUrlList.get(mCurIndex);
					try
					{
						mUrlList.get(mCurIndex).mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
						
					}catch (Exception e) 
					{
						e.printStackTrace();
						curItem.mBitmap = null;
					} catch (Throwable e) {
						e.printStackTrace();
						curItem.mBitmap = null;
					}
					
					// The raw downloaded bytes are saved, not the processed bitmap, so the next
					// load finds them as a cache file.
					saveBitmap( curItem,  b );
					
					notifyItemComplete( curItem.mBitmap );
					
					try {
						mOutputStream.flush();
						mOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// True only when another item follows: with 3 items, index 1 goes on to load
					// index 2, and index 2 reports onComplete.
					if( mCurIndex < mUrlList.size()-1 )
					{
						loadNext();
					}else
					{
						notifyComplete();
					}
					
					break;
				}
				case MSGID_ERROR:
				{
					// A failed item does not stop the queue: listeners get onError with the code
					// from arg1, then loading moves on or finishes.
					notifyError(msg.arg1);
					
					try {
						mOutputStream.flush();
						mOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if( mCurIndex < mUrlList.size()-1 )
					{
						loadNext();
					}else
					{
						for(int i=0; i<mOnImageLoaderListener.size(); ++i)
						{
							mOnImageLoaderListener.get(i).onComplete(ImageLoader.this);
						}
					}
					break;
				}
			} 
			super.handleMessage(msg);
		} 
	} 
	
	@Override
	public void onStart(String type, long length, String url)
	{
	}
	
	/**
	 * Both download callbacks only post messages, so decoding and listener calls happen on
	 * mHandler's thread.
	 */
	@Override
	public void onComplete()
	{
		mHandler.sendEmptyMessage(DownloadEventHandler.MSGID_ITEM_COMPLETE);
	}
	
	@Override
	public void onError(int errorCode)
	{
		Message msg = new Message();
		msg.what = DownloadEventHandler. MSGID_ERROR;
		msg.arg1 = errorCode;
		
		mHandler.sendMessage(msg);
	}
}
