/*
 * Binds a list of notice entries to a ListView with four row types, and gives each row a picture
 * area whose display follows a load state kept per msgId. setItems stores the list and rebuilds
 * picStates and localPicUrls from each item's local and remote picture URLs. getView reads that
 * state and shows the picture, a loading spinner or a retry prompt, and it starts a download for
 * entries still in unLoad. putPicState, putLocalPicUrl and checkUpdateItemView let code outside
 * getView record a new state or path and redraw one row, which happens only when that row is on
 * screen.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.yd.business.operation.entity.NoticeItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notice列表适配器
 *
 */
public class NoticeListAdapter extends BaseAdapter {

    // 各公告图片的加载状态，以 msgId 为键
    Map<String, PicLoadState> picStates = new HashMap<String, PicLoadState>();

    /**
     * Rows in display order, held by reference from setItems. While it is null, getCount is 0.
     * Divider entries (areaDivider) carry no item and get no picture state.
     */
    List<NoticeEntry> items;

    /**
     * Used to inflate rows, to read the screen size for scaling, and to start picture downloads.
     */
    Context context;

    /**
     * Local file path of each downloaded picture, keyed by msgId. showPic reads it, and a missing
     * key makes showPic request the picture again.
     */
    private Map<String, String> localPicUrls = new HashMap<String, String>();

    // 图片加载结果处理句柄
    Handler handler = new PicLoadHandler(this);

    /**
     * Needed by checkUpdateItemView to map an adapter position to a visible child, so setListView
     * must be called before any row update.
     */
    private ListView listView;

    /**
     * Passed to PushUtil.loadPic on every picture request. It is built around this adapter.
     */
    private PicLoadCallback picLoadCallback = new PicLoadCallback(this);

    /**
     * Items stay null, and getCount returns 0, until setItems is called.
     */
    public NoticeListAdapter(Context context, Handler handler) {
        this.context = context;
    }

    /**
     * 通过MsgId来获取在Adapter中的位置
     * 
     * @param msgId 公告ID
     * @return 在Adapter中的位置，如果不存在则返回-1
     */
    int getPosFromMsgId(String msgId) {
        // Divider entries have a null item and are skipped. indexOf returns the first element
        // equal to the matched entry, so for [divider, A, B] and B's msgId the result is 2. It
        // stays -1 when no item matches or the list is empty.
        int pos = -1;
        for (NoticeEntry item : items) {
            if (item.item != null) {
                if (item.item.getMsgId().equals(msgId)) {
                    pos = items.indexOf(item);
                    break;
                }
            }
        }
        AppLogger.v("Push_NoticeListAdapter", "getPosFromMsgid() | msgId=" + msgId + " | pos=" + pos);
        return pos;
    }

    /**
     * 尝试匹配Bitmap到可见区域的大小
     *
     * @param bitmap
     * @return
     */
    private Bitmap scaleToFit(Bitmap bitmap) {
        // 获取屏幕大小
        int screenWidthPx = AndroidUtils.getScreenWidth(context);
        // The bitmap is returned unchanged unless both screen sizes are non-zero.
        int screenHeightPx = AndroidUtils.getScreenHeight(context);

        if (screenWidthPx != 0 && screenHeightPx != 0) {
            // 图片左右各相距17dp的距离
            screenWidthPx -= AndroidUtils.dpToPx(context, 34);
            float imagemaxWidth = screenWidthPx;
            float widthTemp = (float) bitmap.getWidth() / imagemaxWidth;
            // Only a bitmap wider than the space left after the 34dp margins is shrunk, and its
            // aspect ratio is kept. Example: on a 1080px screen where 34dp converts to 102px, the
            // maximum width is 978; a 1956x1000 bitmap gives a ratio of 2.0 and is scaled to
            // 978x500, while an 800px-wide bitmap is left as it is.
            if (widthTemp > 1) {
                int height = (int) (bitmap.getHeight() / widthTemp);
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        (int) imagemaxWidth, height, true);
            }
        }
        return bitmap;
    }

    /**
     * 如果某一项处于可见区域，更新该项（图片）加载状态到View中
     *
     * @param pos 检测项
     */
    void checkUpdateItemView(int pos) {
        // ListView children are indexed from the first visible position, so pos - s0 is the child
        // showing adapter position pos. Rows off screen are skipped, because getView applies the
        // current state when they scroll back.
        int s0 = listView.getFirstVisiblePosition();
        int e0 = listView.getLastVisiblePosition();
        if (pos >= s0 && pos <= e0) {
            AppLogger.v("Push_NoticeListAdapter", "checkUpdateItemView() | pos=" + pos + " need update view");
            try {
                // 获取到此项所显示的View
                NoticeViewHolder holder = (NoticeViewHolder) listView.getChildAt(pos - s0).getTag();
                // 获取到该项的数据
                NoticeItem ni = items.get(pos).item;
                // 获取到此项数据的图片加载状态
                PicLoadState state = picStates.get(ni.getMsgId());
                // For a divider row the tag is null and the entry's item is null, so ni.getMsgId()
                // throws and the exception is logged instead of propagated. A row with no recorded
                // state is left as it is.
                if (holder != null && ni != null && state != null) {
                    // 更新其条目状态
                    updateItemPicView(holder, state, ni);
                    return;
                }
            } catch (Exception e) {
                AppLogger.w("Push_NoticeListAdapter", "checkUpdateItemView() error!", e);
            }
        }
        AppLogger.v("Push_NoticeListAdapter", "checkUpdateItemView() | pos=" + pos + " don't need update view");
    }

    /**
     * 设置平时View的背景色
     *
     * @param itemView
     */
    void setNormalBackground(View itemView) {
        // The drawable is looked up from the current theme by key. setPressedBackground and
        // setHighBackground differ only in the key.
        itemView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                "image.push_notice_view_bg_normal", 0));
    }

    /**
     * 请求下载Notice中的图片
     *
     * @param ni
     */
    void requestPic(NoticeItem ni) {
        // loadPic returns true once the download task is queued on the thread pool. When it
        // returns false, a message with what 1 and the msgId under "id" is sent to handler
        // instead.
        if (!PushUtil.loadPic(context, picLoadCallback, ni)) {
            Message m = handler.obtainMessage(1);
            Bundle b = new Bundle();
            b.putString("id", ni.getMsgId());
            m.setData(b);
            handler.sendMessage(m);
        }
    }

    /**
     * Overwrites any earlier path for the same msgId.
     */
    void putLocalPicUrl(String msgId, String localUrl) {
        try {
            localPicUrls.put(msgId, localUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置图片加载状态
     *
     * @param msgId 需要设置图片加载状态的MessageID
     * @param state 当前图片所处的状态
     */
    void putPicState(String msgId, PicLoadState state) {
        // Overwrites any earlier state for the msgId. Only the map is changed; the row is redrawn
        // only through getView or checkUpdateItemView.
        try {
            picStates.put(msgId, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏View
     *
     * @param holder
     */
    private void hidePicView(NoticeViewHolder holder) {
        // The spinner animation is cancelled and cleared first, so a recycled row does not keep
        // animating. This also lets showLoading, which starts an animation only when none is
        // attached, start it again later.
        if (holder.iconView.getAnimation() != null) {
            holder.iconView.getAnimation().cancel();
            holder.iconView.clearAnimation();
        }
        holder.picLayout.setVisibility(View.GONE);
        holder.picStateLayout.setVisibility(View.GONE);
    }

    /**
     * 展示图片
     *
     * @param holder
     * @param ni
     */
    private void showPic(NoticeViewHolder holder, NoticeItem ni) {
        AppLogger.d("Push_NoticeListAdapter", "showPic()");
        String localUrl = localPicUrls.get(ni.getMsgId());
        // This branch and the failed-decode case below both re-request the picture and show
        // loading. picStates moves to loading so that a rebind does not request again.
        if (localUrl == null) {
            putPicState(ni.getMsgId(), PicLoadState.loading);
            requestPic(ni);
            showLoading(holder);
        } else {
            // Stops any spinner left from an earlier state of this recycled row before the picture
            // is shown.
            if (holder.iconView.getAnimation() != null) {
                holder.iconView.getAnimation().cancel();
                holder.iconView.clearAnimation();
            }
            holder.picLayout.setVisibility(View.VISIBLE);
            holder.picStateLayout.setVisibility(View.GONE);

            // Decoding reads the whole file into memory. A missing or undecodable file gives null
            // and falls through to the new request below.
            Bitmap bm = PushUtil.getBitmapFromFile(localUrl);
            if (bm != null) {
                bm = scaleToFit(bm);
                if (bm!= null) {
                    holder.picView.setImageBitmap(bm);
                    return;
                }
            }
            putPicState(ni.getMsgId(), PicLoadState.loading);
            requestPic(ni);
            showLoading(holder);
        }
    }

    /**
     * Uses the same state dispatch as the picture part of getView; checkUpdateItemView calls it to
     * redraw one visible row. For unLoad, the state becomes loading before the request is made, so
     * a later redraw shows only the spinner and does not request again.
     */
    final void updateItemPicView(NoticeViewHolder holder, PicLoadState state, NoticeItem ni) {
        AppLogger.v("Push_NoticeListAdapter", "updateItemPicView() | picState=" + state.name());
        if (PicLoadState.noPic.equals(state)) {
            hidePicView(holder);
        } else if (PicLoadState.unLoad.equals(state)) {
            showLoading(holder);
            putPicState(ni.getMsgId(), PicLoadState.loading);
            requestPic(ni);
        } else if (PicLoadState.loadOk.equals(state)) {
            showPic(holder, ni);
        } else if (PicLoadState.loading.equals(state)) {
            showLoading(holder);
        } else if (PicLoadState.loadFail.equals(state)) {
            showLoadError(holder);
        }
    }

    /**
     * 设置View被点击后的背景色
     *
     * @param itemView View
     */
    void setPressedBackground(View itemView) {
        itemView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                "image.push_notice_view_bg_pressed", 0));
    }

    /**
     * 初始化图片Cache状态、本地路径
     *
     * @param items
     */
    private void initPicStates(List<NoticeEntry> items) {
        // Both maps are rebuilt from scratch, so states and paths for notices that are not in the
        // new list are dropped.
        picStates.clear();
        localPicUrls.clear();
        // 首次建立，需要指出当前哪些图片需要预加载，哪些图片不需要预加载
        if (items != null && items.size() > 0) {
            for (NoticeEntry entry : items) {
                PicLoadState picState = null;
                // Dividers have no item and get no state. The check calls equals on status, so
                // every entry needs a non-null status.
                if (entry.status.equals(NoticeStatus.areaDivider)) {
                    continue;
                }
                NoticeItem ni = entry.item;
                String picUrl = ni.getPicUrl();
                String localUrl = ni.getLocalPicUrl();
                // A notice with neither a local nor a remote URL (null or blank) gets noPic. A
                // non-empty local path gives loadOk and is recorded. Otherwise only the remote URL
                // is present, the state is unLoad, and getView will request the picture on the
                // first bind. For example, an empty local path with a remote URL gives unLoad.
                if (((localUrl == null) || (localUrl.trim().length() == 0))
                        && (picUrl == null || (picUrl.trim().length() == 0))) {
                    picState = PicLoadState.noPic;
                    putPicState(ni.getMsgId(), picState);
                } else if ((!(localUrl == null || (localUrl.length() <= 0)))) {
                    picState = PicLoadState.loadOk;
                    putPicState(ni.getMsgId(), picState);
                    putLocalPicUrl(ni.getMsgId(), localUrl);
                } else {
                    picState = PicLoadState.unLoad;
                    putPicState(ni.getMsgId(), picState);
                }
            }
        }
    }

    /**
     * 显示图片正在加载的的View
     *
     * @param holder
     */
    private void showLoading(NoticeViewHolder holder) {
        // Hides the picture and shows the state area with the loading text and icon.
        AppLogger.d("Push_NoticeListAdapter", "showLoading()");
        holder.picLayout.setVisibility(View.GONE);
        holder.picStateLayout.setVisibility(View.VISIBLE);
        holder.picStateLayout.setBackgroundColor(ThemeManager.getInstance().loadColor(
                "color_push_notice_pic_layout_loading_bg", 0));
        holder.loadingTipView.setText("正在载入");
        holder.iconView.setImageDrawable(ThemeManager.getInstance().getDrawable(
                "image.push_notice_pic_loading", 0));
        // 启动加载动画
        if (holder.iconView.getAnimation() == null) {
            holder.iconView.setAnimation(LoadingAnimations.createAnimation());
            holder.iconView.getAnimation().startNow();
        }
    }

    /**
     * 设置未读项View的背景
     *
     * @param view
     */
    void setHighBackground(View view) {
        view.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(
                "image.push_notice_view_bg_high", 0));
    }

    /**
     * Shows the retry prompt in the state area with a static icon, so any spinner is cleared
     * first. getView attaches a PicRetryClickListener to this area.
     */
    private void showLoadError(NoticeViewHolder holder) {
        AppLogger.d("Push_NoticeListAdapter", "showLoadError()");
        if (holder.iconView.getAnimation() != null) {
            holder.iconView.getAnimation().cancel();
            holder.iconView.clearAnimation();
        }
        holder.picLayout.setVisibility(View.GONE);
        holder.picStateLayout.setVisibility(View.VISIBLE);
        holder.picStateLayout.setBackgroundColor(ThemeManager.getInstance().loadColor(
                "color_push_notice_pic_layout_loading_bg", 0));
        holder.loadingTipView.setVisibility(View.VISIBLE);
        holder.loadingTipView.setText("点击图片 重新加载");
        holder.iconView.setImageDrawable(ThemeManager.getInstance().getDrawable(
                "image.push_notice_pic_default", 0));
    }

    /**
     * Empties the stored list in place, and that list is the same object the caller passed to
     * setItems. The adapter keeps the list reference.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
        if (localPicUrls != null) {
            localPicUrls.clear();
        }
        if (picStates != null) {
            picStates.clear();
        }
    }

    public void setListView(ListView listView2) {
        listView = listView2;
    }

    /**
     * Stores the list by reference and rebuilds every picture state and local path from it.
     */
    public void setItems(List<NoticeEntry> items) {
        this.items = items;
        initPicStates(items);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. The id is -1 only while items is null.
        return items == null ? -1 : position;
    }

    /**
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Maps status to the four types counted by getViewTypeCount: noRead 0, common 1,
        // areaDivider 2, dated 3. Any other status keeps the BaseAdapter default of 0. Because
        // ListView recycles a convertView only into a row of the same type, a divider view is
        // never reused for a notice row, and getView depends on that.
        int type = super.getItemViewType(position);
        NoticeEntry item = (NoticeEntry) getItem(position);

        if (item != null) {
            if (NoticeStatus.noRead.equals(item.status)) {
                type = 0;
            } else if (NoticeStatus.common.equals(item.status)) {
                type = 1;
            } else if (NoticeStatus.areaDivider.equals(item.status)) {
                type = 2;
            } else if (NoticeStatus.dated.equals(item.status)) {
                type = 3;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLogger.v("Push_NoticeListAdapter", "getView()");

        final NoticeEntry noticeEntry = (NoticeEntry) this.getItem(position);

        NoticeViewHolder holder = null;
        View resultView = convertView;
        // A fresh view is inflated by status. A divider gets the divider layout and no holder; any
        // other row gets the item layout with a holder stored as its tag. A recycled view has the
        // same type, so its tag is the holder, or null for a divider.
        if (resultView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (NoticeStatus.areaDivider.equals(noticeEntry.status)) {
                resultView = inflater.inflate(R.layout.viafly_push_list_area_divider, null);
            } else {
                resultView = inflater.inflate(R.layout.viafly_push_list_item, null);
                holder = new NoticeViewHolder();

                // 图片Item
                holder.picLayout = resultView.findViewById(R.id.push_item_pic_layout);
                holder.picView = (ImageView) resultView.findViewById(R.id.push_item_pic);

                // 图片各个状态Item
                holder.picStateLayout = resultView.findViewById(R.id.push_item_pic_default_layout);
                holder.iconView = (ImageView) resultView.findViewById(R.id.push_item_pic_default);
                holder.loadingTipView = (TextView) resultView.findViewById(R.id.push_item_pic_loading_tip);

                // 摘要显示
                holder.contentView = (TextView) resultView.findViewById(R.id.push_item_content);

                // 参加按钮
                holder.actionButton = (Button) resultView.findViewById(R.id.push_item_join_button);

                resultView.setTag(holder);
            }
        } else {
            holder = (NoticeViewHolder) resultView.getTag();
        }
        // Dividers get no binding. Every part below is set on each bind, because a recycled view
        // may still hold another notice's text, button, background and picture.
        if (!NoticeStatus.areaDivider.equals(noticeEntry.status)) {
            if (holder != null) {
                // 背景
                if (NoticeStatus.noRead.equals(noticeEntry.status)) {
                    setHighBackground(resultView);
                } else {
                    setNormalBackground(resultView);
                }

                // 摘要部分
                String prompt = noticeEntry.item.getPrompt();
                if (prompt != null && prompt.trim().length() != 0) {
                    holder.contentView.setVisibility(View.VISIBLE);
                    holder.contentView.setText("\u3000\u3000" + prompt);//添加全角空格
                } else {
                    holder.contentView.setVisibility(View.GONE);
                }

                // 参加按钮部分
                if (!((noticeEntry.item.getOpenUrl() == null || noticeEntry.item.getOpenUrl().trim()
                        .length() <= 0)
                        || noticeEntry.item.getBtContent() == null || (noticeEntry.item
                        .getBtContent().length()) <= 0)) {
                    // Reached only when both the trimmed open URL and the button text are
                    // non-empty. For dated notices the button stays visible but is disabled.
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(noticeEntry.item.getBtContent());
                    if (noticeEntry.status.equals(NoticeStatus.dated)) {
                        holder.actionButton.setEnabled(false);
                    } else {
                        holder.actionButton.setEnabled(true);
                    }
                } else {
                    holder.actionButton.setVisibility(View.GONE);
                }

                // 图片部分
                PicLoadState loadState = picStates.get(noticeEntry.item.getMsgId());
                // Same dispatch as updateItemPicView. An unLoad entry moves to loading before the
                // request, so rebinding the row while the download runs shows only the spinner.
                if (PicLoadState.noPic.equals(loadState)) {
                    hidePicView(holder);
                } else if (PicLoadState.unLoad.equals(loadState)) {
                    showLoading(holder);
                    putPicState(noticeEntry.item.getMsgId(), PicLoadState.loading);
                    requestPic(noticeEntry.item);
                } else if (PicLoadState.loadOk.equals(loadState)) {
                    showPic(holder, noticeEntry.item);
                } else if (PicLoadState.loading.equals(loadState)) {
                    showLoading(holder);
                } else if (PicLoadState.loadFail.equals(loadState)) {
                    showLoadError(holder);
                }

                // 设置监听
                holder.picLayout.setOnClickListener(new NoticePicClickListener(this, noticeEntry, resultView));
                // All listeners are rebuilt on each bind, so they refer to this row's entry and
                // not to the entry the recycled view showed before.
                holder.picLayout.setOnTouchListener(new NoticePicTouchListener(this, resultView, noticeEntry));

                holder.picStateLayout.setOnClickListener(new PicRetryClickListener(this, noticeEntry, holder, resultView));
                holder.picStateLayout.setOnTouchListener(new NoticePicStateTouchListener(this, resultView, noticeEntry));

                holder.contentView.setOnClickListener(new NoticeContentClickListener(this, noticeEntry, resultView));
                holder.contentView.setOnTouchListener(new NoticeContentTouchListener(this, resultView, noticeEntry));

                holder.actionButton.setOnClickListener(new NoticeJoinClickListener(this, noticeEntry, resultView));

                resultView.setOnClickListener(new NoticeRowClickListener(this, noticeEntry, resultView));
                resultView.setOnTouchListener(new NoticeRowTouchListener(this, resultView, noticeEntry));

            }
        }
        return resultView;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four distinct values returned by getItemViewType.
        return 4;
    }

}
