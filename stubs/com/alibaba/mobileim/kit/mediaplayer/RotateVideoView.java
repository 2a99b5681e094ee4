// Stand-in for the OpenIM (mobileim) SDK: RotateVideoView, written from what the program's callers use.
package com.alibaba.mobileim.kit.mediaplayer;

public class RotateVideoView {
    private int mVisibility;

    public void setVisibility(int arg0) { mVisibility = arg0; }
}
