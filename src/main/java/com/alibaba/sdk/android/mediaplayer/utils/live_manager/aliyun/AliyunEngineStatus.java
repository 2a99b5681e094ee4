// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.mediaplayer.utils.live_manager.aliyun;

import com.alivc.rtc.AliRtcEngine;

public class AliyunEngineStatus {
    public AliRtcEngine engine;
    public int status;

    public AliyunEngineStatus(AliRtcEngine arg0, int arg1) {}
}
