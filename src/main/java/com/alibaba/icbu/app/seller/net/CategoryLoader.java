package com.alibaba.icbu.app.seller.net;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.alibaba.icbu.app.seller.activity.rfq.sdk.biz.BizRfq;
import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RfqFirstCategoryEntity;

/**
 * Loads the first-level RFQ categories off the main thread and hands them to a handler: the
 * message's obj is the category list, or null when the request failed. Cancelling (the wait
 * dialog's back key) drops an answer that has not yet come.
 */
public class CategoryLoader implements DialogInterface.OnCancelListener {
    private volatile boolean cancelled;

    public CategoryLoader(Context context) {
    }

    public void requestFirstCategories(final Handler handler, final int what) {
        cancelled = false;
        new Thread("rfq-first-categories") {
            @Override
            public void run() {
                Object categories = null;
                try {
                    RfqFirstCategoryEntity entity = BizRfq.getInstance().getRfqFirstCategory();
                    if (entity != null && entity.resultList != null) {
                        categories = entity.resultList;
                    }
                } catch (Exception e) {
                    categories = null;
                }
                if (!cancelled) {
                    handler.sendMessage(Message.obtain(handler, what, categories));
                }
            }
        }.start();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel();
    }
}
