/*
 * Runs a queue of child flows on the main thread, one poll per posted message. dispatchFLow takes
 * the next flow: in sequential mode it waits for that flow's code and continues unless intercept
 * claims the code; in parallel mode it starts the flow and moves on at once. An empty queue
 * reports code 2 and a cancel reports code 8 through the callback stored by handle. handle
 * therefore has to be called before dispatching for those codes to be delivered.
 */
package com.alibaba.hermes.im.conversation;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public abstract class AbstractConversationFlow implements IConversationFlow {
    protected static final String TAG = "PreLoadFlow";
    protected final Queue<IConversationFlow> flows = new LinkedList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isCanceled;
    private IConversationHandleCallback mConversationHandleCallback;
    private boolean parallel;

    public void callback(int code) {
        if (mConversationHandleCallback != null) {
            mConversationHandleCallback.callback(code);
        }
    }

    @Override
    public void cancel() {
        // The flag set here makes the next posted dispatch report 8 instead of polling; draining
        // the queue cancels every pending child.
        isCanceled = true;
        IConversationFlow flow;
        while ((flow = flows.poll()) != null) {
            flow.cancel();
        }
    }

    public void addFlow(IConversationFlow flow) {
        flows.add(flow);
    }

    public void dispatchFLow() {
        mHandler.post(() -> {
            if (isCanceled) {
                // canceled
                callback(8);
                return;
            }
            IConversationFlow flow = flows.poll();
            if (flow != null) {
                if (parallel) {
                    // Parallel children get a null callback, so their completion codes are never
                    // seen by this flow.
                    flow.handle(null);
                    dispatchFLow();
                } else {
                    flow.handle((code) -> {
                        // A subclass returning true from intercept stops the chain, and no further
                        // flow or final code 2 follows.
                        if (!intercept(code)) {
                            dispatchFLow();
                        }
                    });
                }
            } else {
                // all flows dispatched
                callback(2);
            }
        });
    }

    @Override
    public void handle(IConversationHandleCallback callback) {
        mConversationHandleCallback = callback;
    }

    public boolean intercept(int code) {
        return false;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }
}
