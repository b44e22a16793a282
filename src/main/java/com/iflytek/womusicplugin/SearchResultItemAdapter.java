/*
 * Lays out a two-section list, local songs then online songs, over one row layout whose title,
 * song and action sub-views are switched on or off per position. Each section is a title row, its
 * songs and, in some modes, a trailing action row. showType picks a section's mode from its list,
 * its known total and whether "more" was already clicked. localShowCount and netShowCount turn
 * that mode into a row count, and getView and onClickItem both use these counts to map a position
 * back to a row. Taps on action rows go to the listener, and the scanning and fetching flags block
 * repeated requests until the caller clears them through the setters.
 */
package com.iflytek.womusicplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.womusicplugin.imp.SongItem;
import com.iflytek.womusicplugin.inf.PlayableItemInf;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.util.List;

public class SearchResultItemAdapter extends SongListItemAdapter
{
     
    /**
     * Before the first "more" click, a section gets a trailing "more" row only when its total
     * exceeds this count, whatever the size of the loaded list.
     */
    public static final int KMAXNETMUSIC_SHOWCOUNT = 5;
    public static final int KMAXLOCALMUSIC_SHOWCOUNT = 5;
    public static final int KNET_CLICKMORE_APPENDCOUNT = 10;
    public static final int KLOCAL_CLICKMORE_APPENDCOUNT = 10;
    
    /**
     * Row modes returned by showType; each mode sets both a section's row count and the text of
     * its trailing row.
     */
    private static final int KSHOW_NONE = 0;  //不显示 ⋯⋯⋯
    private static final int KSHOW_MORE = 1;  //显示更多   点击继续查找
    private static final int KSHOW_NORESULT = 2; //"（无搜索结果）"  这时显示本地歌曲模块、在线歌曲模块
    private static final int KSHOW_SCANLOCALMUSIC = 3;//点击搜索本地歌曲
    /**
     * Same trailing "more" row as KSHOW_MORE, chosen after "more" was clicked, when the total is
     * compared with the loaded list size instead of the fixed count.
     */
    private static final int KSHOW_MORE_NOTFIRST = 4;
    /**
     * The local section is hidden and adds no rows.
     */
    private static final int KSHOW_NO_LOCAL = 5;
    
    private Drawable mRescanImg = null;
    
    /**
     * Caches the sub-views of the shared row layout; mPosition is overwritten on every getView
     * call, so it holds the row currently being bound.
     */
    private static class ItemViewHolder
    {
        public int mPosition;
        public RelativeLayout mTitle;
        public XImageView mRescanIB;
        public RelativeLayout mMsuic;
        public TextView mTitleTV;
        public TextView mSongName;
        public TextView mSingerName;
        public TextView mScanMoreNoresultTV;
        public RelativeLayout mScanMoreNoResult;
    }
    
    private int mTitleItemId;
    private int mMusicItemId;
    private int mScanMoreNoResultItemId;
    private int mTitleId;
    private int mRescanId;
    private int mScanMoreNoResultID;
    private List<SongItem> mLocalMusicInfoList = null;
    private OnClickSearchResultItemListener mClickListener = null;
    /**
     * Set by the first "more" click for each section and never cleared here; from then on showType
     * compares the total with the loaded list size.
     */
    private boolean isLocalMusicRefreshed = false;
    private boolean isNetMusicRefreshed = false;
    /**
     * Set when a scan is requested and cleared only through setScaning, so the caller must reset
     * it when the scan ends.
     */
    private boolean isScaning = false;
    private boolean isSettedLocalScanDir = false;
    private boolean isShowLocal = true;
    private boolean isNetReqMore = false;
    /**
     * Pixel size of the count suffix in section titles; the constructor recomputes it from the
     * screen height.
     */
    private int mSpanTextSize = 20;
    private int mTotalNetSongsCount = 0;
    private int mTotalLocalSongsCount = 0;
    
    public SearchResultItemAdapter(Context context,  List<SongItem> musicinfoList, 
                                    List<SongItem> localMusicinfoList, 
                                    OnClickSearchResultItemListener clicklistener, 
                                    int totalNetSongsCount, 
                                    int totalLocalSongsCount, 
                                    boolean aIsShowLocal)
    {
        super(context, musicinfoList);
        mLocalMusicInfoList = localMusicinfoList;
        mClickListener = clicklistener;
        mTotalNetSongsCount = totalNetSongsCount;
        mTotalLocalSongsCount = totalLocalSongsCount;
        isSettedLocalScanDir = WoMusicPluginFactory.isHaveSetLocalScanDir(mContext);
        isShowLocal = aIsShowLocal;
        mSpanTextSize = 23;
        DisplayMetrics dm = new DisplayMetrics();  
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Scales 23 by screen height over 800: 1280 px gives 23*1280/800 = 36, while 320 px gives
        // 9, which the next line raises to the floor of 12.
        mSpanTextSize = mSpanTextSize * dm.heightPixels / 800;
        mSpanTextSize = mSpanTextSize > 12 ? mSpanTextSize : 12;
        mRescanImg = ThemeManager.getInstance().getDrawable("image.wo_rescan", 0);
    }

    public List<SongItem> getLocalMusicInfoList()
    {
        return mLocalMusicInfoList;
    }
    
    public void setLocalMusicInfoList(List<SongItem> aLocalMusicInfoList)
    {
        mLocalMusicInfoList = aLocalMusicInfoList;
    }
    
    public boolean isNetReqMore()
    {
        return isNetReqMore;
    }

    public void setNetReqMore(boolean isNetReqMore)
    {
        this.isNetReqMore = isNetReqMore;
    }

    public void setScaning(boolean isScaning)
    {
        this.isScaning = isScaning;
    }
    
    public int getTotalNetSongsCount()
    {
        return mTotalNetSongsCount;
    }

    public void setTotalLocalSongsCount(int totalLocalSongsCount)
    {
        mTotalLocalSongsCount = totalLocalSongsCount;
    }
    
    public List<SongItem> getNetList()
    {
        return mMusicInfoList;
    }
    
    /**
     * Picks a section's mode. A null local list offers a scan only when no scan directory is set;
     * otherwise null or empty lists mean no result. Example: 12 online songs with 5 loaded and no
     * click yet gives KSHOW_MORE; after a click appends 10, 12 is not above 15, so it gives
     * KSHOW_NONE.
     */
    private int showType(List<? extends ShowableMusicItem> list, boolean isLocal)
    {
        int size;
        int ret = KSHOW_NORESULT;
        
        if (isShowLocal || !isLocal)
        {
            if(null == list)
            {
                if(isLocal && !isSettedLocalScanDir)
                {
                    ret = KSHOW_SCANLOCALMUSIC;
                }
                else
                {
                    ret =  KSHOW_NORESULT;
                }
            }
            else if( 0 == (size=list.size()))
            {
                ret =  KSHOW_NORESULT;
            }
            else if(isLocal)
            {
                if(isLocalMusicRefreshed)
                {
                    if(mTotalLocalSongsCount <= size)
                    {
                        ret = KSHOW_NONE;
                    }
                    else
                    {
                        ret = KSHOW_MORE_NOTFIRST;
                    } 
                }
                else if(mTotalLocalSongsCount > KMAXLOCALMUSIC_SHOWCOUNT)
                {
                    ret = KSHOW_MORE;
                }
                else
                {
                    ret = KSHOW_NONE;
                }
            }
            else
            {
                if(isNetMusicRefreshed)
                {
                    if(mTotalNetSongsCount > size)
                    {
                        ret = KSHOW_MORE_NOTFIRST;
                    }
                    else
                    {
                        ret = KSHOW_NONE;
                    }
                }
                else if(mTotalNetSongsCount > KMAXNETMUSIC_SHOWCOUNT)
                {
                    ret = KSHOW_MORE;
                }
                else
                {
                    ret = KSHOW_NONE;
                }
            }
        }
        else
        {
            ret = KSHOW_NO_LOCAL;
        }
        
        return ret;
    }
    
    /**
     * Text of a section's trailing row: "more", or a busy label while an online fetch or a scan is
     * running; any other mode gives an empty string.
     */
    private String getShowText(int showType, boolean isLocal)
    {
        String retString = "";
        switch(showType)
        {
        case KSHOW_MORE:
        case KSHOW_MORE_NOTFIRST:
            if(isLocal)
            {
                retString = "更多";
            }
            else
            {
                if(isNetReqMore)
                {
                    retString = "正在获取...";
                }
                else
                {
                    retString = "更多";
                }
            }
            break;
        case KSHOW_SCANLOCALMUSIC:
            if(isLocal)
            {
                if(isScaning)
                {
                    retString = "正在搜索...";
                }
                else
                {
                    retString = "点击搜索本地歌曲";
                }
            }
            break;
        default:
            break;
        }
        return retString;
    }
    
    /**
     * Counts a section's rows as its title, its songs and an optional trailing row, so 5 songs in
     * KSHOW_MORE give 7; a hidden local section gives 0, which puts the online title at position
     * 0.
     */
    private int localShowCount()
    {
        int count = -1;
        if(!isShowLocal)
        {
            count = 0;
        }
        else if(null == mLocalMusicInfoList)
        {
            // A null list takes two rows when a scan is offered, else only the title row.
            count = (showType(mLocalMusicInfoList, true) == KSHOW_SCANLOCALMUSIC) ? 2 : 1;
        }
        else
        {
            int size = mLocalMusicInfoList.size();
            
            switch(showType(mLocalMusicInfoList, true))
            {
            case KSHOW_NONE:
                count = size + 1;
                break;
            case KSHOW_NORESULT:
                count = 1;
                break;
            case KSHOW_SCANLOCALMUSIC:
                count = 2;
                break;
            case KSHOW_MORE:
            case KSHOW_MORE_NOTFIRST:
                count = size + 2;
                break;
            case KSHOW_NO_LOCAL:
                count = 0;
                break;
            default:
                break;
            
            }
        }
        
        return count;
    }
    
    /**
     * Counts the online section the same way; a null list still keeps its title row and gives 1.
     */
    private int netShowCount()
    {
        int count = 1;
        if(null != mMusicInfoList)
        {
            int size = mMusicInfoList.size();
            switch(showType(mMusicInfoList, false))
            {
            case KSHOW_NONE:
                count = size + 1;
                break;
            case KSHOW_NORESULT:
            case KSHOW_SCANLOCALMUSIC:
                count = 1;
                break;
            case KSHOW_MORE:
            case KSHOW_MORE_NOTFIRST:
                count = size + 2;
                break;
            default:
                count = 0;
                break;
            }
        }
        return count;
    }
    
    @Override
    protected void initId()
    {
        super.initId();
        // Resolves sub-view ids by name through mResource for the holder lookups in getView.
        mTitleItemId = mResource.getLayoutId("title_item");
        mScanMoreNoResultItemId = mResource.getLayoutId("scan_more_noresult_item");
        mMusicItemId = mResource.getLayoutId("music_item");
        mTitleId = mResource.getViewId("title_item_text");
        mRescanId = mResource.getViewId("title_item_rescan");
        mScanMoreNoResultID = mResource.getViewId("scan_more_noresult_item_text");
    }
    

    @Override
    public int getCount()
    {
        // Both counts are recomputed on every call, so changes to the lists or flags appear once
        // the adapter is refreshed.
        return localShowCount()+ netShowCount();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are resolved by position in onClickItem, so no item object is returned here.
        return null;
    } 

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    
    /**
     * The suffix uses the section's known total, not the loaded size; KSHOW_NORESULT gives the
     * no-result note and the other modes give nothing.
     */
    private String getTitleAppendText(int showType, boolean isLocal)
    {
        String appString = "";
        switch(showType)
        {
        case KSHOW_MORE:
        case KSHOW_MORE_NOTFIRST:
        case KSHOW_NONE:
            appString = "（"+(isLocal?mTotalLocalSongsCount:mTotalNetSongsCount)+"首）";
            break;
        case  KSHOW_NORESULT:
            appString =  "（无搜索结果）";
        default:
            break;
        }
        return appString;
    }
    
    /**
     * Colors the whole title and enlarges only the suffix; the size span is skipped when the
     * suffix is blank, as it is in the scan mode.
     */
    private void setTitle(TextView titleTv, String title, String appStr)
    {
        int titlelength = title.length();
        int appStrlength = appStr.length();
        SpannableString titlesst = new SpannableString(title+appStr);

        //设置字体前景色  
        int color = ThemeManager.getInstance().loadColor("wo_title_color", 0);
        titlesst.setSpan(new ForegroundColorSpan(color),  
                0,  
                titlelength+appStrlength, 
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(!"".equals(appStr.trim()))
        {
            titlesst.setSpan(
                    new AbsoluteSizeSpan(mSpanTextSize), 
                    titlelength,
                    titlelength+appStrlength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    
        titleTv.setText(titlesst);
    }

    /**
     * Binds a row by position, using the same section layout as onClickItem: local title, local
     * trailing row, online title, online trailing row, otherwise a song row. Every row inflates
     * the same layout and shows only one of its three parts.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ItemViewHolder holder;
        if (convertView == null)
        {
            convertView = mLayoutInflater.inflate(mLayoutId, null);
            holder = new ItemViewHolder();
            holder.mTitle = (RelativeLayout) convertView.findViewById(mTitleItemId);
            holder.mScanMoreNoResult = (RelativeLayout) convertView.findViewById(mScanMoreNoResultItemId);
            holder.mMsuic = (RelativeLayout) convertView.findViewById(mMusicItemId);
            
            holder.mTitleTV = (TextView) convertView.findViewById(mTitleId);
            holder.mRescanIB = (XImageView) convertView.findViewById(mRescanId);
            // The rescan listener is attached once per inflated view; only the local title row
            // makes the button visible.
            holder.mRescanIB.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    rescanLocalMusic();
                }});
            holder.mSongName = (TextView) convertView.findViewById(mSongNameId);
            holder.mSingerName = (TextView) convertView.findViewById(mSingerId);
            holder.mScanMoreNoresultTV = (TextView) convertView.findViewById(mScanMoreNoResultID);
            holder.mPosition = position;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ItemViewHolder) convertView.getTag();
            holder.mPosition = position;
        }
        
        int localPartShowCount = localShowCount();
        int netPartShowCount = netShowCount();
        int localPartShowType = showType(mLocalMusicInfoList, true);
        int netPartShowType = showType(mMusicInfoList, false);
        // With the local section hidden, position 0 falls through to the online-title branch,
        // because localShowCount is then 0.
        if(holder.mPosition == 0 && isShowLocal)
        {
            setTitle(holder.mTitleTV, "本地歌曲", getTitleAppendText(localPartShowType, true));
            // The rescan button is hidden while a scan is offered or running, so it cannot start a
            // second scan.
            if(localPartShowType == KSHOW_SCANLOCALMUSIC)
            {
                holder.mRescanIB.setVisibility(View.INVISIBLE);
            }
            else
            {
                if(isScaning)
                {
                    holder.mRescanIB.setVisibility(View.INVISIBLE);
                }
                else
                {
                    holder.mRescanIB.setVisibility(View.VISIBLE);
                holder.mRescanIB.setBackgroundDrawable(mRescanImg);

                }
            }
            
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mScanMoreNoResult.setVisibility(View.GONE);
            holder.mMsuic.setVisibility(View.GONE);
            convertView.setClickable(false);
        }
        else if(holder.mPosition == localPartShowCount - 1 && 
                localPartShowType != KSHOW_NONE && 
                localPartShowType != KSHOW_NORESULT)
        {
            holder.mScanMoreNoresultTV.setText(getShowText(localPartShowType, true));
            holder.mTitle.setVisibility(View.GONE);
            holder.mScanMoreNoResult.setVisibility(View.VISIBLE);
            holder.mMsuic.setVisibility(View.GONE); 
        }
        else if(holder.mPosition == localPartShowCount)
        {
            setTitle(holder.mTitleTV, "在线歌曲", getTitleAppendText(netPartShowType, false));
            holder.mRescanIB.setVisibility(View.INVISIBLE);
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mScanMoreNoResult.setVisibility(View.GONE);
            holder.mMsuic.setVisibility(View.GONE);
            convertView.setClickable(false);
        }
        else if(holder.mPosition == localPartShowCount + netPartShowCount - 1 &&
                netPartShowType != KSHOW_NONE &&
                netPartShowType != KSHOW_NORESULT &&
                netPartShowType != KSHOW_SCANLOCALMUSIC)
        {
            holder.mScanMoreNoresultTV.setText(getShowText(netPartShowType, false));
            holder.mTitle.setVisibility(View.GONE);
            holder.mScanMoreNoResult.setVisibility(View.VISIBLE);
            holder.mMsuic.setVisibility(View.GONE); 
        }
        else
        {   
            List<? extends ShowableMusicItem> list = null;
            int index = 0;
            ShowableMusicItem item = null;
            // Local songs follow their title, so index is position minus 1; online songs follow
            // the whole local section and their own title, so a local count of 7 maps position 8
            // to index 0.
            if(holder.mPosition > 0 && 
                    holder.mPosition < localPartShowCount)
            {
                list = mLocalMusicInfoList;
                index = holder.mPosition-1;
            }
            else if(holder.mPosition > localPartShowCount && 
                    holder.mPosition <  (localPartShowCount  + netPartShowCount))
            {
                list = mMusicInfoList;
                index = holder.mPosition-localPartShowCount-1;
            }
            
            // When the index falls outside the list, the song texts are left unchanged.
            if(null != list && index >= 0 && index < list.size())
            {
                item = list.get(index);
                
                if(null == item)
                {
                    holder.mSongName.setText("");
                    holder.mSingerName.setText("");
                }
                else
                {
                    holder.mSongName.setText(item.getShowingSongName());
                    holder.mSingerName.setText(item.getShowingSinger());
                }
            }

            holder.mTitle.setVisibility(View.GONE);
            holder.mMsuic.setVisibility(View.VISIBLE);
            holder.mScanMoreNoResult.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * Rescan started from the title button passes true to the listener; the scan row passes false
     * instead.
     */
    private void rescanLocalMusic()
    {
        if (isScaning)
        {
            Toast.makeText(mContext, "正在扫描，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
        else if (null != mClickListener)
        {
            isScaning = true;
            mClickListener.onScanLocalMusic(true);
        }
    }
    
    /**
     * Marks the local section as refreshed and passes the loaded count to the listener as the
     * offset for the next page; while a scan runs it only shows a toast.
     */
    private void clickLocalMore()
    {
        if (isScaning)
        {
            Toast.makeText(mContext, "正在扫描，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
        else if (null != mClickListener)
        {
            isLocalMusicRefreshed = true;
            mClickListener.onClickLocalMore(mLocalMusicInfoList.size());
        }
    }
    
    /**
     * isNetReqMore changes only through setNetReqMore, so this guard and the busy label depend on
     * the caller setting it while a fetch runs.
     */
    private void clickNetMore()
    {
        if (isNetReqMore)
        {
            Toast.makeText(mContext, "正在获取，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
        else if (null != mClickListener)
        {
            isNetMusicRefreshed = true;
            mClickListener.onClickNetMore(mMusicInfoList.size());
        }
    }
    
    private void scanLocalMusic()
    {
        if (isScaning)
        {
            Toast.makeText(mContext, "正在扫描，请稍后再试...", Toast.LENGTH_SHORT).show();
        }
        else if (null != mClickListener)
        {
            isScaning = true;
            mClickListener.onScanLocalMusic(false);
        }
    }
    
    private void clickPlayAbleItem(PlayableItemInf aPlayItem, boolean isLocal)
    {
        if (null != mClickListener)
        {
            mClickListener.onClickItem(aPlayItem, isLocal);
        }
    }
    
    
    /**
     * Handles a tap using the same position layout as getView: title rows do nothing, trailing
     * rows request more songs or a scan, and song rows go to the listener together with their
     * section.
     */
    public void onClickItem(int position)
    {
        int localPartShowCount = localShowCount();
        int netPartShowCount = netShowCount();
        int localPartShowType = showType(mLocalMusicInfoList, true);
        int netPartShowType = showType(mMusicInfoList, false);
        if(position == 0)
        {
            return;
        }
        else if(position == localPartShowCount - 1 && 
                localPartShowType != KSHOW_NONE && 
                localPartShowType != KSHOW_NORESULT)
        {
            switch(localPartShowType)
            {
            case KSHOW_MORE:
            case KSHOW_MORE_NOTFIRST:
                clickLocalMore();
                break;
            case KSHOW_SCANLOCALMUSIC:
                scanLocalMusic();
                break;
            default:
                break;
            }
                
        }
        else if(position == localPartShowCount)
        {
            // online section title: nothing to do
        }
        else if(position == localPartShowCount + netPartShowCount - 1 &&
                netPartShowType != KSHOW_NONE &&
                netPartShowType != KSHOW_NORESULT &&
                netPartShowType != KSHOW_SCANLOCALMUSIC)
        {
            switch(netPartShowType)
            {
            case KSHOW_MORE:
            case KSHOW_MORE_NOTFIRST:
                clickNetMore();
                break;
            default:
                break;
            }
        }
        else
        {   
            List<? extends ShowableMusicItem> list = null;
            boolean isLocalMusic = false;
            int index = 0;
            if(position > 0 && 
                    position < localPartShowCount)
            {
                list = mLocalMusicInfoList;
                index = position-1;
                isLocalMusic = true;
            }
            else if(position > localPartShowCount && 
                    position < (localPartShowCount  + netPartShowCount))
            {
                list = mMusicInfoList;
                index = position-localPartShowCount-1;
                isLocalMusic = false;
            }
            
            if(null != list && index >= 0 && index < list.size())
            {
                // Both lists are typed as SongItem lists, so this cast matches what was stored.
                SongItem item = (SongItem)list.get(index);
                if(item != null)
                {
                    clickPlayAbleItem(item, isLocalMusic);
                }
            } 
        }
    }
    
    /**
     * Adds songs to the list in place without notifying the list view, and ignores a null list or
     * argument; new rows appear only after the adapter is refreshed.
     */
    public void appendLocalMusic(List<SongItem> appendList)
    {
        if(null == mLocalMusicInfoList || null == appendList)
        {
            return;
        }
        
        mLocalMusicInfoList.addAll(appendList);
    }
    
    public void appendNetMusic(List<SongItem> appendList)
    {
        if(null == mMusicInfoList || null == appendList)
        {
            return;
        }
        
        mMusicInfoList.addAll(appendList);
    }
}
