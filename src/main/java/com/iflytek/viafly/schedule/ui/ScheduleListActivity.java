/*
 * Shows the user's schedules in two collapsible lists, uncompleted and completed, both loaded from
 * ScheduleOperateManager, and lets the user select and delete them. The activity has two modes
 * held in displayMode: view, and delete, in which check boxes and the check-all switches appear
 * and the title bar's right button deletes the selected schedules. Row selection arrives through
 * onSelectionChanged into selectedSchedules, a set of schedule ids that drives the delete count
 * shown in the title bar. updateListView reloads and regroups both lists; onResume, the Observer
 * callback and the end of delete mode all call it.
 */
package com.iflytek.viafly.schedule.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.viafly.skin.customView.XTextView;
import com.iflytek.viafly.ui.model.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import unnamed.AndroidUtils;
import unnamed.AppLogger;
import unnamed.GeneralOpLogHelper;
import unnamed.ScheduleChangeType;
import unnamed.ScheduleItemAction;
import unnamed.ScheduleListActivityCallback;
import unnamed.ScheduleListAdapter;
import unnamed.ScheduleListCallback;
import unnamed.ScheduleListListener;
import unnamed.ScheduleListMode;
import unnamed.ScheduleOperateManager;
import unnamed.ScheduleTimeAscComparator;
import unnamed.ScheduleTimeDescComparator;
import unnamed.RepeatType;

/**
 * Uncompleted schedules show first, then the completed ones show.
 * <p/>
 * For the uncompleted schedules: schedules are grouped by repeat type in the order
 * schedules with an updated time > once > everyday > week > month-date.
 * <p/>
 * For the completed schedules: schedules are grouped by repeat type in the order
 * once > everyday > week > month-date.
 * <p/>
 * Each group is sorted with the comparator of its list.
 */
public class ScheduleListActivity extends BaseActivity
        implements View.OnClickListener, Observer {

    private View todoToggle;
    private View completeToggle;
    private ListView todoListView;
    private ListView completeListView;
    private ScheduleListAdapter todoAdapter;
    private ScheduleListAdapter completeAdapter;
    private ScheduleListCallback todoAdapterListener;
    private ScheduleListCallback completeAdapterListener;
    private List todoList;
    private List completeList;
    private XTextView deleteCountText;
    /**
     * Ids of the schedules ticked in delete mode; the set ignores duplicates, and
     * deleteSelectedSchedule casts each element to Integer.
     */
    private Set selectedSchedules = new HashSet();
    /**
     * Starts in view mode; updateTitleBar, the left-button icon overrides, onResume and both
     * title-button handlers branch on it.
     */
    private ScheduleItemAction displayMode = ScheduleItemAction.view;
    private static final String TAG = "Schedule_ListActivity";
    /**
     * Uncompleted groups use the ascending comparator and completed groups the descending one,
     * each built with this activity.
     */
    private Comparator todoComparator = new ScheduleTimeAscComparator(this);
    private Comparator completeComparator = new ScheduleTimeDescComparator(this);
    /**
     * Mirror the state of the two check-all switches; onClick flips them and
     * setCheckAllSwitchVisible(true) resets both to false.
     */
    private boolean todoAllChecked = false;
    private boolean completeAllChecked = false;

    /**
     * Sorting the uncompleted Schedules in the order: schedules with an updated time, then
     * the repeat types once, everyday, week, month
     *
     * @param allTodo the uncompleted Schedules
     * @return the sorted Schedules
     */
    private List sortTodoSchedules(List allTodo) {
        // A new list is always returned, so a null or empty input yields an empty list, never
        // null.
        List showList = new ArrayList();
        if (null != allTodo && allTodo.size() > 0) {
            List calendarList = new ArrayList();
            List onceList = new ArrayList();
            List everydayList = new ArrayList();
            List weekList = new ArrayList();
            List monthList = new ArrayList();
            for (Iterator iterator = allTodo.iterator();
                 iterator.hasNext(); ) {
                Object element = iterator.next();
                Schedule s = (Schedule) element;
                BaseDatetimeInfor infor = s.getDatetimeInfor();
                // A schedule without datetime info falls into no group and is dropped from the
                // result.
                if (null != infor) {
                    RepeatType type = infor.getRepeatType();
                    // The updated-time test comes before the repeat type, so a weekly schedule
                    // with an updated time of 1700 lands in the first group, not with the weekly
                    // ones.
                    if (s.getUpdatedTime() > 0L) {
                        calendarList.add(s);
                    } else if (type == RepeatType.once) {
                        onceList.add(s);
                    } else if (type == RepeatType.everyday) {
                        everydayList.add(s);
                    } else if (type == RepeatType.week) {
                        weekList.add(s);
                    } else if (type == RepeatType.month_date) {
                        // A repeat type other than these four is added to no group, so such a
                        // schedule is not shown.
                        monthList.add(s);
                    }
                }
            }
            // Each group is sorted on its own, so comparator order holds only inside a group;
            // Collections.sort is stable, so schedules the comparator ranks equal keep their input
            // order.
            Collections.sort(calendarList, todoComparator);
            Collections.sort(onceList, todoComparator);
            Collections.sort(everydayList, todoComparator);
            Collections.sort(weekList, todoComparator);
            Collections.sort(monthList, todoComparator);

            // The groups are appended in the fixed order given above, which gives the final row
            // order.
            showList.addAll(calendarList);
            showList.addAll(onceList);
            showList.addAll(everydayList);
            showList.addAll(weekList);
            showList.addAll(monthList);
        }
        return showList;
    }

    /**
     * Sorting the completed Schedules in the repeat types order: once,
     * everyday, week, month
     *
     * @param allComplete the completed Schedules
     * @return the sorted Schedules
     */
    private List sortCompleteSchedules(List allComplete) {
        // As in the uncompleted sort, a null or empty input returns a new empty list.
        List showList = new ArrayList();

        if (null != allComplete && allComplete.size() > 0) {
            List onceList = new ArrayList();
            List everydayList = new ArrayList();
            List weekList = new ArrayList();
            List monthList = new ArrayList();
            for (Iterator iterator = allComplete.iterator();
                 iterator.hasNext(); ) {
                Object element = iterator.next();
                Schedule s = (Schedule) element;
                BaseDatetimeInfor infor = s.getDatetimeInfor();
                if (null != infor) {
                    // The updated time is not checked here, so a completed schedule is grouped
                    // only by its repeat type; missing info or another repeat type drops it.
                    RepeatType type = infor.getRepeatType();
                    if (type == RepeatType.once) {
                        onceList.add(s);
                    } else if (type == RepeatType.everyday) {
                        everydayList.add(s);
                    } else if (type == RepeatType.week) {
                        weekList.add(s);
                    } else if (type == RepeatType.month_date) {
                        monthList.add(s);
                    }
                }
            }
            // Completed groups use the descending comparator, so within each group the order is
            // reversed compared with the uncompleted list.
            Collections.sort(onceList, completeComparator);
            Collections.sort(everydayList, completeComparator);
            Collections.sort(weekList, completeComparator);
            Collections.sort(monthList, completeComparator);

            showList.addAll(onceList);
            showList.addAll(everydayList);
            showList.addAll(weekList);
            showList.addAll(monthList);
        }
        return showList;
    }

    /**
     * These static helpers give code outside the class access to the private adapters, check-all
     * flags and refresh methods of a given activity.
     */
    public static ScheduleListAdapter getTodoAdapter(ScheduleListActivity activity) {
        return activity.todoAdapter;
    }

    public static ScheduleListAdapter getCompleteAdapter(ScheduleListActivity activity) {
        return activity.completeAdapter;
    }

    public static boolean isTodoAllChecked(ScheduleListActivity activity) {
        return activity.todoAllChecked;
    }

    public static boolean isCompleteAllChecked(ScheduleListActivity activity) {
        return activity.completeAllChecked;
    }

    public static void refreshListView(ScheduleListActivity activity) {
        activity.updateListView();
    }

    /**
     * Passes a batch of check changes to updateSelection, which also refreshes the delete count.
     */
    public static void onSelectionChanged(ScheduleListActivity activity, List scheduleList,
                                          ScheduleChangeType checkedChanged) {
        activity.updateSelection(scheduleList, checkedChanged);
    }

    /**
     * Initialize the view
     */
    private void initView() {
        AppLogger.logDebug(TAG, "initView()");
        //Initialize the Titlebar
        initTitle();

        // These lookups need the layout set in onCreate; the list init methods below call
        // setAdapter on these views, so they must run after these assignments.
        todoToggle = findViewById(R.id.r_list_todo_switch);
        completeToggle = findViewById(R.id.r_list_compelte_switch);
        todoListView = (ListView) findViewById(R.id.r_listview_todo);
        completeListView = (ListView) findViewById(R.id.r_listview_complete);

        todoToggle.setOnClickListener(this);
        completeToggle.setOnClickListener(this);

        // Both check-all switches report to onClick, which tells them apart by view id.
        findViewById(R.id.r_list_todo_chect_all_switch)
                .setOnClickListener(this);
        findViewById(R.id.r_list_complete_chect_all_switch)
                .setOnClickListener(this);
        initTodoList();
        initCompleteList();
    }

    /**
     * Initialize the Titlebar
     */
    private void initTitle() {
        AppLogger.logDebug(TAG, "initTitle()");
        // The base title text is hidden here; updateTitleBar sets the title through setTitleName
        // or mTitleName.
        mTitle.setVisibility(View.GONE);
        setTitleBarVisible(true);
        setTitleBarBg("color.remind_title_panel_bg");

        mTitleRightLayout.setVisibility(View.VISIBLE);
        mTitleRightButton.setPadding(0,
                AndroidUtils.dpToPx(this, 4.0F), 0,
                AndroidUtils.dpToPx(this, 4.0F));
        mTitleRightButton.setImageDrawable(ThemeManager.getInstance()
                .getDrawable("image.remind_list_title_delete_button_pic_normal", 0));

        // The delete-count label is added inside the right title area next to the delete icon and
        // stays hidden in view mode.
        deleteCountText = new XTextView(this);
        deleteCountText.setCustomStyle("style_reminder_list_title_delete_count", 0);
        deleteCountText.setPadding(AndroidUtils.dpToPx(this, 2.0F), 0, 0, 0);
        deleteCountText.setGravity(Gravity.CENTER);
        deleteCountText.setSingleLine(true);
        deleteCountText.setEllipsize(TextUtils.TruncateAt.END);
        mTitleRightLayout.addView(deleteCountText);

        // This must follow the creation of deleteCountText, because updateTitleBar changes its
        // visibility.
        updateTitleBar(ScheduleItemAction.view);
    }

    /**
     * Initialize the uncompleted Schedules
     */
    private void initTodoList() {
        AppLogger.logDebug(TAG, "initTodoList()");
        ScheduleOperateManager manager = ScheduleOperateManager.getInstance(getApplicationContext());
        /*get the uncompleted Schedules*/
        todoList = manager.getAllTodoSchedules();
        todoAdapterListener = new ScheduleListListener(this);
        /*Initialize the list*/
        todoAdapter = new ScheduleListAdapter(this, todoList, R.layout.viafly_remind_list_item, ScheduleListMode.view_todo, todoAdapterListener);
        // The uncompleted list gets a ScheduleListListener, while the completed list below gets a
        // ScheduleListActivityCallback; both are built with this activity.
        todoListView.setAdapter(todoAdapter);
    }

    /**
     * Initialize the completed Schedules
     */
    private void initCompleteList() {
        AppLogger.logDebug(TAG, "initCompleteList()");
        ScheduleOperateManager manager = ScheduleOperateManager.getInstance(getApplicationContext());

        /*get the completed Schedules*/
        completeList = manager.getAllCompleteSchedules();

        completeAdapterListener = new ScheduleListActivityCallback(this);
        /*init the list*/
        completeAdapter = new ScheduleListAdapter(this, completeList, R.layout.viafly_remind_list_item, ScheduleListMode.view_compelte, completeAdapterListener);
        completeListView.setAdapter(completeAdapter);
    }

    /**
     * update the selected Schedule ids and refresh the delete count
     *
     * @param scheduleList   the list of changed Schedules
     * @param checkedChanged The alter of the check-status
     */
    private void updateSelection(List scheduleList, ScheduleChangeType checkedChanged) {
        // Each schedule in the batch is handled separately; an empty batch changes nothing but
        // still refreshes the delete count.
        for (Iterator iterator = scheduleList.iterator();
             iterator.hasNext(); ) {
            Object element = iterator.next();
            Schedule curSchedule = (Schedule) element;
            // Only insert adds ids; every other change type removes them, and removing an id that
            // is not in the set does nothing.
            if (checkedChanged == ScheduleChangeType.insert) {
                selectedSchedules.add(curSchedule.getScheduleId());
            } else {
                selectedSchedules.remove(curSchedule.getScheduleId());
            }
        }
        updateDeleteUI();
    }

    /**
     * refresh the listview
     */
    private void updateListView() {
        AppLogger.logDebug(TAG, "updateListView()");
        ScheduleOperateManager mgr = ScheduleOperateManager.getInstance(getApplicationContext());
        // Both lists are fetched again from the manager and regrouped on each refresh, replacing
        // the lists the adapters held.
        todoList = sortTodoSchedules(mgr.getAllTodoSchedules());
        todoAdapter.updateItems(todoList);
        todoAdapter.notifyDataSetChanged();
        completeList = sortCompleteSchedules(mgr.getAllCompleteSchedules());
        completeAdapter.updateItems(completeList);
        completeAdapter.notifyDataSetChanged();
        /*如果待完成的List为空,则显示空白界面*/
        if (null != todoList && !todoList.isEmpty()) {
            findViewById(R.id.r_list_show_todo_empty).setVisibility(View.GONE);
            todoListView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.r_list_show_todo_empty).setVisibility(View.VISIBLE);
            todoListView.setVisibility(View.GONE);
        }
        /*如果完成了或失效的List为空，则显示空白界面*/
        if (null != completeList && !completeList.isEmpty()) {
            findViewById(R.id.r_list_show_complete_empty).setVisibility(View.GONE);
            completeListView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.r_list_show_complete_empty).setVisibility(View.VISIBLE);
            completeListView.setVisibility(View.GONE);
        }
    }

    /**
     * refresh the Titlebar according to the mode
     *
     * @param mode the display mode of the list (delete or view)
     */
    private void updateTitleBar(ScheduleItemAction mode) {
        AppLogger.logDebug(TAG, "updateTitleBar() | mode=" + mode.toString());
        // View mode hides the count, re-enables the right button area and clears its background,
        // undoing what updateDeleteUI set in delete mode.
        if (mode == ScheduleItemAction.view) {
            setTitleName("提醒列表");
            deleteCountText.setVisibility(View.GONE);
            mTitleRightLayout.setEnabled(true);
            mTitleRightLayout.setBackgroundDrawable(ThemeManager
                    .getInstance().getDrawable("color.transparent", 0));
        } else if (mode == ScheduleItemAction.delete) {
            mTitleName.setText("删除提醒");
            deleteCountText.setVisibility(View.VISIBLE);
            // Delete mode leaves the enabled state and background of the right area to
            // updateDeleteUI, which sets them from the current selection count.
            updateDeleteUI();
        }
        // The left-button icon depends on displayMode, so callers set displayMode before calling
        // this method.
        setTitleLeftButtonNormal();
    }

    /**
     * refresh the delete count of the Titlebar
     */
    private void updateDeleteUI() {
        int len = selectedSchedules.size();
        AppLogger.logDebug(TAG, "updateDeleteUI() | delete's size=" + len);
        // With nothing selected the right area is disabled and shows the normal background.
        if (len == 0) {
            mTitleRightLayout.setBackgroundDrawable(ThemeManager
                    .getInstance().getDrawable("image.remind_list_title_delete_button_bg_normal", 0));
            deleteCountText.setText("未选择");
            mTitleRightLayout.setEnabled(false);
        } else {
            mTitleRightLayout.setBackgroundDrawable(ThemeManager
                    .getInstance().getDrawable("image.remind_list_title_delete_button_bg_pressed", 0));
            // The label is the selection count with a suffix, so three selected schedules show
            // "3项".
            String tipString = len + "项";
            deleteCountText.setText(tipString);
            mTitleRightLayout.setEnabled(true);
        }
    }

    @Override
    public void setTitleRightButtonHigh() {
        AppLogger.logDebug(TAG, "setTitleRightButtonHigh()");
        // The right button keeps the delete-icon artwork, in its pressed or normal form, instead
        // of the base title images.
        mTitleRightButton
                .setCustomSrc("image.remind_list_title_delete_button_pic_pressed", 0);
    }

    @Override
    public void setTitleRightButtonNormal() {
        AppLogger.logDebug(TAG, "setTitleRightButtonNormal()");
        mTitleRightButton.setCustomSrc("image.remind_list_title_delete_button_pic_normal", 0);
    }

    @Override
    public void setTitleLeftButtonHigh() {
        AppLogger.logDebug(TAG, "setTitleLeftButtonHigh()");
        // In delete mode the left button shows the cancel icon; otherwise the base class draws it.
        if (displayMode == ScheduleItemAction.delete) {
            mTitleLeftButton
                    .setCustomSrc("image.remind_edit_title_cancel_pic_pressed", 0);
        } else {
            super.setTitleLeftButtonHigh();
        }
    }

    @Override
    public void setTitleLeftButtonNormal() {
        AppLogger.logDebug(TAG, "setTitleLeftButtonNormal()");
        if (displayMode == ScheduleItemAction.delete) {
            mTitleLeftButton
                    .setCustomSrc("image.remind_edit_title_cancel_pic_normal", 0);
        } else {
            super.setTitleLeftButtonNormal();
        }
    }

    /**
     * set the status of the check all button
     *
     * @param all The check status
     */
    private void setTodoCheckedAll(boolean all) {
        AppLogger.logDebug(TAG, "setTodoCheckedAll() | isChecked=" + all);
        // The switch is looked up again on each call and its image set to match the new state.
        if (all) {
            ((XImageView) findViewById(R.id.r_list_todo_chect_all_switch))
                    .setCustomSrc("image.remind_list_checkbox_on", 0);
        } else {
            ((XImageView) findViewById(R.id.r_list_todo_chect_all_switch))
                    .setCustomSrc("image.remind_list_checkbox_off", 0);
        }
        todoAllChecked = all;
        // The adapter is told the new state as well, so the rows follow the check-all switch.
        todoAdapter.setAllChecked(all);
    }

    /**
     * set the status of the check all button
     *
     * @param all The check status
     */
    private void setCompleteCheckedAll(boolean all) {
        AppLogger.logDebug(TAG, "setCompleteCheckedAll() | isChecked=" + all);
        if (all) {
            ((XImageView) findViewById(R.id.r_list_complete_chect_all_switch))
                    .setCustomSrc("image.remind_list_checkbox_on", 0);
        } else {
            ((XImageView) findViewById(R.id.r_list_complete_chect_all_switch))
                    .setCustomSrc("image.remind_list_checkbox_off", 0);
        }
        completeAllChecked = all;
        completeAdapter.setAllChecked(all);
    }

    /**
     * set the display status of the check all button
     *
     * @param visible The display status
     */
    private void setCheckAllSwitchVisible(boolean visible) {
        AppLogger.logDebug(TAG, "setCheckAllSwitchVisible() | visible=" + visible);
        // Showing the switches first resets both check-all states to unchecked, so each delete
        // session starts with nothing checked.
        if (visible) {
            setTodoCheckedAll(false);
            setCompleteCheckedAll(false);
            findViewById(R.id.r_list_todo_chect_all_switch).setVisibility(
                    View.VISIBLE);
            findViewById(R.id.r_list_complete_chect_all_switch)
                    .setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.r_list_todo_chect_all_switch).setVisibility(
                    View.GONE);
            findViewById(R.id.r_list_complete_chect_all_switch)
                    .setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickTitleRightButton() {
        AppLogger.logDebug(TAG, "onClickTitleRightButton() | current display mode=" + displayMode.toString());
        if (displayMode == ScheduleItemAction.view) {
            // Entering delete mode clears any earlier selection, then sets displayMode before
            // updateTitleBar so the left button switches to the cancel icon.
            selectedSchedules.clear();
            displayMode = ScheduleItemAction.delete;
            updateTitleBar(ScheduleItemAction.delete);
            setCheckAllSwitchVisible(true);
            // Both adapters switch to delete mode and are told to redraw so their rows show check
            // boxes.
            todoAdapter.setMode(ScheduleListMode.delete);
            todoAdapter.notifyDataSetChanged();
            completeAdapter.setMode(ScheduleListMode.delete);
            completeAdapter.notifyDataSetChanged();
        } else if (displayMode == ScheduleItemAction.delete) {
            // Pressing delete with nothing selected only shows a toast and stays in delete mode.
            if (selectedSchedules.size() == 0) {
                Toast.makeText(this, "请选择要删除的提醒", Toast.LENGTH_LONG).show();
            } else {
                deleteSelectedSchedule();
                // The adapter modes are reset before updateListView, whose notifyDataSetChanged
                // calls redraw the rows in view mode without the deleted schedules.
                todoAdapter.setMode(ScheduleListMode.view_todo);
                completeAdapter.setMode(ScheduleListMode.view_compelte);
                updateListView();
                setCheckAllSwitchVisible(false);
                // displayMode goes back to view before updateTitleBar, so the left button gets its
                // base-class icon again.
                displayMode = ScheduleItemAction.view;
                updateTitleBar(ScheduleItemAction.view);
            }
        }
    }

    /**
     * delete the selected uncompleted Schedules and the completed ones selected
     */
    private void deleteSelectedSchedule() {
        AppLogger.logDebug(TAG, "deleteSelectedSchedule() | to delete's size=" + selectedSchedules.size());
        for (Iterator iterator = selectedSchedules.iterator(); iterator.hasNext(); ) {
            // Each element is unboxed to an int id; a non-Integer element would throw
            // ClassCastException here.
            int id = (Integer) iterator.next();
            ScheduleOperateManager
                    .getInstance(this).deleteRemind(id);
        }
        // The set is emptied after all deletions so the next delete session starts clean.
        selectedSchedules.clear();
    }

    @Override
    public void onClickTitleLeftButton() {
        AppLogger.logDebug(TAG, "onClickTitleLeftButton()");
        // In delete mode the left button cancels: the selection is dropped without deleting
        // anything and the screen returns to view mode; in view mode the base class handles the
        // click.
        if (displayMode == ScheduleItemAction.delete) {
            selectedSchedules.clear();
            setCheckAllSwitchVisible(false);
            displayMode = ScheduleItemAction.view;
            todoAdapter.setMode(ScheduleListMode.view_todo);
            completeAdapter.setMode(ScheduleListMode.view_compelte);
            updateListView();
            updateTitleBar(ScheduleItemAction.view);
        } else {
            super.onClickTitleLeftButton();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is sent to the same handler as the left title button and reported as handled, so in
        // delete mode it leaves delete mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickTitleLeftButton();
            flag = true;
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

    public void onClick(View view) {
        AppLogger.logDebug(TAG, "-------------------->>> onClick()");
        if (view == todoToggle) {
            // isShown is true when the detail panel is visible, so a visible panel gets the down
            // arrow and is hidden, and a hidden one gets the up arrow and is shown.
            boolean r = findViewById(R.id.r_list_layout_todo_detial).isShown();
            String drawableId;
            if (r)
                drawableId = "image.remind_arrow_down";
            else
                drawableId = "image.remind_arrow_up";
            Drawable nd = ThemeManager.getInstance().getDrawable(
                    drawableId, 0);
            ((ImageView) findViewById(R.id.r_list_todo_indicator))
                    .setImageDrawable(nd);
            findViewById(R.id.r_list_layout_todo_detial).setVisibility(
                    r ? View.GONE : View.VISIBLE);
        } else if (view == completeToggle) {
            // The completed section toggles in the same way with its own panel and indicator.
            boolean r = findViewById(R.id.r_list_layout_complete_detial)
                    .isShown();
            String drawableId;
            if (r)
                drawableId = "image.remind_arrow_down";
            else
                drawableId = "image.remind_arrow_up";
            Drawable nd = ThemeManager.getInstance().getDrawable(
                    drawableId, 0);
            ((ImageView) findViewById(R.id.r_list_complete_indicator))
                    .setImageDrawable(nd);
            findViewById(R.id.r_list_layout_complete_detial).setVisibility(
                    r ? View.GONE : View.VISIBLE);
        } else if (view.getId() == R.id.r_list_todo_chect_all_switch)
            setTodoCheckedAll(!todoAllChecked);
        else if (view.getId() == R.id.r_list_complete_chect_all_switch)
            setCompleteCheckedAll(!completeAllChecked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set before initView, whose findViewById calls need this layout.
        AppLogger.logDebug(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.viafly_remind_list);
        initView();
        // Records a usage log entry with a fixed operation code once per creation.
        GeneralOpLogHelper.getInstance(this).recordOpLog("13001");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from an observed Observable reloads both lists, whatever the data
        // argument holds.
        AppLogger.logDebug(TAG, "----------->> update()");
        updateListView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lists are reloaded only in view mode; in delete mode the adapters keep their current
        // rows and delete state.
        if (displayMode == ScheduleItemAction.view) {
            updateListView();
        }
    }

    @Override
    protected void setSkin() {

    }
}
