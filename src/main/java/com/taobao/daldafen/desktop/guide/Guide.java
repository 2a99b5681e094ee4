/*
 * Base class for a one-time overlay guide. A subclass supplies the GuideView and the stored flag
 * that decides whether the guide is due, and this class drives init, show and teardown. init must
 * run with a live activity before showGuide can show anything. destroy removes the view, calls
 * clearFlag and drops the view, so the next init can build a new one.
 */
package com.taobao.daldafen.desktop.guide;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class Guide {

    protected GuideView guideView;

    public abstract GuideView createGuideView();

    public abstract boolean isNeedGuide();

    public abstract void setFlag();

    public abstract void clearFlag();

    public void showGuide() {
        if (guideView != null && guideView.hasInit()) {
            guideView.show();
        }
    }

    public void destroy() {
        if (guideView != null) {
            guideView.destroy();
            // clearFlag runs only when a view existed, so calling destroy on a guide that was
            // never initialized leaves its preference untouched.
            clearFlag();
            guideView = null;
        }
    }

    public boolean hasInit() {
        return guideView == null ? false : guideView.hasInit();
    }

    public void init(Activity activity, ViewGroup viewGroup) {
        // This local shadows the field. showGuide and hasInit see the view only if createGuideView
        // also stores it in guideView, as the subclasses here do.
        GuideView guideView = createGuideView();
        if (guideView != null) {
            guideView.init(activity, viewGroup);
        }
    }
}
