/*
 * `Handler` base class that sends each message through `MessageHelper.process` using the
 * constructor's context, which must be an `Activity`. When `process` returns true it calls
 * `doHandleSuccess`; otherwise it calls `doHandleFailOrCancel`.
 */
package com.alibaba.icbu.app.seller.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * base handler, passes each message through MessageHelper before the template methods
 *
 */
public abstract class MessageHelperHandler extends Handler {

    private Context context;

    public MessageHelperHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (MessageHelper.process(msg, context)) {
            doHandleSuccess(msg);
        } else {
            doHandleFailOrCancel(msg);
        }
    }

    public abstract void doHandleSuccess(Message msg);
    public abstract void doHandleFailOrCancel(Message msg);
}
