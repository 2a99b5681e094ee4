/*
 * A dialog whose content is a single FrameLayout created through onCreateContentView; addView
 * places views into that root and does nothing if the root is missing.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TBLiveDynamicDialog extends TBLiveDynamicBasePopupWindow {

    /**
     * Declared without an initializer, so the value assigned during the super constructor is not
     * overwritten afterwards.
     */
    private FrameLayout mRoot;
    public TBLiveDynamicDialog(Context context) {
        super(context);
    }

    public void addView(View view){
        ViewGroup root = mRoot;
        if(root != null){
            root.addView(view);
        }
    }

    public TBLiveDynamicDialog(Activity context, int weexId, boolean ifFromRight) {
        // weexId is passed on as the dialog's style resource.
        super(context, weexId, ifFromRight);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        mRoot = new FrameLayout(mContext);
        return mRoot;
    }
}
