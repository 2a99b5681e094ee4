/*
 * Sends control commands to a search screen by broadcast. Each helper wraps a command in a
 * Serializable EventController and attaches it under KEY_CTL_CMD to an intent with the fixed
 * ACTION. Delivery is restricted to this app's package, and receivers read the extra and switch on
 * cmd.
 */
package com.alibaba.icbu.alisupplier.api.search;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;

import java.io.Serializable;

public class CommonSearch {


    public static final String KEY_BIZ = "kb";
    public static final String KEY_NET = "knet";
    public static final String KEY_KEY = "ksearch";
    public static final String KEY_BACK = "back";
    public static final String KEY_CTL_CMD = "cm";

    /**
     * Serializable so it can travel as an intent extra. The code here sets param only for
     * CMD_UPDATE_KEYWORD.
     */
    public static class EventController implements Serializable {
        public static final String ACTION = "com.taoba.daldafen.search.ctl";
        public static final int CMD_CLOSE = 1;
        public static final int CMD_UPDATE_KEYWORD = 2;

        public int cmd;
        public String param;
    }

    public static void close(Context context) {
        EventController evt = new EventController();
        evt.cmd = EventController.CMD_CLOSE;
        Intent intent = new Intent(EventController.ACTION);
        // Limits receivers to the app's own package, which is taken from AppContext rather than
        // from the context argument.
        intent.setPackage(AppContext.getInstance().getContext().getPackageName());
        intent.putExtra(KEY_CTL_CMD, evt);
        context.sendBroadcast(intent);
    }

    /**
     * Follows the same path as close, but with cmd 2 and the keyword in param. A null keyword is
     * sent as is.
     */
    public static void updateKeyword(Context context, String keyword) {
        EventController evt = new EventController();
        evt.cmd = EventController.CMD_UPDATE_KEYWORD;
        evt.param = keyword;
        Intent intent = new Intent(EventController.ACTION);
        intent.setPackage(AppContext.getInstance().getContext().getPackageName());
        intent.putExtra(KEY_CTL_CMD, evt);
        context.sendBroadcast(intent);
    }

}
