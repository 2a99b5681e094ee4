// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.view (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import com.alibaba.sdk.android.mediaplayer.model.VideoAspectRatio;

public class ResizableTextureView extends TextureView {
    private VideoAspectRatio videoAspectRatio;

    public ResizableTextureView(Context arg0) { super(arg0); }
    public ResizableTextureView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setVideoAspectRatio(VideoAspectRatio arg0) { this.videoAspectRatio = arg0; }
    public void setVideoSize(int arg0, int arg1) {}
}
