package com.alibaba.intl.android.container.base;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

/**
 * A native page that a container page (script or Flutter) runs in, and whose back press the
 * container page may take over ("hook"). While hooked, a back press goes to doInterceptBackPressed;
 * doHostReallyBackPressed performs the page's own back.
 */
public interface IContainerNavigatorBase {

    boolean getEnableHookNativeBack(Context context);

    void setEnableHookNativeBack(Context context, boolean enable);

    void doInterceptBackPressed(Context context);

    void doHostReallyBackPressed();

    /**
     * Told that the container page closes the page itself; nothing by default.
     */
    default void beforeFinish() {
    }

    /**
     * The shared take-over of a hooked back press: the container pages get the event
     * "nativeBackPressed" on the container's event channel (the local "ContainerEventCenter"
     * broadcast, with the page's class as data) and close or navigate as they decide.
     */
    static void interceptBackPressed(IContainerNavigatorBase host, Context context) {
        JSONObject data = new JSONObject();
        data.put("page", host.getClass().getName());
        Intent intent = new Intent("ContainerEventCenter");
        intent.putExtra("name", "nativeBackPressed");
        intent.putExtra("data", data.toJSONString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
