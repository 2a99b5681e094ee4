/*
 * Posts a HintEvent in the current process. When isFromClient is set, it also relays the event
 * across processes as a Parcelable under "he" inside a RemoteApi. The main process relays to the
 * message center process, and the message center process relays to clients. Any other process only
 * dispatches locally.
 */
package com.taobao.daldafen.hint;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.mc.MCChannelClientProxy;
import com.alibaba.icbu.alisupplier.mc.MCServerScheduler;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.utils.ProcessUtils;

public class HintProxy {
    public static void postHintEvent(HintEvent event, boolean isFromClient) {
        if (null == event) {
            return;
        }
        // Local dispatch always happens first, whatever the value of isFromClient.
        HintManager.getInstance().postHintEvent(event);

        if (isFromClient) {
            Bundle b = new Bundle();
            b.putParcelable("he", event);
            if (ProcessUtils.isMainProcess()) {
                //主进程，只向服务端进程转发
                RemoteApi remoteApi = new RemoteApi();
                remoteApi.setType("MCBasic");
                remoteApi.setApi(2);
                remoteApi.setParams(b);
                MCChannelClientProxy.getInstance().invokeServerApi(remoteApi);
            } else if (ProcessUtils.isMessageCenterProcess()) {
                //服务端进程，只向客户端发送
                RemoteApi remoteApi = new RemoteApi();
                remoteApi.setType("ClientBasic");
                remoteApi.setApi(1);
                remoteApi.setParams(b);
                MCServerScheduler.getInstance().invokeClientApi(remoteApi);
            }
        }
    }
}
