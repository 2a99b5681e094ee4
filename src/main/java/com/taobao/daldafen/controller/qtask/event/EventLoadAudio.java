/*
 * Reports the progress of an audio attachment: the file, its size and a state code from the eight
 * constants, from idle (1) to error (8).
 */
package com.taobao.daldafen.controller.qtask.event;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EventLoadAudio extends MsgRoot {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_DOWNLOADING = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_STOPPED = 7;
    public static final int STATE_ERROR = 8;

    /**
     * A plain int, so nothing here forces it to hold one of the STATE_ constants; listeners should
     * handle unknown values.
     */
    public int state;

    public boolean isSuccess;

    public RemoteFile audioFile;

    public long voiceSize;

    static {
        ReportUtil.by(260542570);
    }

}
