// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.taobao.qui.component.titlebar.CoTitleBar;

public class CoPageContainer extends FrameLayout {
    private int progress;

    public CoPageContainer(Context arg0) { super(arg0); }
    public CoPageContainer(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void enableProgress(boolean arg0) {}
    public CoTitleBar getTitleBar() {
        return null;
    }
    public void setProgress(int arg0) { this.progress = arg0; }
    public void startAutoProgress(int arg0) {}
    public void stopAutoProgress() {}
}
