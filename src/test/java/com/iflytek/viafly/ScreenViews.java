package com.iflytek.viafly;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the screen tests read off a window, and how an extra travels between processes. */
public final class ScreenViews {

    private ScreenViews() {
    }

    /** The texts of every TextView under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, TextView.class, out, true);
        return out;
    }

    /** The first view of that type under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out, false);
        return out.isEmpty() ? null : out.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> void collect(View view, Class<?> type, List<T> out, boolean asText) {
        if (type.isInstance(view)) {
            out.add((T) (asText ? ((TextView) view).getText().toString() : view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out, asText);
            }
        }
    }

    /** The value as the receiving screen gets it on a phone: written to a parcel and read back. */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T parcelled(T value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return (T) creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
