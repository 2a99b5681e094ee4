// Stand-in for the OpenIM (mobileim) SDK: RotateVideoView, the kit's video surface. The kit's player is not
// part of this build; the view takes its place in layouts and shows nothing.
package com.alibaba.mobileim.kit.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class RotateVideoView extends TextureView {
    public RotateVideoView(Context context) {
        super(context);
    }

    public RotateVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
