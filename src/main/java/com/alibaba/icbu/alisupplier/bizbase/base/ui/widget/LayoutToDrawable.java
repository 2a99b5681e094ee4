/*
 * Renders views or inflated layouts into bitmaps and wraps them as drawables. Each path measures
 * the view with no size limit, lays it out at its measured size and takes its drawing cache as the
 * bitmap. The map variant fills TextViews and ImageViews by id before rendering.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;

public class LayoutToDrawable {

    /**
     * UNSPECIFIED in both directions lets the view take the size it asks for; the cache is built
     * only after layout, so it holds the laid-out content.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Drawable layoutToDrawable(Activity activity, int layoutId) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied.
        View view = layoutInflater.inflate(layoutId, null);
        Bitmap bitmap = convertViewToBitmap(view);
        Drawable image = new BitmapDrawable(activity.getResources(), bitmap);
        return image;
    }

    public static Drawable viewToDrawable(Activity activity, View view) {
        // Returns null for null input; the other overloads make no such check.
        if (activity == null || view == null) {
            return null;
        }
        Bitmap bitmap = convertViewToBitmap(view);
        Drawable image = new BitmapDrawable(activity.getResources(), bitmap);
        return image;
    }

    /**
     * 传入的map<1,2>1是控件的id，2：当为TextView时，若为String，则setText，若为int，则setText(resId)。当为ImageView时，若为int，则setImageDrawable
     */
    public static Drawable layoutToDrawable(Activity activity, int layoutId, Map<Integer, ?> map) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View view = layoutInflater.inflate(layoutId, null);
        try {
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                if (key instanceof Integer) {
                    if (view.findViewById((Integer) key) instanceof TextView) {
                        if (value instanceof String) {
                            ((TextView) view.findViewById((Integer) key)).setText((String) value);
                        } else if (value instanceof Integer) {
                            ((TextView) view.findViewById((Integer) key)).setText((int) value);
                        }
                    } else if (view.findViewById((Integer) key) instanceof ImageView) {
                        if (value instanceof Integer) {
                            ((ImageView) view.findViewById((Integer) key)).setImageDrawable(activity.getResources().getDrawable((Integer) value));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        Bitmap bitmap = convertViewToBitmap(view);
        Drawable image = new BitmapDrawable(activity.getResources(), bitmap);
        return image;
    }


}
