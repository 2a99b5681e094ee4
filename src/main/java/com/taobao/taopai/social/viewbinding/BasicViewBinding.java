/*
 * Holds a context and a root view that subclasses use to find views and reach the hosting
 * activity. Both are fixed at construction and may be null; the methods below handle that.
 */
package com.taobao.taopai.social.viewbinding;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/** Base of the recorder's view bindings: a context and the root view the bound views are found in. */
public class BasicViewBinding {
    private final Context mContext;
    private final View mRootView;

    public BasicViewBinding(Context context, View rootView) {
        this.mContext = context;
        this.mRootView = rootView;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Walks down the chain of ContextWrapper base contexts until it meets an Activity. It returns
     * null when the chain ends at a plain Context first, or when the context is null.
     */
    public Activity getActivity() {
        Context c = mContext;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    public View getRootView() {
        return mRootView;
    }

    public <T extends View> T findViewById(int id) {
        // Returns null instead of failing when there is no root view.
        return null == mRootView ? null : mRootView.findViewById(id);
    }
}
