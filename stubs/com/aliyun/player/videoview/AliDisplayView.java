/*
 * Stand-in for the Aliyun video player SDK (com.aliyun.player): no decoder or renderer is bundled,
 * so a player keeps its settings and listeners, reports state changes, and plays nothing. Written
 * from what the program's callers use.
 */
package com.aliyun.player.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AliDisplayView extends FrameLayout {
    public enum DisplayViewType {
        SurfaceView,
        TextureView
    }

    private DisplayViewType mPreferDisplayView = DisplayViewType.TextureView;

    public AliDisplayView(Context context) {
        super(context);
    }

    public AliDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreferDisplayView(DisplayViewType type) {
        this.mPreferDisplayView = type;
    }

    public DisplayViewType getPreferDisplayView() {
        return mPreferDisplayView;
    }
}
