/*
 * Shows the violation records passed in the intent as a scrolling list. onCreate reads the
 * parcelable list stored under "motor_violation_history_list" and gives it, with the item layout,
 * to a MotorViolationMoreAdapter on the layout's list view; setSkin does nothing here.
 */
package com.iflytek.viafly.dialogmode.ui.motor_violation;

import android.os.Bundle;
import android.widget.ListView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.motor_violation.MotorViolationItem;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 违章记录列表：显示MotorViolationMmpComponents的“showMore”传来的全部违章记录（时间、地点、原因）
 */
public class MotorViolationMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("违章记录");
        setContentView(R.layout.viafly_motor_violation_more);
        // When the extra is absent this is null, and it is still passed to the adapter as is.
        ArrayList<MotorViolationItem> list = getIntent().getParcelableArrayListExtra(
                "motor_violation_history_list");
        ListView listView = (ListView) findViewById(R.id.motor_violation_more_list);
        listView.setAdapter(new MotorViolationMoreAdapter(this,
                R.layout.viafly_motor_violation_more_item, list));
    }

    @Override
    protected void setSkin() {
    }
}
