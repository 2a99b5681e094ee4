/*
 * Delivers the outcome of a group-member lookup, a map of ContactInGroup keyed by Long, to
 * callback listeners. Each Inner method asks RequestManager.finishRequestProcess for the listeners
 * recorded against this request and calls every one that is a MessageGroupUserInfoListener. When
 * the list is null or empty, only this instance's own abstract callback is called.
 */
package com.taobao.tao.amp.listener.group;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.requestmanager.IAmpCallbackListener;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.List;
import java.util.Map;

public abstract class MessageGroupUserInfoListener extends IAmpCallbackListener {

    public final static String TAG = "MessageGroupUserInfoListener";

    static {
        ReportUtil.by(-1477702299);
    }

    public void onGetGroupUserInfoSuccessInner(Map<Long, ContactInGroup> userinfos) {
        //通过查找内部请求记录，来派发一次广播
        List<IAmpCallbackListener> ls = RequestManager.finishRequestProcess(this);
        // Listeners of any other IAmpCallbackListener subtype are skipped. An exception from one
        // listener is logged at info level, so the remaining listeners still get the map.
        if (ls != null && ls.size() > 0) {
            for (IAmpCallbackListener l : ls) {
                if (l instanceof MessageGroupUserInfoListener) {
                    try {
                        ((MessageGroupUserInfoListener) l).onGetGroupUserInfoSuccess(userinfos);
                    } catch (Exception e) {
                        AmpLog.i(TAG, e);
                    }
                }
            }
        } else {
            onGetGroupUserInfoSuccess(userinfos);
        }
    }

    /**
     * Follows the same fan-out as the success path, but the failure carries only a message, with
     * no separate code.
     */
    public void onGetGroupUserInfoFailedInner(String msg) {
        List<IAmpCallbackListener> ls = RequestManager.finishRequestProcess(this);
        if (ls != null && ls.size() > 0) {
            for (IAmpCallbackListener l : ls) {
                if (l instanceof MessageGroupUserInfoListener) {
                    try {
                        ((MessageGroupUserInfoListener) l).onGetGroupUserInfoFailed(msg);
                    } catch (Exception e) {
                        AmpLog.i(TAG, e);
                    }
                }
            }
        } else {
            onGetGroupUserInfoFailed(msg);
        }
    }

    /**
     * @param msg Message
     */
    public abstract void onGetGroupUserInfoFailed(String msg);

    /**
     * @param userinfos UserInfos
     */
    public abstract void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> userinfos);
}
