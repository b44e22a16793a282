/*
 * Asks whether deleting a download entry should also delete its local file, and returns the answer
 * to the activity that started it. onCreate reads the DownloadInfo passed under DOWNLOAD_INFO.
 * initViews builds the title, the checkbox body and the two-button bar, and initData points both
 * buttons at onClick. Confirming returns RESULT_OK with the same DownloadInfo and the checkbox
 * state under DELETE_FILE.
 */
package com.iflytek.viafly.download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.ui.model.activity.BaseDialog;
import com.iflytek.yd.download.DownloadInfo;

import unnamed.AppLogger;

/**
 * 下载列表删除项时，询问是否同时删除本地文件的dialog
 */
public final class DownloadDeleteDialog extends BaseDialog {

    /**
     * 下载的信息 DownloadInfo
     */
    private DownloadInfo downloadInfo;

    /**
     * 删除文件对话框的checkbox
     */
    private CheckBox deleteCheckBox;

    /**
     *@see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebug("Via_DownloadDeleteDialog", "------------->> onCreate()");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // DownloadInfo.class.cast returns null when the extra is missing and throws
        // ClassCastException if the extra has another type.
        downloadInfo = DownloadInfo.class.cast(intent.getSerializableExtra("DOWNLOAD_INFO"));
        AppLogger.logDebug("Via_DownloadDeleteDialog", "info.url = " + downloadInfo.getUrl());
    }

    /**
     *@see com.iflytek.viafly.ui.model.activity.BaseDialog#initViews()
     */
    @Override
    protected void initViews() {
        dialogView.getTitleView().setText("删除");

        getWindow().setBackgroundDrawable(
                ThemeManager.getInstance().getDrawable("image.setting_item_normal", 0));


        LayoutInflater inflater = LayoutInflater.from(this);
        // With a non-null root, inflate attaches the body to the content layout and returns that
        // root, so the checkbox is looked up inside it.
        View body = inflater.inflate(R.layout.viafly_download_delete_body, dialogView.getContentLayout());
        deleteCheckBox = (CheckBox) body.findViewById(R.id.download_delete_checkBox);
        dialogView.getSingleButtonLayout().setVisibility(View.GONE);
        dialogView.getDoubleButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getCancelButton().setText("取消");
        dialogView.getOkButton().setText("确定");
        dialogView.getContentLayout().setGravity(Gravity.TOP);
    }

    /**
     *@see com.iflytek.viafly.ui.model.activity.BaseDialog#initData()
     */
    @Override
    protected void initData() {
        dialogView.getCancelButton().setOnClickListener(this);
        dialogView.getOkButton().setOnClickListener(this);
    }

    /**
     *@see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        AppLogger.logDebug("Via_DownloadDeleteDialog", "-------->> onClick()");
        // Every click routed here finishes the dialog, and only the OK button sets a result, so
        // cancel reaches the caller as RESULT_CANCELED.
        if (v == dialogView.getCancelButton()) {
        } else if (v == dialogView.getOkButton()) {
            Intent intent = new Intent();
            intent.putExtra("DOWNLOAD_INFO", downloadInfo);
            // isChecked is read at click time, so the returned flag is the box's state at the
            // moment OK is pressed.
            intent.putExtra("DELETE_FILE", deleteCheckBox.isChecked());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
