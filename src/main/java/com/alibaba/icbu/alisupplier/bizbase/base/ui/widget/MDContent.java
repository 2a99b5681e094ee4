/*
 * Plain holder of an activity, transition options, a point, a radius and a color.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.app.Activity;

import androidx.core.app.ActivityOptionsCompat;

import java.lang.ref.WeakReference;

public class MDContent{
    /**
     * Held weakly so this holder does not keep the activity alive; get() can return null once it
     * is gone.
     */
    public WeakReference<Activity> activityWeakReference;
    public ActivityOptionsCompat optionsCompat;
    public int x;
    public int y;
    public int mradius;
    public int color;

    public MDContent(Activity activity, ActivityOptionsCompat optionsCompat, int x, int y, int radius, int color){
        this.activityWeakReference = new WeakReference<>(activity);
        this.optionsCompat = optionsCompat;
        this.x = x;
        this.y = y;
        this.mradius = radius;
        this.color = color;
    }
}
