// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

public class CoStatusLayout extends FrameLayout {
    private int status;
    private int statusTextResId;
    private final SparseArray<CharSequence> actionTexts = new SparseArray<>();
    private final SparseArray<View.OnClickListener> actionListeners = new SparseArray<>();

    public CoStatusLayout(Context context) { super(context); }
    public CoStatusLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void hide() {}
    public void setStatus(int status) { this.status = status; }
    public void setStatus(int arg0, Integer arg1, Integer arg2) {}
    /** Shows the status with the text of this string resource. */
    public void setStatus(int status, int textResId) {
        this.status = status;
        this.statusTextResId = textResId;
    }
    public void show() {}

    /**
     * The action (its text and click) offered while the layout shows the given status.
     */
    public void setStatusAction(int status, String actionText, View.OnClickListener listener) {
        actionTexts.put(status, actionText);
        actionListeners.put(status, listener);
    }
}
