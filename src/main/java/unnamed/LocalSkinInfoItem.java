/*
 * Skin list entry that adds local display state to the network skin item: an icon, an index, a
 * skin code, and active, visible and checked flags. The constructor fills the inherited fields
 * through the superclass setters.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.iflytek.yd.business.operation.entity.NetworkSkinInfoItem;

public class LocalSkinInfoItem extends NetworkSkinInfoItem {
    private int index;

    private Drawable icon;

    private String skinCode;

    /**
     * New items start inactive, visible and unchecked.
     */
    private boolean active = false;

    private boolean visible = true;

    private boolean checked;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getIndex() {
        return index;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getSkinCode() {
        return skinCode;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Parses the superclass version string as a float and returns 0 when the string is null or
     * empty; a non-numeric string makes Float.valueOf throw NumberFormatException.
     */
    public float getVersionValue() {
        String versionStr = super.getVersion();

        if (null != versionStr && versionStr.length() > 0) {
            return Float.valueOf(versionStr);
        }
        return 0;
    }

    public LocalSkinInfoItem(Drawable icon, String imageUrl, String name, String desc, String fileName, int index, String skinCode,
            String skinUrl, float version) {
        this.icon = icon;
        super.setImageUrl(imageUrl);
        super.setName(name);
        super.setDesc(desc);
        super.setFileName(fileName);
        this.index = index;
        this.skinCode = skinCode;
        super.setSkinUrl(skinUrl);
        // The float version is stored as text, so 2.0f becomes "2.0", which getVersionValue turns
        // back into 2.0.
        super.setVersion(String.valueOf(version));
    }
}
