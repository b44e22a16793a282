/*
 * Handles download status messages from BrowserActivity on the handler's thread and shows a toast
 * for each known outcome. It reads the activity's mContext and mFocus, so no message may arrive
 * before onCreate sets mContext. In the news-client download scene it records a statistics event,
 * and a started download also closes the activity.
 */
package com.iflytek.viafly.surf_internet.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.viafly.R;

import unnamed.ResultType;
import unnamed.StatLogHelper;

class BrowserMessageHandler extends Handler {

	/**
	 * Strong reference to the owning activity, held for as long as the handler lives.
	 */
	final BrowserActivity activity;

	BrowserMessageHandler( BrowserActivity activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        	case BrowserActivity.MSG_START_DOWNLOAD:
        	{
	       		 Toast.makeText(activity.mContext,activity.mContext.getResources().getString(R.string.added_to_download_list) , Toast.LENGTH_SHORT).show();
                 // Only the news-client download scene closes the browser once the download is
                 // queued; other scenes keep the page open.
                 if (ResultType.newsclient_download.toString().equals(activity.mFocus))
                 {
                     StatLogHelper.getInstance(activity.mContext).recordEvent("1044");
                     activity.finish();
                 }
        	}
				break;
        	case BrowserActivity.MSG_DOWNLOAD_ERROR:
        	{
          		// In this scene the same statistics event is recorded for errors as for a started
          		// download.
          		if (ResultType.newsclient_download.toString().equals(activity.mFocus))
          		{
                    StatLogHelper.getInstance(activity.mContext).recordEvent("1044");
                }
        		// Codes without a branch here show no toast.
        		if(msg.arg1 ==  801801)		//无sdcard
				{
					Toast.makeText(activity.mContext,activity.mContext.getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
				}
				else if(msg.arg1 ==  801802)		//sdcard空间不足
				{
					Toast.makeText(activity.mContext,activity.mContext.getResources().getString(R.string.tip_sdcard_no_space), Toast.LENGTH_SHORT).show();
				}
				else if(msg.arg1 == 900)
				{
					Toast.makeText(activity.mContext,activity.mContext.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				}
				else if(msg.arg1 == 901)		//exist task
				{
					Toast.makeText(activity.mContext,activity.mContext.getResources().getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
				}
				else if(msg.arg1 == 907)
				{
					Toast.makeText(activity.mContext,activity.mContext.getResources().getString(R.string.exist_file), Toast.LENGTH_SHORT).show();
				}
        	}
        		break;

        	default:
        		break;
        }
    }

}
