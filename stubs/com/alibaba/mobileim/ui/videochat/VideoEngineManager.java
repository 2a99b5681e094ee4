// Stand-in for the OpenIM (mobileim) SDK: VideoEngineManager, written from what the program's callers use.
package com.alibaba.mobileim.ui.videochat;

public class VideoEngineManager {
    public static com.alibaba.mobileim.ui.videochat.VideoEngineManager getInstance() { return VideoEngineManagerHolder.INSTANCE; }
    public String getTargetId() { return null; }

    private static final class VideoEngineManagerHolder {
        static final VideoEngineManager INSTANCE = new VideoEngineManager();
    }
}
