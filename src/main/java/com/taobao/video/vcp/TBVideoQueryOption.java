/*
 * Carries the settings for a video query: an enabled flag and a TBPlayInfoOption that chooses
 * which parts of the play information to include.
 */
package com.taobao.video.vcp;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.vcp.impl.TBPlayInfoOption;

/**
 *
 *
 * 视频查询选项
 */
public class TBVideoQueryOption {
    private boolean enabled;
    /**
     * Starts null, and enabled starts false, until the setters are called.
     */
    private TBPlayInfoOption playInfoOption;

    static {
        ReportUtil.by(-793816989);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TBPlayInfoOption getPlayInfoOption() {
        return playInfoOption;
    }

    public void setPlayInfoOption(TBPlayInfoOption playInfoOption) {
        this.playInfoOption = playInfoOption;
    }

}
