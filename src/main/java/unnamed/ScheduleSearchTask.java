package unnamed;

import java.util.TimerTask;

/**
 * 搜索的任务
 * 
 */
class ScheduleSearchTask extends TimerTask {
    final ScheduleBusinessHelper helper;
    final String text;

    /**
     * 构造函数
     * 
     * @param helper
     * @param searchText 搜索字串
     */
    ScheduleSearchTask(ScheduleBusinessHelper helper, String searchText) {
        this.helper = helper;
        this.text = searchText;
    }

    @Override
    public void run() {
        // Runs on the Timer thread after the delay set in startRequest.
        helper.sendRequest(text);
    }

}
