// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.view (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VideoCoverImageView extends ImageView {
    private int brokenImage;
    private int defaultImage;
    private int emptyImage;
    private int maxRequiredHeight;
    private int maxRequiredWidth;
    private String quality;

    public VideoCoverImageView(Context arg0) { super(arg0); }
    public VideoCoverImageView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public int getDefaultImage() {
        return defaultImage;
    }
    public void load(String arg0, Object arg1) {}
    public void noScale() {}
    public void setBrokenImage(int arg0) { this.brokenImage = arg0; }
    public void setDefaultImage(int arg0) { this.defaultImage = arg0; }
    public void setEmptyImage(int arg0) { this.emptyImage = arg0; }
    public void setMaxRequiredHeight(int arg0) { this.maxRequiredHeight = arg0; }
    public void setMaxRequiredWidth(int arg0) { this.maxRequiredWidth = arg0; }
    public void setQuality(String arg0) { this.quality = arg0; }
}
