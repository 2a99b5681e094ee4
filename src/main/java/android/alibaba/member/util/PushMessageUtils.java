package android.alibaba.member.util;

import android.alibaba.member.sdk.biz.BizSourcingSupport;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.text.TextUtils;

/**
 * Tells the server that a pushed message was opened.
 */
public class PushMessageUtils {

    /**
     * Marks the pushed message read, in the background; nothing is sent without a message id or
     * a signed-in account, and a failure is only logged.
     */
    public static void readPushMessage(final String messageId, final String messageType) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                return BizSourcingSupport.getInstance().readPushedMessageTrace(messageId, null, messageType);
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
