/*
 * Asks the server to check a list of message sync ids, either asynchronously through a listener or
 * synchronously, returning the raw MtopResponse. Both paths build the same request: sync ids,
 * business id, and a message type mapped from the caller's int code. They then create a
 * RemoteBusiness with the caller's login flag and attach the request object itself as context.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckRequest;
import com.taobao.tao.amp.remote.mtop.ampcheck.MtopTaobaoAmpImCheckResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class CheckMessageBusiness {
    private String TAG = "amp_sdk:CheckMessageBusiness";

    static {
        ReportUtil.reportClassLoad(-660110160);
    }

    public void checkMessagesAsync(List<String> syncIds, int messageType, boolean isLogin, String cookieId, IRemoteBaseListener listener) {
        AmpLog.info(TAG, "asyncAmpIMMessageCheck messageType: ", messageType, " | asyncAmpIMMessageCheck syncIdList: ", syncIds == null ? "null" : TextUtils.join(",", syncIds));
        // A null or empty list stops here with no request and no listener callback, so a caller
        // waiting on the listener hears nothing.
        if (syncIds == null || syncIds.isEmpty()) {
            return;
        }
        MtopTaobaoAmpImCheckRequest request = new MtopTaobaoAmpImCheckRequest();
        AmpSdkUtil.withBizId(request);
        request.setSyncIdList(syncIds);
        // 4: group message, 3: user message
        if (messageType == 4) {
            request.setMessageType(MessageType.group.code());
        } else if (messageType == 3) {
            request.setMessageType(MessageType.user.code());
        }
        // Codes other than 4 and 3 arrive here with no message type set. The isLogin flag is
        // forwarded through buildRemoteBusinessWithLogin.
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusinessWithLogin(cookieId, request, isLogin);
        remoteBusiness.registeListener(listener).reqContext(request);
        remoteBusiness.startRequest(MtopTaobaoAmpImCheckResponse.class);
    }

    public MtopResponse checkMessages(List<String> syncIds, int messageType, boolean isLogin, String cookieId) {
        AmpLog.info(TAG, "syncAmpIMMessageCheck messageType: ", messageType, " | asyncAmpIMMessageCheck syncIdList: ", syncIds == null ? "null" : TextUtils.join(",", syncIds));
        // Null or empty ids return null without a network call. Otherwise the unparsed response is
        // returned for the caller to convert.
        if (syncIds == null || syncIds.isEmpty()) {
            return null;
        }
        MtopTaobaoAmpImCheckRequest request = new MtopTaobaoAmpImCheckRequest();
        AmpSdkUtil.withBizId(request);
        request.setSyncIdList(syncIds);
        // 4: group message, 3: user message
        if (messageType == 4) {
            request.setMessageType(MessageType.group.code());
        } else if (messageType == 3) {
            request.setMessageType(MessageType.user.code());
        }
        RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusinessWithLogin(cookieId, request, isLogin);
        remoteBusiness.reqContext(request);
        return remoteBusiness.syncRequest();
    }
}
