/*
 * Screen where the user types one hot word and uploads it, together with every word saved earlier
 * in the hot-words file, as a user-word list through SpeechServiceProxy. Typing posts the
 * remaining character count to the UI handler, which updates the counter. The upload button
 * rejects empty text, text over 20 characters and a missing network, each by a message code;
 * otherwise it merges the word into the saved set, starts the upload and shows a progress dialog.
 * Results come back through UploadResultCallback, and the static accessors expose the private
 * success, failure, save and abort handling to the handler and callbacks.
 */
package com.iflytek.viafly.settings.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.womusicplugin.WoMusicPluginBaseActivity;
import com.iflytek.yd.business.speech.msc.impl.MscUploadType;
import com.iflytek.yd.util.system.FileManager;

import java.util.HashSet;
import java.util.Iterator;

import unnamed.HotWordUploadHandler;
import unnamed.AppLogger;
import unnamed.AndroidUtils;
import unnamed.SpeechServiceProxy;
import unnamed.StoragePaths;
import unnamed.SynthesisListener;
import unnamed.UploadCancelListener;
import unnamed.UploadResultCallback;

public class HotWordUpLoadingActivity extends WoMusicPluginBaseActivity implements
        TextWatcher, View.OnClickListener {
    private EditText hotwordEditText;
    private XTextView leftNumberText;
    /**
     * Rebuilt from the file plus the new word on each upload; being a set, an already saved word
     * is not sent twice.
     */
    private HashSet hotwordSet;
    private SpeechServiceProxy wordUploader;
	private Context context;
	private Handler uiHandler = new HotWordUploadHandler(this);

    private SynthesisListener uploadCallback = new UploadResultCallback(this);

    private ProgressDialog uploadProgressDialog;
    /**
     * When true, a finished upload only closes the dialog, with no toast and no finish;
     * startUpload clears it for each new upload.
     */
    private boolean uploadAborted;
    private void startUpload() {
        // 判断文本内容
        if (hotwordEditText.getText().toString().equals("")) {
            AppLogger.d("HotWordUpLoadingActivity", "upload content is empty");
            // 输入内容不能为空，通知Handler
            uiHandler.sendEmptyMessage(MSG_CONTENT_EMPTY);
        } else if (hotwordEditText.getText().toString().length() > 20) {
            AppLogger.d("HotWordUpLoadingActivity", "content flow");
            // 输入最长为20个字
            uiHandler.sendEmptyMessage(MSG_WORD_NUMBER_FLOW);
        } else if (!AndroidUtils.isNetworkAvailable(context)) {
            AppLogger.d("HotWordUpLoadingActivity", "no net");
            // 当前网络不可用
            uiHandler.sendEmptyMessage(MSG_CURRENT_NET_CAN_NOT_USE);
        } else {
            AppLogger.d("HotWordUpLoadingActivity", "start upload");
            // Sends the whole list, not just the new word: saved words a and b plus new word c
            // send three words, while new word a still sends two.
            hotwordSet = loadHotwords();
            // 为Set中添加新的单个
            hotwordSet.add(hotwordEditText.getText().toString());
            // Sized to the set so toArray fills this array in place.
            String[] combined = new String[hotwordSet.size()];
            hotwordSet.toArray(combined);
            // 上传
            wordUploader.uploadData(combined, MscUploadType.userword.toString(), 0,
                    uploadCallback);

            uploadAborted = false;

            uploadProgressDialog = new ProgressDialog(this);
            uploadProgressDialog.setMessage(getString(R.string.hotword_upload_process));
            uploadProgressDialog.show();

            uploadProgressDialog.setOnCancelListener(new UploadCancelListener(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * The count is 20 minus the text length, so 23 typed characters give -3, which switches the
     * counter to the overflow style; 0 keeps the normal style.
     */
    private void updateLeftNumber(int leftNum) {
        AppLogger.d("HotWordUpLoadingActivity", "UpDateLeftNumber = " + leftNum);
        leftNumberText.setText(Integer.toString(leftNum));
        if (leftNum >= 0) {
            AppLogger.d("HotWordUpLoadingActivity", "if");
            leftNumberText.setCustomStyle("style_hotword_left_number", 0);
        } else {
            AppLogger.d("HotWordUpLoadingActivity", "else");
            leftNumberText.setCustomStyle("style_hotword_left_number_overflow", 0);
        }
    }

    // Accessors used by the handler and callbacks
    public static void notifyUploadSuccess(HotWordUpLoadingActivity activity) {
        activity.onUploadSuccess();
    }

    public static void showLeftNumber(HotWordUpLoadingActivity activity, int leftNum) {
        activity.updateLeftNumber(leftNum);
    }

    public static void saveHotwordsOf(HotWordUpLoadingActivity activity, HashSet hotwords) {
        activity.saveHotwords(hotwords);
    }

    /**
     * Returns the value it was given, so a caller can set and test in one expression.
     */
    public static boolean setUploadAborted(HotWordUpLoadingActivity activity, boolean aborted) {
        activity.uploadAborted = aborted;
        return aborted;
    }

    public static Handler getUiHandler(HotWordUpLoadingActivity activity) {
        return activity.uiHandler;
    }

    public static void notifyUploadFailed(HotWordUpLoadingActivity activity, int errorNo) {
        activity.onUploadFailed(errorNo);
    }

    public static HashSet getHotwordSet(HotWordUpLoadingActivity activity) {
        return activity.hotwordSet;
    }

    /**
     * Closes the dialog in any case; only a non-aborted upload shows the toast, clears the text
     * and closes the screen.
     */
    private void onUploadSuccess() {
        if ( null != uploadProgressDialog) {
            uploadProgressDialog.cancel();
            uploadProgressDialog = null;
        }
        if (!uploadAborted) {
            Toast.makeText(this, getString(R.string.hotword_upload_success), Toast.LENGTH_SHORT)
                    .show();
            //清空当前编辑的内容
            hotwordEditText.getText().clear();
            // 关闭上传界面
            finish();
        }
    }
    /**
     * Unlike success, a failure leaves the screen and its text in place, so the same word can be
     * uploaded again.
     */
    private void onUploadFailed(int errorNo) {
    	if ( null != uploadProgressDialog) {
            uploadProgressDialog.cancel();
            uploadProgressDialog = null;
        }

        if (!uploadAborted) {
        	//上传失败
        	Toast.makeText(this, getString(R.string.hotword_upload_fail), Toast.LENGTH_SHORT)
            .show();
        }
    }
    /**
     * Writes each word followed by a newline, in set iteration order, so words a and b give two
     * lines; a null set writes nothing.
     */
    private void saveHotwords(HashSet hotwords) {
        if (hotwords != null) {
            StringBuffer buffer = new StringBuffer();
            Iterator it = hotwords.iterator();
            while (it.hasNext()) {
                buffer.append((String) it.next());
                buffer.append("\n");
            }
            FileManager.writeString(StoragePaths.hotwordsFile, buffer.toString(), true);
        }
    }
    /**
     * Splitting on newlines drops the trailing empty piece left by saveHotwords, so no empty word
     * is added; a null read gives an empty set.
     */
    private HashSet loadHotwords() {

        HashSet hotwords = new HashSet();
        String hotwordText = FileManager.readString(StoragePaths.hotwordsFile);
        if (hotwordText != null) {
            String[] lines = hotwordText.split("\n");
            if (lines != null) {
                for (String line : lines) {
                    hotwords.add(line);
                }
            }
        }
        AppLogger.d("HotWordUpLoadingActivity", "loadHotwords size=" + hotwords.size());
        return hotwords;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hotword_upload_button){
            startUpload();
        } else if (v.getId() == R.id.hotword_goback) {
            HotWordUpLoadingActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.viafly_hotword_uploading);
        context = this;
        hotwordEditText = (EditText) findViewById(R.id.hotword_edit);
        hotwordEditText.addTextChangedListener(this);
        leftNumberText = (XTextView) findViewById(R.id.hotword_number);
        Button uploadButton = (Button) findViewById(R.id.hotword_upload_button);
        uploadButton.setOnClickListener(this);
        ImageButton backButton = (ImageButton) findViewById(R.id.hotword_goback);
        backButton.setOnClickListener(this);

        wordUploader = new SpeechServiceProxy(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts from the whole edit text rather than the change arguments; the result goes
        // negative past 20 characters.
        int leftNum = MAX_WORD_COUNT - hotwordEditText.getText().toString().length();
        AppLogger.d("HotWordUpLoadingActivity", "mLeftNumber = " + leftNum);
        // The count travels in the message's first int argument.
        uiHandler.sendMessage(uiHandler.obtainMessage(MSG_UPDATE_LEFT_NUMBER, leftNum, 0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes an upload dialog that is still showing when the screen leaves the foreground.
        if (null != uploadProgressDialog && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.cancel();
            uploadProgressDialog = null;
        }
    }

	/**
	 * Limit behind the counter; startUpload checks the same 20 with a literal.
	 */
	private static final int MAX_WORD_COUNT = 20;
	/**
	 * Codes posted to uiHandler: counter update, empty text, too many characters and no network.
	 */
	public static final int MSG_UPDATE_LEFT_NUMBER = 0;
	public static final int MSG_CONTENT_EMPTY = 1;
	public static final int MSG_WORD_NUMBER_FLOW = 4;
	public static final int MSG_CURRENT_NET_CAN_NOT_USE = 5;
}
