/*
 * Feeds a list of MessageItem objects to a gallery-style view, one page per message. Each page is
 * inflated from the given layout and shows the message body plus a line break in a TextView that
 * handles link taps. The reported count starts at the list size and can be changed with setCount.
 */
package com.iflytek.viafly.sms.ui;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.sms.util.MessageItem;

import java.util.ArrayList;

import unnamed.AppLogger;

/**
 * 相册模式中的适配器，用于显示短信内容
 */
public class SmsGalleryAdapter extends BaseAdapter
{

   private static final String TAG = "GalleryAdapter";

   private LayoutInflater mInflater;
   /**
    * 当前数据
    */
   @SuppressWarnings("rawtypes")
   private ArrayList mItems;

   /**
    * 当前adapter里面的数据数目
    */
   private int mCount = 1;

   /**
    * 当前适配器占据的布局Id
    */
   private int mResId;

   private static final String CHANGE_LINE = "\r\n";

   public SmsGalleryAdapter(Context context, int resId,
         @SuppressWarnings("rawtypes") ArrayList list)
   {
      mInflater = LayoutInflater.from(context);
      mResId = resId;
      mItems = list;
      // The list must be non-null. Its size is read once here, so later changes to the list do not
      // change getCount until setCount is called.
      mCount = list.size();

   }

   @Override
   public int getCount()
   {
      return mCount;
   }

   @Override
   public Object getItem(int position)
   {
      // Returns the position itself, not the message.
      return position;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      AppLogger.logInfo(TAG, "position = " + position);
      ViewHolder holder;
      // Row views are reused; a view is inflated and its TextView cached in a ViewHolder tag only
      // when no recycled view is passed in.
      if (convertView == null)
      {
         convertView = mInflater.inflate(mResId, null);
         holder = new ViewHolder();
         holder.mGalleryContent = (TextView) convertView.findViewById(R.id.sms_gallery_content);
         convertView.setTag(holder);
      }
      else
      {
         holder = (ViewHolder) convertView.getTag();
      }

      // Each item is cast to MessageItem and read by position, so the list must hold only that
      // type.
      holder.mGalleryContent.setText(((MessageItem) mItems.get(position)).getBody() + CHANGE_LINE);
      holder.mGalleryContent.setMovementMethod(ScrollingMovementMethod.getInstance());
      holder.mGalleryContent.setMovementMethod(LinkMovementMethod.getInstance());

      return convertView;
   }

   class ViewHolder
   {
      TextView mGalleryContent;
   }

   public void setCount(int count)
   {
      // getView reads the list at every position below this count, so the count must not exceed
      // the list size.
      mCount = count;
   }

}
