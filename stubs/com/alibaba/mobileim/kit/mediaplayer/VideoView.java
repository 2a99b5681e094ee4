// Stand-in for the OpenIM (mobileim) SDK: VideoView, written from what the program's callers use.
package com.alibaba.mobileim.kit.mediaplayer;

public class VideoView {
    private int mVisibility;

    public void setVisibility(int arg0) { mVisibility = arg0; }
}
