// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.view (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import com.alibaba.sdk.android.mediaplayer.model.VideoSegmentInfo;
import java.util.List;

public class VideoSegmentMarkSeekBar extends SeekBar {
    private List<VideoSegmentInfo> videoSegmentInfo;

    public VideoSegmentMarkSeekBar(Context arg0) { super(arg0); }
    public VideoSegmentMarkSeekBar(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setVideoSegmentInfo(List<VideoSegmentInfo> arg0) { this.videoSegmentInfo = arg0; }
}
