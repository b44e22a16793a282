package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.viafly.settings.skin.SettingSkinActivity;
import com.iflytek.viafly.skin.ThemeInfo;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.ThemeConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The skins of the skin screen: first the themes on this phone (the default theme in the assets
 * and the packages installed under files/skin), then the server's skins not installed yet.
 * Tapping a local theme makes it current; tapping a server skin downloads it (download type 4,
 * installed when the download ends).
 */
public class SkinListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private static final String KEY_SKIN = "com.iflytek.viaflyskin";
    private static final String ACTION_THEME_CHANGED = "com.iflytek.viafly.theme_has_changed";
    /** Source of a theme: 1 the assets, 0 the app files dir. */
    private static final int SOURCE_ASSETS = 1;
    private static final int SOURCE_FILES = 0;

    private final SettingSkinActivity activity;

    /** Local themes: dir and source, parallel to localInfos. */
    private final List<String> localDirs = new ArrayList<String>();
    private final List<Integer> localSources = new ArrayList<Integer>();
    private final List<ThemeInfo> localInfos = new ArrayList<ThemeInfo>();

    private final List<LocalSkinInfoItem> networkItems = new ArrayList<LocalSkinInfoItem>();

    public SkinListAdapter(SettingSkinActivity activity, ListView listView) {
        this.activity = activity;
        listView.setOnItemClickListener(this);
    }

    /**
     * Reads the local themes again, drops server skins that are now installed, and redraws.
     */
    public void refresh() {
        localDirs.clear();
        localSources.clear();
        localInfos.clear();
        addLocal(ThemeConstants.DEFAULT_THEME_PARENT_DIR + File.separator + ThemeConstants.getDefaultThemeDir(),
                SOURCE_ASSETS);
        File[] installed = new File(activity.getFilesDir(), ThemeConstants.DEFAULT_THEME_PARENT_DIR).listFiles();
        if (installed != null) {
            for (File dir : installed) {
                if (dir.isDirectory()) {
                    addLocal(ThemeConstants.DEFAULT_THEME_PARENT_DIR + File.separator + dir.getName(), SOURCE_FILES);
                }
            }
        }
        List<LocalSkinInfoItem> stillRemote = new ArrayList<LocalSkinInfoItem>();
        for (LocalSkinInfoItem item : networkItems) {
            if (!isInstalled(item)) {
                stillRemote.add(item);
            }
        }
        networkItems.clear();
        networkItems.addAll(stillRemote);
        notifyDataSetChanged();
    }

    private void addLocal(String dir, int source) {
        ThemeInfo info = new ThemeInfo(activity, dir, "theme.ini", source);
        if (info.isInitialize()) {
            localDirs.add(dir);
            localSources.add(source);
            localInfos.add(info);
        }
    }

    private boolean isInstalled(LocalSkinInfoItem item) {
        String name = item.getFileName();
        if (name == null) {
            return false;
        }
        if (name.endsWith(ThemeConstants.THEME_FORMAT)) {
            name = name.substring(0, name.length() - ThemeConstants.THEME_FORMAT.length());
        }
        return localDirs.contains(ThemeConstants.DEFAULT_THEME_PARENT_DIR + File.separator + name);
    }

    /**
     * Adds the server skins that are not installed and not listed yet. Returns false when none
     * of them was new.
     */
    public boolean addSkins(List<LocalSkinInfoItem> items) {
        boolean added = false;
        for (LocalSkinInfoItem item : items) {
            if (isInstalled(item) || isListed(item)) {
                continue;
            }
            networkItems.add(item);
            added = true;
        }
        if (added) {
            notifyDataSetChanged();
        }
        return added;
    }

    private boolean isListed(LocalSkinInfoItem item) {
        for (LocalSkinInfoItem listed : networkItems) {
            if (listed.getSkinUrl() != null && listed.getSkinUrl().equals(item.getSkinUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return localInfos.size() + networkItems.size();
    }

    @Override
    public Object getItem(int position) {
        return position < localInfos.size() ? localInfos.get(position) : networkItems.get(position - localInfos.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = AndroidUtils.dpToPx(context, 12);
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        TextView summary = new TextView(context);
        if (position < localInfos.size()) {
            title.setText(localInfos.get(position).getSummaryInfo().getName());
            boolean current = localDirs.get(position).equals(ThemeManager.getInstance().getCurrentThemeDir());
            summary.setText(current ? "\u5f53\u524d\u4f7f\u7528" : "\u70b9\u51fb\u4f7f\u7528");
        } else {
            LocalSkinInfoItem item = networkItems.get(position - localInfos.size());
            title.setText(item.getName());
            summary.setText(item.getDesc());
        }
        row.addView(title);
        row.addView(summary);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < localInfos.size()) {
            applyTheme(localDirs.get(position), localSources.get(position));
        } else {
            LocalSkinInfoItem item = networkItems.get(position - localInfos.size());
            DownloadController.getInstance(activity).startDownload(4, item.getFileName(), item.getSkinUrl(), null);
        }
    }

    /**
     * Makes the theme current, keeps it for the next start in the form "dir,source" that
     * ThemeLoader reads, and tells the screens that the theme changed.
     */
    private void applyTheme(String dir, int source) {
        if (ThemeManager.getInstance().setThemePath(dir, source, activity.getApplicationContext())) {
            AppSettings.getInstance().putString(KEY_SKIN, dir + "," + source);
            activity.sendBroadcast(new Intent(ACTION_THEME_CHANGED));
            notifyDataSetChanged();
        }
    }
}
