/*
 * List adapter that shows each AppItem's icon and name in a row view. The icon is fetched from the
 * package manager the first time a row is bound and then cached on the item, so later rebinds skip
 * the lookup. The PackageManager is taken from the context in the constructor and is used only by
 * the icon lookup.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.viafly.R;

import java.util.List;

public class AppListAdapter extends ItemListAdapter
{

    public AppListAdapter(Context context, List list, int resId)
    {
        super(context, list, resId);
        packageManager = context.getPackageManager();
    }

    /**
     * Resolves the activity icon from the item's package and class name. It returns null when no
     * such activity is installed, so the row then shows no image.
     */
    private Drawable getAppIcon(AppItem item)
    {
        Drawable dl = null;
        Intent intent = new Intent();
        intent.setClassName(item.getPackageName(), item.getClassName());
        try
        {
            dl = packageManager.getActivityIcon(intent);
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e) { }
        return dl;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
        AppItem item = null;
        if(convertView == null)
        {
            convertView = getConvertView(null);
        }
        // A position at or past the list size yields a null view instead of a bound row.
        if(position >= size())
        {
            convertView = null;
        } else
        {
            item = (AppItem)getItem(position);
            ImageView iconView = (ImageView)convertView.findViewById(R.id.sa_item_app_icon);
            TextView appNameView = (TextView)convertView.findViewById(R.id.sa_item_app_title);
            if(item != null)
            {
                // The icon is cached on the item. A null result from a failed lookup leaves it
                // null, so the lookup runs again on the next bind.
                if(item.getIcon() == null)
                    item.setIcon(getAppIcon(item));
                iconView.setImageDrawable(item.getIcon());
                appNameView.setText(item.getAppName());
            }
        }
        return convertView;
    }

    private PackageManager packageManager;
}
