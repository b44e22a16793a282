/*
 * Lets the user pick contacts for an SMS and returns them to the caller as the activity result.
 * onResume starts an asynchronous contacts query through ThreadListQueryHandler. When the query
 * completes, mHandler switches between the list and the empty notice, the cursor goes to
 * ContactSortAdapter, and the scroll position kept by onScroll is restored. The adapter calls back
 * in two ways: a data change triggers a new query, and a change in the checked set updates the
 * counter. Confirm packs the adapter's selected ContactItem objects into the result intent, while
 * cancel finishes without a result.
 */
package com.iflytek.viafly.sms.ui;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.AppLogger;
import unnamed.ContactManager;

public class SmsAddContactsActivity extends BaseActivity implements
      View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
      ContactSortAdapter.OnContentChangedListener, ContactSortAdapter.OnCheckedChangeListener
{

   private static final String TAG = "ViaFly_SmsAddContactsActivity";

   /**
    * 游标ID
    */
   private final static int THREAD_LIST_QUERY_TOKEN = 0;

   /**
    * 游标查询对象
    */
   private ThreadListQueryHandler mQueryHandler;

   /**
    * Latest cursor delivered by the query; this is the one closed in onDestroy.
    */
   Cursor mCursor;

   /**
    * 联系人列表
    */
   ListView mListView;

   /**
    * 联系人排序适配器
    */
   ContactSortAdapter mAdapter;

   /**
    * 取消添加按钮
    */
   private ImageButton mCancelButton;

   /**
    * 确认添加按钮
    */
   ImageButton mConfirmButton;
   /**
    * 新建联系人按钮
    */
   ImageButton mCreateNewButton;

   /**
    * 联系人列表空提醒
    */
   TextView mNoContactsInfo;

   /**
    * 列表当前位置
    */
   private int mItemPosition;

   /**
    * Codes understood by mHandler: MSG_NO_CONTACT hides the list and the confirm button and shows
    * the empty notice, and MSG_HAS_CONTACT does the opposite; the create-new button is hidden in
    * both cases.
    */
   private static final int MSG_NO_CONTACT = 0;
   private static final int MSG_HAS_CONTACT = 1;

   /**
    * 根据联系人是否为空切换界面显示
    */
   Handler mHandler = new Handler()
   {

      // The Handler is built without a Looper argument, so it binds to the thread that constructs
      // the activity, the main thread, and may change view visibility here.
      @Override
      public void handleMessage(Message msg)
      {
         super.handleMessage(msg);
         switch (msg.what)
         {
            case MSG_NO_CONTACT:
               mListView.setVisibility(View.GONE);
               mConfirmButton.setVisibility(View.GONE);
               mNoContactsInfo.setVisibility(View.VISIBLE);
               mCreateNewButton.setVisibility(View.GONE);
               break;
            case MSG_HAS_CONTACT:
               mListView.setVisibility(View.VISIBLE);
               mConfirmButton.setVisibility(View.VISIBLE);
               mNoContactsInfo.setVisibility(View.GONE);
               mCreateNewButton.setVisibility(View.GONE);
               break;
            default:
               break;
         }
      }

   };

   /**
    * 联系人列表查询结果处理
    */
   final class ThreadListQueryHandler extends AsyncQueryHandler
   {
      public ThreadListQueryHandler(ContentResolver resolver)
      {
         super(resolver);
      }

      /**
       * The token tells which startQuery finished; only THREAD_LIST_QUERY_TOKEN is issued in this
       * class and other tokens are ignored.
       */
      @Override
      protected void onQueryComplete(int token, Object cookie, Cursor cursor)
      {
         switch (token)
         {
         // 查询联系人列表
            case THREAD_LIST_QUERY_TOKEN:
               // 判空操作
               if (cursor == null)
               {
                  // A null cursor leaves the current views, adapter and stored cursor unchanged.
                  break;
               }
               if (cursor.getCount() == 0)
               {
                  // 联系人为空
                  mHandler.sendEmptyMessage(MSG_NO_CONTACT);
               }
               else
               {
                  mHandler.sendEmptyMessage(MSG_HAS_CONTACT);
               }
               // 存储Cursor
               mCursor = cursor;

               // 设置联系人列表
               int position = mItemPosition;
               // The position is read before the adapter is reattached, because resetting the list
               // can fire onScroll and overwrite mItemPosition.
               mListView.setAdapter(mAdapter);

               mAdapter.changeCursor(cursor);
               // Restores the first visible row; for example, if row 12 was at the top before a
               // requery, the new list opens at row 12 again.
               mListView.setSelection(position);

               break;

            default:
               break;
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // mHead and mTitle come from BaseActivity; they and the title bar are hidden before this
      // screen's own layout is set.
      mHead.setVisibility(View.GONE);
      setTitleBarVisible(false);

      mTitle.setVisibility(View.GONE);
      this.setContentView(R.layout.viafly_sms_add_contacts);
      // 列表
      mListView = (ListView) findViewById(R.id.sms_add_contacts_list);
      mListView.setOnItemClickListener(this);
      mListView.setOnScrollListener(this);

      // The adapter starts with no cursor and gets one only when the first query completes.
      mAdapter = new ContactSortAdapter(this, null);
      mAdapter.setOnCheckedChangeListener(this);
      mAdapter.setOnContentChangedListener(this);
      // Created on the main thread, so onQueryComplete is delivered there as well and may touch
      // views.
      mQueryHandler = new ThreadListQueryHandler(this.getContentResolver());

      // 取消按钮
      mCancelButton = (ImageButton) findViewById(R.id.sms_add_contacts_cancel_btn);
      // 确认按钮
      mConfirmButton = (ImageButton) findViewById(R.id.sms_add_contacts_confirm_btn);
      mCancelButton.setOnClickListener(this);
      mConfirmButton.setOnClickListener(this);
      // 联系人为空提醒
      mNoContactsInfo = (TextView) findViewById(R.id.sms_add_contacts_no_contacts_info);
      // 新建联系人按钮
      mCreateNewButton = (ImageButton) findViewById(R.id.sms_add_contacts_create_new_btn);
      mCreateNewButton.setOnClickListener(this);
      
      //计数器
      mCounter = (TextView) findViewById(R.id.sms_add_contacts_counter);

   }

   @Override
   public void finish()
   {
      super.finish();
   }
   
   /**
    * 计数器
    */
   private TextView mCounter;

   /**
    * Buttons are told apart by identity against the views found in onCreate.
    */
   @Override
   public void onClick(View view)
   {
      AppLogger.logInfo(TAG, "---------------->> onClick()");
      if (view == mCancelButton)
      {
         // 直接退出
         finish();

      }
      else if (view == mConfirmButton)
      { // 添加选中联系人
         HashSet<ContactItem> contacts = mAdapter.getContactItems();
         // The selected set is copied into an ArrayList because putParcelableArrayListExtra takes
         // one; the order follows HashSet iteration, not the list order, and an empty selection
         // still returns RESULT_OK with an empty list.
         ArrayList<ContactItem> list = new ArrayList<ContactItem>();
         for (ContactItem contact : contacts)
         {
            AppLogger.logInfo(TAG, "name:" + contact.getName() + " number:" + contact.getNumber());
            list.add(contact);
         }
         Intent intent = new Intent();
         // The caller reads the selection under this extra key.
         intent.putParcelableArrayListExtra("com.iflytek.viafly.EXTRA_CONTACT", list);
         setResult(Activity.RESULT_OK, intent);
         finish();
      }
      else if (view == mCreateNewButton)
      {
         // 新建联系人
         ContactManager.getInstance(this).createContact(null, null);
      }
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Guards a destroy that happens before any query has completed, when no cursor has been
      // stored.
      if (mCursor != null)
      {
         mCursor.close();
      }
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState)
   {
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem,
         int visibleItemCount, int totalItemCount)
   {
      // Saved so that a requery or onResume can scroll back to the same first visible row.
      mItemPosition = firstVisibleItem;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      
      AppLogger.logInfo(TAG,"---------------->> onItemClick() | position = " + position);
      // Toggles the clicked position in the adapter's check set, so a second click on the same row
      // removes it. The row view is cast to ContactSortView, so the adapter must supply that type.
      // The checkbox is then set from set membership, keeping view and set in step.
      if (mAdapter != null && mAdapter.getCheckHashSet() != null)
      {
         if (mAdapter.getCheckHashSet().contains(position))
         {
            mAdapter.getCheckHashSet().remove(position);
         }
         else
         {
            mAdapter.getCheckHashSet().add(position);
         }

         ((ContactSortView) view).getCheckBox().setChecked(
               mAdapter.getCheckHashSet().contains(position));
      }
   }

   /**
    * Called by the adapter when its data changes; rerunning the query delivers a fresh cursor.
    */
   @Override
   public void onContentChanged(ContactSortAdapter adapter)
   {
      AppLogger.logInfo(TAG, "SmsListAdapter | onContentChange");
      // 数据改变
      startAsyncQuery();
   }

   /**
    * 发起查询联系人操作
    */
   private void startAsyncQuery()
   {
      // An SQLiteException thrown while starting the query is only printed, and the current list
      // stays as it is.
      try
      {
         startQueryForSort(mQueryHandler, THREAD_LIST_QUERY_TOKEN);
      }
      catch (SQLiteException e)
      {
         e.printStackTrace();
      }
   }

   /**
    * 开始查询联系人
    * 
    * @param handler 查询对象
    * @param token 查询标识
    */
   private void startQueryForSort(AsyncQueryHandler handler, int token)
   {
      // Drops a not-yet-started query with the same token, so requests made close together, such
      // as onResume and a content change, do not queue duplicate queries.
      handler.cancelOperation(token);
      // No selection arguments or cookie are passed: every row at ContactManager's URI is read
      // with its projection and sort order.
      handler.startQuery(token, null, ContactManager.getInstance(this).getUri(),
            ContactManager.getInstance(this).getProjection(), null, null,
            ContactManager.getInstance(this).getSortOrder());
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      // Querying again on each resume picks up contact changes made while the activity was in the
      // background; the list is then redrawn and scrolled to the saved row.
      startAsyncQuery();

      mListView.invalidateViews();
      mListView.setSelection(mItemPosition);
      
         }

   @Override
   public void onContentChanged(HashSet contact)
   {
      // 计数器改变
      int count = contact.size();
      // Counter text: more than 50 shows "50+", 1 to 50 shows the number, and 0 clears it; for
      // example, 51 selected gives "50+" and 7 gives "7".
      if(count>50)
         mCounter.setText("50+");
      else if(count>0)
         mCounter.setText(""+count);
      else 
         mCounter.setText("");
   }

   @Override
   protected void setSkin()
   {
      
   }
}
