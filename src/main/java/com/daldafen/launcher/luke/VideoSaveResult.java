/*
 * Holds a video-save response as a single public string entity.
 */
package com.daldafen.launcher.luke;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class VideoSaveResult {

    public String entity;

    static {
        ReportUtil.by(-573657744);
    }
}
