/*
 * In function mode, create opens the edit screen with the parsed schedule and view opens the
 * reminder list, with no spoken follow-up. No-result and status errors go to observers under the
 * tip title, and clickHandle does nothing.
 */
package com.iflytek.viafly.handle.impl.schedule;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.schedule.entities.Schedule;

import unnamed.ScheduleFilterResult;

public class ScheduleFunctionResultHandler extends ScheduleResultHandler {
    @Override
    protected void clickHandle() {
    }

    @Override
    protected void showCreateUI(ScheduleFilterResult filterResult) {
        Schedule schedule = filterResult.getSchedule();
        startHandleActivity(mContext, schedule);
    }

    @Override
    public void showNoResult() {
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    /**
     * The error code itself is used as the message text.
     */
    @Override
    public void showStatusError(FilterResult filterResult, String errCode) {
        notifyObservers(getString(R.string.tip), errCode);
    }

    @Override
    protected void showViewUI(ScheduleFilterResult filterResult) {
        startRemindListActivity(mContext, filterResult.getTip());
    }

}
