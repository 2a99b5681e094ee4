// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class CoPageContainer extends FrameLayout {
    private int progress;

    private CoTitleBar titleBar;
    private android.widget.LinearLayout body;
    private FrameLayout content;
    private int style;

    public CoPageContainer(Context context) { super(context); }
    public CoPageContainer(Context context, AttributeSet attrs) { super(context, attrs); }

    /** The body of the page: the title bar on top and the content below it, made on first use. */
    private void ensureBody() {
        if (body != null) {
            return;
        }
        body = new android.widget.LinearLayout(getContext());
        body.setOrientation(android.widget.LinearLayout.VERTICAL);
        titleBar = new CoTitleBar(getContext());
        body.addView(titleBar, new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(getContext());
        body.addView(content, new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the layout into the content area below the title bar. */
    public void setContentView(int layoutRes) {
        ensureBody();
        content.removeAllViews();
        android.view.LayoutInflater.from(getContext()).inflate(layoutRes, content, true);
    }

    /** The style of the page container (for example the immersive one). */
    public void setStyle(int styleRes) {
        this.style = styleRes;
    }

    public void enableProgress(boolean arg0) {}
    public CoTitleBar getTitleBar() {
        ensureBody();
        return titleBar;
    }
    public void setProgress(int progress) { this.progress = progress; }
    public void startAutoProgress(int arg0) {}
    public void stopAutoProgress() {}
}
