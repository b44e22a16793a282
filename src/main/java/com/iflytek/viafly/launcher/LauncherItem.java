/*
 * A mutable data holder for one launcher entry, filled through setters and read through getters.
 * It is moved between components as a Parcelable: writeToParcel writes only part of the state, so
 * component, icon, subtitle and description are not carried across a parcel. The CREATOR field
 * hands reading to LauncherItemCreator, which must consume the values in the order they are
 * written. equals and hashCode compare every field except title, so two items that differ only in
 * title count as equal and share a hash.
 */
package com.iflytek.viafly.launcher;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.LauncherItemCreator;
import unnamed.ReminderEntity;

public class LauncherItem implements Parcelable, ReminderEntity {

    private ComponentName component;
    private Drawable icon;
    private String title;
    private String subtitle;
    private String url;
    /**
     * Raw list that writeToParcel sends with writeStringList, so its elements are treated as
     * strings when parceled.
     */
    private ArrayList history;
    private int order;
    private String tag;
    private int type;
    private boolean enabled;
    /**
     * Has no setter in this class but still takes part in equals and hashCode.
     */
    private String description;

    public void setTag(String t) {
        tag = t;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setComponent(ComponentName newComponent) {
        component = newComponent;
    }

    public void setIcon(Drawable drawable) {
        icon = drawable;
    }

    public ComponentName getComponent() {
        return component;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setTitle(String name) {
        title = name;
    }

    public void setSubtitle(String name) {
        subtitle = name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setHistory(ArrayList history) {
        this.history = history;
    }

    public ArrayList getHistory() {
        return this.history;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order of these writes is the parcel layout. Adding, removing or reordering a write
        // breaks any reader that expects the current sequence.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeStringList(history);
        dest.writeInt(order);
        dest.writeInt(type);
        dest.writeString(tag);
        // The boolean goes out as an int, 1 for enabled and 0 otherwise, so the reading side has
        // to turn the int back into a boolean.
        dest.writeInt(isEnabled() ? 1 : 0);
    }

    /**
     * Parcelable looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new LauncherItemCreator();

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields equals compares, with title left out of
        // both. Booleans map to 1231 or 1237, so the first step gives 31*1+1237 = 1268 when
        // disabled and 31*1+1231 = 1262 when enabled.
        final int prime = 31;
        int result = 1;
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + ((component == null) ? 0 : component.hashCode());
        result = prime * result + ((subtitle == null) ? 0 : subtitle.hashCode());
        result = prime * result + ((icon == null) ? 0 : icon.hashCode());
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result + type;
        result = prime * result + ((history == null) ? 0 : history.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + order;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a plain LauncherItem.
        if (getClass() != obj.getClass())
            return false;
        LauncherItem other = (LauncherItem) obj;
        if (enabled != other.enabled)
            return false;
        if (component == null) {
            if (other.component != null)
                return false;
        }
        else if (!component.equals(other.component))
            return false;
        if (subtitle == null) {
            if (other.subtitle != null)
                return false;
        }
        else if (!subtitle.equals(other.subtitle))
            return false;
        // Icons are compared with Drawable's own equals, not by image content.
        if (icon == null) {
            if (other.icon != null)
                return false;
        }
        else if (!icon.equals(other.icon))
            return false;
        if (tag == null) {
            if (other.tag != null)
                return false;
        }
        else if (!tag.equals(other.tag))
            return false;
        if (type != other.type)
            return false;
        if (history == null) {
            if (other.history != null)
                return false;
        }
        else if (!history.equals(other.history))
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        }
        else if (!url.equals(other.url))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        }
        else if (!description.equals(other.description))
            return false;
        if (order != other.order)
            return false;
        return true;
    }
}
