/*
 * Send callback that turns the result into an EventShareIM on the default EventBus: true on
 * success, or false on error after logging. Progress reports are ignored.
 */
package com.taobao.qianniu.module.im.biz.openim;

import com.alibaba.icbu.alisupplier.api.im.EventShareIM;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;

import de.greenrobot.event.EventBus;

public class SendIMMsgCallback implements IWxCallback {

    @Override
    public void onSuccess(Object... result) {
        EventBus.getDefault().post(new EventShareIM(true));
    }

    @Override
    public void onError(int code, String info) {
        // The code and the info are joined with no separator, e.g. code 7 and "timeout" log "send
        // ww msg failed, 7timeout".
        WxLog.e("SendIMMsgCallback", "send ww msg failed, " + code + info);
        EventBus.getDefault().post(new EventShareIM(false));
    }

    @Override
    public void onProgress(int progress) {

    }
}
