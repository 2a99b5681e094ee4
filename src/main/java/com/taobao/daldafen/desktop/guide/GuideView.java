/*
 * Overlay view inflated on demand into an activity's container. init stores the activity and
 * container. show inflates the layout once, runs the create callback, optionally makes a tap
 * dismiss it, and adds it to the container. destroy removes it and clears the references, so show
 * works again only after another init.
 */
package com.taobao.daldafen.desktop.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GuideView {

    Activity activity;

    ViewGroup container;

    View view;

    int layoutResId;

    boolean cancelable;


    ViewCreateListener viewListener;

    public interface ViewCreateListener {
        void onCreate(View view);
    }

    /**
     * A resId of 0 makes show do nothing. With cancelable set, a click on the root view calls
     * destroy.
     */
    public GuideView(int resId, boolean cancelable, ViewCreateListener listener) {
        this.layoutResId = resId;
        this.cancelable = cancelable;
        this.viewListener = listener;
    }

    public void destroy() {

        // Any exception from removing the view is swallowed, so teardown never propagates a
        // failure to the caller.
        try {
            // Nothing is removed while the activity is finishing. In that case the references stay
            // set and view stays non-null, so a later show on this object does nothing.
            if (activity != null && !activity.isFinishing() && container != null &&
                    view != null) {
                container.removeView(view);
                // Clearing view lets a later init followed by show inflate a fresh copy.
                view = null;
                activity = null;
                container = null;
            }
        } catch (Exception e) {

        }
    }

    public void init(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        this.container = viewGroup;
    }

    public void show() {

        // The view == null test stops a second show from adding a duplicate overlay.
        if (activity != null && container!= null && layoutResId != 0  && view == null) {

           // Inflated with no parent, so the root layout params in the XML are not applied;
           // addView then gives it the container's default params.
           view =  LayoutInflater.from(activity).inflate(layoutResId, null);
            if (viewListener != null) {
                // The callback runs before the view is attached, so it can wire listeners and
                // adjust padding first.
                viewListener.onCreate(view);
            }
           if (cancelable) {
               view.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       destroy();
                   }
               });
           }

           container.addView(view);
        }
    }

    public boolean hasInit() {
       // view is not checked, so this stays true while the overlay is on screen.
       return activity != null && container != null && !activity.isFinishing();
    }
}
