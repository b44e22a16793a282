/*
 * Handles feedback actions from a component bridge: placing a call, opening a recording screen,
 * and submitting written feedback to a server. A submit shows a loading dialog and hands the
 * feedback to an operation manager. Its result callback is posted to a handler, which shows a
 * toast and cancels the dialog. Dismissing that dialog, including the cancel in the result path,
 * cancels the pending operation.
 */
package com.iflytek.viafly.mmp.components;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.call.factory.CallHelperFactory;
import com.iflytek.viafly.ui.model.activity.RecordFeedBackDialog;
import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.factory.OperationManagerFactory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationManager;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppEnvironment;
import unnamed.LoadingDialog;
import unnamed.ServerUrls;

public class FeedbackComponent extends BaseComponents implements DialogInterface.OnDismissListener, OnOperationResultListener {
    private static final int MSG_BLC_RESULT = 0;

    /**
     * Defaults to 4 and is overwritten by each submit; the recording screen receives whichever
     * value is current.
     */
    private int mSuggestTypeValue = 4;
    String mSuggestContent;
    String mSuggestStrNumber;

    LoadingDialog mDlg;

    AppEnvironment mEnvironment;
    OperationManager mBlc;
    /**
     * Created without an explicit looper, so messages run on the thread that constructed the
     * component.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BLC_RESULT:
                    onBlcResult(msg.arg1, msg.obj);
                    break;
            }
        }
    };
    
    /**
     * Field initializers, including the HttpContext below, run before this body. So the manager
     * receives a non-null HttpContext even though that field is declared later.
     */
    public FeedbackComponent(){
        mEnvironment = AppEnvironment.getInstance(context);
        mBlc = OperationManagerFactory.newInstance(this, mHttpContext,
                mEnvironment.getAppConfig(),
                ServerUrls.getOsspUrl());
        mSuggestContent = "";
    }

    private HttpContext mHttpContext = new HttpContext() {

        // Reads the inherited context at call time, so the context must be set by then.
        @Override
        public Context getContext() {
            return context.getApplicationContext();
        }

        @Override
        public HttpHost getHttpHost() {
            return mEnvironment.getHttpHost();
        }

        @Override
        public UsernamePasswordCredentials getUserPasswordCred() {
            return mEnvironment.getUserPasswordCred();
        }

    };
    
    public void OnClickedSubmit(int InputSuggestType,String suggestContent,String suggestStrNumber) {
        mDlg = new LoadingDialog(context);
        mDlg.setOnDismissListener(this);
        mDlg.show();
        //发送反馈
        mBlc.feedBack(InputSuggestType,suggestContent,suggestStrNumber);
    }
    public void dialog(String suggestContent){     
        CallHelperFactory.getCallInstance().call( context, suggestContent);
    }
    
    @Override
    public ComponentsResult exec(String action, String args) {
        ComponentsResult ps = new ComponentsResult();  
        // The action must be non-null because equals is called on it.
        if(action.equals("dialog")){
            String  suggestContent;
            try {
                suggestContent = new JSONArray(args).getString(0);
                dialog(suggestContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }        
        }else if(action.equals("startRecord")){           
            // Opens the recording screen with fixed info and contact strings; the arguments are
            // not read.
            startRecordFeedBackDialog("test","10086");
        }else if(action.equals("submit")){                         
            try {
                // Expects a JSON array of type, content and number, for example [2, "slow",
                // "123"]. A parse error is only printed, and no submit happens.
                mSuggestTypeValue = new JSONArray(args).getInt(0);
                mSuggestContent = new JSONArray(args).getString(1);
                mSuggestStrNumber = new JSONArray(args).getString(2);
                OnClickedSubmit(mSuggestTypeValue,mSuggestContent,mSuggestStrNumber);
            } catch (JSONException e) {
                e.printStackTrace();
            }           
        }else{
            ps = new ComponentsResult("Invalid action", "参数错误");
        }
        return ps;
    }
    
    /**
     * A null result means no server reply and shows the no-network tip. Otherwise success shows
     * the sent tip, and failure shows the server's description when present or a default
     * network-error tip.
     */
    protected void onBlcResult(int errCode, Object resultObj) {
        if (null==resultObj) {
            Toast.makeText(context, context.getString(R.string.tip_suggestion_send_no_net), Toast.LENGTH_LONG).show();
        } else {
            BasicInfo info = (BasicInfo) resultObj;

            boolean bOk = (null!=info) && (info.isSuccessful());
            if (bOk) {
                Toast.makeText(context, context.getString(R.string.tip_suggestion_sendsucc), Toast.LENGTH_LONG).show();
            } else {
                String s = context.getString(R.string.tip_suggestion_send_net_err);
                if (null!=info && null!=info.getDesc()) {
                    s = info.getDesc();
                }
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }
        }
        // Cancelling the dialog also fires onDismiss, which cancels the operation manager.
        mDlg.cancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mBlc.cancel();
    }

    @Override
    public void onResult(int errCode, OperationInfo result, long requestId, int operationType) {
        // Passes the error code as arg1, the operation type as arg2 and the result as obj;
        // onBlcResult uses only arg1 and obj.
        mMsgHandler.sendMessage(mMsgHandler.obtainMessage(MSG_BLC_RESULT, errCode, operationType, result));        
    }
    public void startRecordFeedBackDialog(String info ,String contract) {
        Intent intent = new Intent(context, RecordFeedBackDialog.class);
        intent.putExtra("ext_info", info);
        intent.putExtra("ext_contact", contract);
        intent.putExtra("ext_type", mSuggestTypeValue);
        
        context.startActivity(intent);
    }

}
