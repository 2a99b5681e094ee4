package com.taobao.qui.component.titlebar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Shadows;

/** Finds a title bar's views (its title, its text or image actions), which carry no ids of their own. */
public final class TitleBarViews {

    private TitleBarViews() {
    }

    /** The text view under root that shows the text, or null. */
    public static TextView withText(View root, String text) {
        return (TextView) find(root, text, 0);
    }

    /** The image view under root that shows the drawable resource, or null. */
    public static ImageView withDrawable(View root, int drawable) {
        return (ImageView) find(root, null, drawable);
    }

    private static View find(View view, String text, int drawable) {
        if (text != null ? view instanceof TextView && text.contentEquals(((TextView) view).getText())
                : view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
