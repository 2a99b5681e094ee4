/*
 * Broadcasts recording status over the app message bus as SoundEvent objects. ChattingRecorder
 * posts 0 when a start is requested and 1 when a stop or cancel is requested.
 */
package com.taobao.daldafen.common.sound;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class SoundCommonHelper {

    static {
        ReportUtil.by(-531664783);
    }

    /**
     * 发送录音状态事件
     *
     * @param i status状态0：start，1：finish
     */
    public static void postStatus(int i) {
        SoundEvent event = new SoundEvent();
        event.setStatus(i);
        MsgBus.postMsg(event);
    }

    public static class SoundEvent extends MsgRoot {
        /**
         * Set by postStatus; the recorder sends only 0 or 1.
         */
        private int status;

        static {
            ReportUtil.by(-1757898498);
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
