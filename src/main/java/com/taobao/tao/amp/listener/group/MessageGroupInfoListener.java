/*
 * Delivers the outcome of a group-info request to listeners that extend IAmpCallbackListener. Each
 * Inner method asks RequestManager.finishRequestProcess for the listeners recorded against this
 * request and passes the result to every one that is a MessageGroupInfoListener. When no listeners
 * come back, only this instance's own callback runs. Subclasses supply the two abstract callbacks.
 */
package com.taobao.tao.amp.listener.group;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.core.requestmanager.IAmpCallbackListener;
import com.taobao.tao.amp.core.requestmanager.RequestManager;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.utils.AmpLog;

import java.util.List;

/**
 * 消息中心Group对象监听器
 */
public abstract class MessageGroupInfoListener extends IAmpCallbackListener {

    public final static String TAG = "MessageGroupInfoListener";

    static {
        ReportUtil.by(357704186);
    }

    public void onGetGroupInfoSuccessInner(List<Group> groups) {
        //通过查找内部请求记录，来派发一次广播
        List<IAmpCallbackListener> ls = RequestManager.finishRequestProcess(this);
        // A null or empty list means no recorded fan-out, so the else branch reports only to this
        // listener. An exception thrown by one listener is logged at info level and the loop goes
        // on to the next.
        if (ls != null && ls.size() > 0) {
            for (IAmpCallbackListener l : ls) {
                if (l instanceof MessageGroupInfoListener) {
                    try {
                        ((MessageGroupInfoListener) l).onGetGroupInfoSuccess(groups);
                    } catch (Exception e) {
                        AmpLog.i(TAG, e);
                    }
                }
            }
        } else {
            onGetGroupInfoSuccess(groups);
        }
    }

    /**
     * Empty by default and not called by either Inner method here; subclasses may override it.
     */
    public void onGetGroupInfoRefresh(List<Group> groups) {

    }

    /**
     * Uses the same dispatch as the success path, passing the error code and message through
     * unchanged.
     */
    public void onGetGroupInfoFailedInner(String code, String msg) {
        List<IAmpCallbackListener> ls = RequestManager.finishRequestProcess(this);
        if (ls != null && ls.size() > 0) {
            for (IAmpCallbackListener l : ls) {
                if (l instanceof MessageGroupInfoListener) {
                    try {
                        ((MessageGroupInfoListener) l).onGetGroupInfoFailed(code, msg);
                    } catch (Exception e) {
                        AmpLog.i(TAG, e);
                    }
                }
            }
        } else {
            onGetGroupInfoFailed(code, msg);
        }
    }

    /**
     * @param code Code
     * @param msg  Message
     */
    public abstract void onGetGroupInfoFailed(String code, String msg);

    /**
     * @param groups Groups
     */
    public abstract void onGetGroupInfoSuccess(List<Group> groups);
}
