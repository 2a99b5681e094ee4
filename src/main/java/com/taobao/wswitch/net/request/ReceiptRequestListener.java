package com.taobao.wswitch.net.request;

import com.taobao.wswitch.model.ReceiptInfo;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.ReceiptUtil;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Hears the answer to a receipt: a receipt the server did not take is kept, and goes with the
 * next config request.
 */
class ReceiptRequestListener extends DefaultMtopCallback {
    private final ReceiptInfo receiptInfo;

    ReceiptRequestListener(ReceiptInfo receiptInfo) {
        this.receiptInfo = receiptInfo;
    }

    @Override
    public void onFinished(MtopFinishEvent event, Object context) {
        super.onFinished(event, context);
        MtopResponse response = event == null ? null : event.getMtopResponse();
        if (response != null && response.isApiSuccess()) {
            return;
        }
        LogUtil.Logw("ConfigContainer", "receipt not accepted, kept for the next request:" + receiptInfo);
        ReceiptUtil.addReceipt(receiptInfo);
    }
}
