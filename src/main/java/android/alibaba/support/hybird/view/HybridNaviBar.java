package android.alibaba.support.hybird.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The navigation bar a HybridView shows above its web view when its params ask for one; the
 * view factory of the page makes it.
 */
public class HybridNaviBar extends LinearLayout {

    public HybridNaviBar(Context context) {
        super(context);
    }

    public HybridNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
