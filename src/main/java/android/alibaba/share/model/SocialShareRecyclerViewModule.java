package android.alibaba.share.model;

import android.graphics.drawable.Drawable;

/**
 * One cell of the share sheet: the icon and name shown, and the action run on a click (the
 * package name of a share app, or the label of a copy, message or mail operation).
 */
public class SocialShareRecyclerViewModule {

    private Drawable mAppIcon;
    private String mAppName;
    private String mAction;

    public SocialShareRecyclerViewModule(Drawable appIcon, String appName, String action) {
        mAppIcon = appIcon;
        mAppName = appName;
        mAction = action;
    }

    public Drawable getAppIcon() {
        return mAppIcon;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAction() {
        return mAction;
    }
}
