/*
 * A folder picker for choosing the directory that local music scanning uses. onCreate loads the
 * plugin resources and checks that external storage is mounted. It then picks a start folder,
 * which is the cached scan directory or, failing that, the storage root. It also scales a text
 * size and loads two themed icons before calling browseToWhere. browseToWhere sets
 * mCurrentDirectory and calls fill, which rebuilds mDirectoryList and installs a new
 * IconTextListAdapter over it. That list always has the current-path header row first, followed by
 * readable non-hidden folders and .mp3/.aac files in one case-insensitive order. Tapping a folder
 * descends and Back climbs. Tapping the header row, or releasing its set button, passes
 * mCurrentDirectory to WoMusicPluginFactory.setLocalScanDir and finishes on success.
 */
package com.iflytek.womusicplugin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.localsearch.LocalSearchCache;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.customView.XButton;
import com.iflytek.viafly.skin.customView.XImageView;
import com.iflytek.womusicplugin.imp.WoMusicPluginImp;
import com.iflytek.womusicplugin.inf.PluginResource;
import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileBrowserActivity extends WoMusicPluginBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * fileIsFormat has a branch only for MP3, so under BOOK or IMAGE it would return false for
     * every file.
     */
    private enum DISPLAY_TYPE {
        BOOK, MP3, IMAGE
    }

    private PluginResource mRes;
    private ListView mFileListView;
    private int mSpanTextSize = 20;

    private Drawable mFolderImg = null;
    private Drawable mAudioImg = null;

    /**
     * 可以选择过滤的文件类型
     */
    private final DISPLAY_TYPE mDisplayType = DISPLAY_TYPE.MP3;
    /**
     * Shared with the adapter as the same list object; after any fill, index 0 is the header row.
     */
    private List<IconText> mDirectoryList = new ArrayList<FileBrowserActivity.IconText>();

    private File mCurrentDirectory = null;
    private TextView mNoResultTV = null;
    /**
     * Passed to mRes.getDrawableId, and the id it yields marks the header row's icon; onItemClick
     * and getView compare against it to recognise that row.
     */
    private static final String KSET_DIR_ITEM = "-1";
    private static final int KFOLDERTYPE = 0;
    /**
     * Stored as the icon value of ordinary rows; getView shows the folder image for KFOLDERTYPE
     * and the audio image for anything else.
     */
    private static final int KAUDIOTYPE = 1;

    @Override
    public void onCreate(Bundle icicle) {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        WoMusicPluginImp wmp = WoMusicPluginImp.getInstance();
        // mRes must be set before the layout, view and text lookups that follow.
        mRes = wmp.getPluginRes();
        super.onCreate(icicle);
        setContentView(mRes.getLayoutId("filebrowser_layout"));
        mFileListView = (ListView) findViewById(mRes.getViewId("filebrowser_file_listview"));
        mNoResultTV = (TextView) findViewById(mRes.getViewId("viewid_no_result"));

        // When storage is not mounted, mCurrentDirectory stays null; browseToWhere and onKeyDown
        // both check for that.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mNoResultTV.setText(mRes.getTextId("unmounted"));
            mFileListView.setVisibility(View.GONE);
        } else {
            String curPath = LocalSearchCache.SCAN_DIR;
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            // A null or blank cached scan directory falls back to the storage root.
            if (null == curPath || "".equalsIgnoreCase(curPath.trim())) {
                curPath = sdcardPath;
            }

            File curFile = new File(curPath);
            // A cached directory that no longer exists is reported and replaced by the storage
            // root.
            if (!curFile.exists()) {
                Toast.makeText(this, "该目录：" + curPath + "不存在，请重新设置扫描目录！", Toast.LENGTH_LONG)
                        .show();
                curPath = sdcardPath;
            }

            mSpanTextSize = 23;
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Scales 23 by screen height over 800, multiplying first so integer division keeps
            // precision: a 480 px screen gives 23*480/800 = 13, a 1280 px screen gives 36, and a
            // 320 px screen gives 9, which the next line raises to the floor of 12.
            mSpanTextSize = mSpanTextSize * dm.heightPixels / 800;
            mSpanTextSize = (mSpanTextSize <= 12 ? 12 : mSpanTextSize);
            mCurrentDirectory = new File(curPath);

            ThemeManager themeManager = ThemeManager.getInstance();
            // Loaded once here and shared by every list row that getView binds.
            mFolderImg = themeManager.getDrawable("image.wo_file_folder", 0);
            mAudioImg = themeManager.getDrawable("image.wo_file_audio", 0);

            browseToWhere(mCurrentDirectory);
        }
    }

    private boolean upOneLevel() {
        // Does nothing and returns false when the parent is "/", so the filesystem root itself is
        // never listed.
        if (!mCurrentDirectory.getParent().equals("/")) {
            // A true result tells onKeyDown that Back was used to climb a level.
            browseToWhere(mCurrentDirectory.getParentFile());
            return true;
        }
        return false;
    }

    private void browseToWhere(File aDirectory) {
        // A null path (no storage was mounted at onCreate) and paths that are not directories are
        // ignored, and mCurrentDirectory changes only on success.
        if (aDirectory != null && aDirectory.isDirectory()) {
            mCurrentDirectory = aDirectory;
            // listFiles can return null for an unreadable folder; fill then shows only the header
            // row.
            fill(aDirectory.listFiles());
        }
    }

    private void fill(File[] files) {
        // Rebuilt from scratch each time, and a new adapter is installed at the end, so the list
        // never keeps rows from the previous folder.
        mDirectoryList.clear();

        String curDirPath = mCurrentDirectory.getAbsolutePath();
        String textString = getString(mRes.getTextId("wo_file_sdcard_dir"));
        textString = curDirPath;
        // The header row's text is the current folder's absolute path, and its icon value is the
        // marker id.
        mDirectoryList.add(new IconText(textString, mRes.getDrawableId(KSET_DIR_ITEM)));

        if (files != null) {
            List<IconText> dirList = new ArrayList<FileBrowserActivity.IconText>();
            for (File currentFile : files) {
                // Entries whose names begin with a dot are hidden.
                if (currentFile.getName().charAt(0) != '.') {

                    boolean isDirectory = currentFile.isDirectory();
                    boolean isCanRead = currentFile.canRead();
                    // 是否为目录
                    if (isDirectory && isCanRead) {
                        dirList.add(new IconText(currentFile.getName(),
                                FileBrowserActivity.KFOLDERTYPE));
                    }
                    // 是否为需要的文件
                    else if (fileIsFormat(currentFile.getAbsolutePath())) {
                        dirList.add(new IconText(currentFile.getName(),
                                FileBrowserActivity.KAUDIOTYPE));
                    }
                }
            }

            // Folders and files are mixed in one case-insensitive order, so "b.mp3" comes before a
            // folder named "Music". The header is not in dirList, so it stays first.
            Collections.sort(dirList, new Comparator<IconText>() {
                @Override
                public int compare(IconText s1, IconText s2) {
                    String t1 = s1.getText();
                    String t2 = s2.getText();
                    return t1.compareToIgnoreCase(t2);
                }
            });
            mDirectoryList.addAll(dirList);
        }
        IconTextListAdapter iconTextListAdapter = new IconTextListAdapter(this, mDirectoryList);
        mFileListView.setAdapter(iconTextListAdapter);
        mFileListView.setOnItemClickListener(this);
    }

    private boolean fileIsFormat(String filename) {
        // The path is lowercased so that ".MP3" and ".AAC" also match; only the suffix decides the
        // result.
        String path = filename.toLowerCase();

        switch (mDisplayType) {
            case MP3:
                if (path.endsWith(".mp3") || path.endsWith(".aac")) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks up one level at a time and returns before super.onKeyDown, so the screen
        // stays open while above the stop point and a level is left to climb.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentDirectory != null) {
            // Example with storage at /mnt/sdcard and the list showing /mnt/sdcard/music: Back
            // goes to /mnt/sdcard and then to /mnt. At /mnt the path check fails, so the key
            // passes to super.onKeyDown.
            String curPAth = mCurrentDirectory.getAbsolutePath();
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String mntPath = Environment.getExternalStorageDirectory().getParentFile()
                    .getAbsolutePath();
            // When storage sits under /mnt, back may climb one level above the storage root, to
            // /mnt. Otherwise it stops at the storage root. Either way it stops at a folder right
            // under "/".
            if (mntPath.equalsIgnoreCase("/mnt")) {
                if (!curPAth.equalsIgnoreCase(mntPath) && upOneLevel()) {
                    return false;
                }
            } else {
                if (!curPAth.equalsIgnoreCase(sdcardPath) && upOneLevel()) {
                    return false;
                }
            }
        }
        // With no level climbed, the default Back handling runs and the activity closes.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each check that matches rebuilds the listing of the current folder, so one change can
        // rebuild it more than once. A null mCurrentDirectory is ignored by browseToWhere.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            browseToWhere(mCurrentDirectory);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            browseToWhere(mCurrentDirectory);
        }

        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
            browseToWhere(mCurrentDirectory);
        }
        if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            browseToWhere(mCurrentDirectory);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        int selectionRowID = position;
        // position indexes mDirectoryList directly, which is valid because the adapter shows that
        // same list.
        int resId = mDirectoryList.get(selectionRowID).getIcon();
        if (resId == mRes.getDrawableId(KSET_DIR_ITEM)) {
            String curDir = mCurrentDirectory.getAbsolutePath();
            // On success a flag is set through WoMusicPluginFactory and the activity finishes; on
            // failure a toast appears and the current folder is kept.
            boolean succ = WoMusicPluginFactory.setLocalScanDir(this, curDir);
            if (succ) {
                WoMusicPluginFactory.setIsSetdirSucc(true);
                finish();
            } else {
                Toast.makeText(this,
                        getString(mRes.getTextId("filebrowser_setcurdir_fail_tip")), Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // The child path is built from the current folder and the row text. Only folder rows lead
        // anywhere, and tapping a file row does nothing.
        File file = new File(mCurrentDirectory.getAbsolutePath() + "/"
                + mDirectoryList.get(selectionRowID).getText());
        if (file != null && file.isDirectory()) {
            browseToWhere(file);
        }
    }

    /**
     * One list row, holding its text and an icon value that is either the header marker id or
     * KFOLDERTYPE/KAUDIOTYPE. compareTo is case-sensitive, unlike the comparator used in fill, and
     * throws IllegalArgumentException when mText is null.
     */
    public class IconText implements Comparable<IconText> {
        private String mText = "";
        private int mIcon;
        private boolean mSelectable = true;

        public IconText(String text, int bullet) {
            mIcon = bullet;
            mText = text;
        }

        public boolean isSelectable() {
            return mSelectable;
        }

        public void setSelectable(boolean selectable) {
            mSelectable = selectable;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public void setIcon(int icon) {
            mIcon = icon;
        }

        public int getIcon() {
            return mIcon;
        }

        public int compareTo(IconText other) {
            if (mText != null) {
                return mText.compareTo(other.getText());
            } else {
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Holds a reference to the list it is given rather than a copy. mSetDirBtn points at the
     * header row's set button once row 0 has been bound.
     */
    public class IconTextListAdapter extends BaseAdapter {

        private Context mContext = null;
        private List<IconText> mItems;
        private LayoutInflater mLayoutInflater = null;
        private XButton mSetDirBtn = null;

        public IconTextListAdapter(Context context, List<IconText> items) {
            this.mContext = context;
            mItems = items;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so each branch below sets the visibility of the parts it
            // uses.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(mRes.getLayoutId("filebrowser_file_item"),
                        null);
            }

            XImageView type = (XImageView) convertView.findViewById(mRes
                    .getViewId("title_file_type"));
            TextView curdir = (TextView) convertView.findViewById(mRes.getViewId("cur_dir_txt"));
            TextView title = (TextView) convertView.findViewById(mRes.getViewId("title_file_name"));
            XButton setBtn = (XButton) convertView.findViewById(mRes
                    .getViewId("filebrowser_setdir"));
            // A new listener is attached on every bind. Releasing the button saves the folder
            // displayed at that moment, just as tapping the header row does in onItemClick.
            setBtn.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int keycode = event.getAction();
                    if (keycode == MotionEvent.ACTION_DOWN) {
                        mSetDirBtn.setCustomBackgound("image.wo_setdir_normal", 0);
                    } else if (keycode == MotionEvent.ACTION_UP) {
                        String curDir = mCurrentDirectory.getAbsolutePath();
                        boolean succ = WoMusicPluginFactory.setLocalScanDir(FileBrowserActivity.this, curDir);
                        if (succ) {
                            WoMusicPluginFactory.setIsSetdirSucc(true);
                            finish();
                        } else {
                            Toast.makeText(FileBrowserActivity.this,
                                    getString(mRes.getTextId("filebrowser_setcurdir_fail_tip")), Toast.LENGTH_SHORT)
                                    .show();
                        }
                        mSetDirBtn.setCustomBackgound("image.wo_setdir_pressed", 0);
                    }
                    
                    // Returning false leaves the touch unconsumed, so the button's own handling
                    // still runs.
                    return false;
                }
            });
            // Only row 0 can be the header; it shows a coloured "current directory" label, the
            // coloured path and the set button, and hides the type icon.
            if (position == 0) {
                int resId = mItems.get(position).getIcon();
                if (resId == mRes.getDrawableId(KSET_DIR_ITEM)) {
                    type.setVisibility(View.GONE);
                    curdir.setVisibility(View.VISIBLE);
                    setBtn.setVisibility(View.VISIBLE);
                    String curdirtext = "当前目录：";

                    SpannableString curText = new SpannableString(curdirtext);
                    int color = ThemeManager.getInstance().loadColor("wo_title_color", 0);
                    curText.setSpan(new ForegroundColorSpan(color), 0, curdirtext.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    curdir.setText(curText);

                    String text = mItems.get(position).getText();
                    SpannableString titlesst = new SpannableString(text);
                    titlesst.setSpan(new ForegroundColorSpan(color), 0, text.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    title.setText(titlesst);

                    // Ellipsizing at the start keeps the deepest folder names visible in a long
                    // path; valueOf("START") yields TruncateAt.START.
                    title.setEllipsize(TextUtils.TruncateAt.valueOf("START"));
                    title.setSingleLine(true);
                    // Remembered so the touch listener can switch this button's background.
                    mSetDirBtn = setBtn;
                    mSetDirBtn.setCustomBackgound("image.wo_setdir_normal", 0);
                } else {
                    setBtn.setVisibility(View.GONE);
                }
            } else {
                // Ordinary rows hide the label and set button and show the type icon, ellipsizing
                // long names at the end.
                curdir.setVisibility(View.GONE);
                title.setText(mItems.get(position).getText());
                title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                title.setSingleLine(true);
                type.setVisibility(View.VISIBLE);
                int iconid = mItems.get(position).getIcon();

                type.setBackgroundDrawable(iconid == FileBrowserActivity.KFOLDERTYPE ? FileBrowserActivity.this.mFolderImg
                        : FileBrowserActivity.this.mAudioImg);
                setBtn.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list is rebuilt.
            return position;
        }

    }

}
