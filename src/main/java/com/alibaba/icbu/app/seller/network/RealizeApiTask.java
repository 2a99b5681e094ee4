/*
 * Runs an Ocean API call with token-bearing parameters and hands the parsed response or an error
 * to the delivery callback on the main thread. handleResult and sendErrorMsgToHandler wrap the
 * outcome in a RealizeTaskResult and post it to a shared handler bound to the main looper.
 * InternalHandler then calls finishSuccess or finishError on the task that sent it. Constructors
 * that omit the token type use type 4.
 */
package com.alibaba.icbu.app.seller.network;

import android.alibaba.member.sdk.pojo.OceanServerError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.network.ocean.OceanResponseParser;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;

import java.util.HashMap;

public class RealizeApiTask extends TokenApiTask<OceanServerResponse> {

    private static final int         MESSAGE_POST_RESULT       = 0x1;
    private static final int         MESSAGE_POST_RESULT_ERROR = 0x2;
    /**
     * Created lazily under the class lock and shared by every instance, so all outcomes go through
     * one main-thread queue.
     */
    private static InternalHandler   sHandler;

    public RealizeApiTask(String apiName, ResponseDelivery<OceanServerResponse> delivery) {
        this(apiName, null, delivery, 4);
    }

    public RealizeApiTask(String apiName, ResponseDelivery<OceanServerResponse> delivery, int tokenType) {
        this(apiName, null, delivery, tokenType);
    }

    public RealizeApiTask(String apiName, HashMap<String, String> param,
                          ResponseDelivery<OceanServerResponse> delivery) {
        this(apiName, param, delivery, 4);
    }

    public RealizeApiTask(String apiName, HashMap<String, String> param,
                          ResponseDelivery<OceanServerResponse> delivery, int tokenType) {
        super(apiName, param, new OceanResponseParser(), delivery, tokenType);
    }

    private static Handler getHandler() {
        synchronized (RealizeApiTask.class) {
            if (sHandler == null) {
                sHandler = new InternalHandler();
            }
            return sHandler;
        }
    }


    @Override
    protected void handleResult(OceanServerResponse result) {
        if (result == null) {
            // A null response becomes error code 22 with an empty message.
            sendErrorMsgToHandler(22, "");
        } else {
            // Any response code other than 200 counts as an error, even when the body parsed.
            if (result != null && result.getResponseCode() != 200) {

                String errorMsg = result.getError_message();
                int errorCode = result.getError_code();
                // Uses error_message, falling back to getErrorMsg when it is empty. The code falls
                // back to the response code when error_code is 0; for example, error_code 0 with
                // response code 500 delivers 500.
                errorMsg = TextUtils.isEmpty(errorMsg) ? result.getErrorMsg() : errorMsg;
                sendErrorMsgToHandler(errorCode == 0 ? result.getResponseCode() : errorCode, errorMsg);

            } else {
                Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new RealizeTaskResult(this, result));
                message.sendToTarget();
            }
        }
    }

    @Override
    protected void sendErrorMsgToHandler(int errorCode, String errorMsg) {
        // The error travels as an OceanServerError so that finishError can read the code and
        // message back out.
        OceanServerError oceanServerError = new OceanServerError();
        oceanServerError.setError_code(errorCode);
        oceanServerError.setError_message(errorMsg);
        Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT_ERROR, new RealizeTaskResult(this, oceanServerError));
        message.sendToTarget();
    }


    private void finishSuccess(Object result) {
        // With no delivery set, the outcome is dropped.
        if (delivery != null) {
            delivery.deliveryResult((OceanServerResponse) result);
        }
    }

    private void finishError(Object data) {
        if (delivery != null) {
            OceanServerError error = (OceanServerError)data;
            delivery.deliveryError(error.getError_code(), error.getError_message());
        }
    }

    /**
     * Pairs the task with its payload so the shared handler knows which task to finish; only
     * mData[0] is read.
     */
    static class RealizeTaskResult<Data> {
        final RealizeApiTask mTask;
        final Data[] mData;

        RealizeTaskResult(RealizeApiTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            RealizeTaskResult result = (RealizeTaskResult) msg.obj;
            // The message's what field selects success or error; any other value is ignored.
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.mTask.finishSuccess(result.mData[0]);
                    break;

                case MESSAGE_POST_RESULT_ERROR:
                    result.mTask.finishError(result.mData[0]);
                    break;
            }
        }
    }
}
