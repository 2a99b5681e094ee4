/*
 * Fetches the message-box entrance list over MTOP in a background job. It hands the parsed Data,
 * or a failure, to a Callback through the MsgBus event bus. query() registers the controller on
 * the bus before submitting the job, so the event posted at the end of doQuery() can reach
 * onEventMainThread, and close() unregisters it. Each path through doQuery() ends by posting an
 * EntriesEvent, so the callback hears back after every query.
 */
package com.taobao.daldafen.icbu.im.conversation.list.entry;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.io.Closeable;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

class EntriesInfoController extends BaseController implements Closeable {

    private static final String TAG = "IcbuImModule";
    private final Callback mCallback;

    public EntriesInfoController(Callback callback) {
        mCallback = callback;
    }

    /**
     * Registration happens before the job is submitted, so the result event cannot be posted
     * before the controller is listening.
     */
    public void query() {
        MsgBus.register(this);
        submitJob("EntriesInfoController", new Runnable() {
            @Override
            public void run() {
                doQuery();
            }
        });
    }

    @Override
    public void close() {
        MsgBus.unregister(this);
    }

    /**
     * Posts an empty event, with neither data nor exception, when there is no current account, the
     * call fails, or the response has no data that parses. onEventMainThread turns that into
     * onError(null). Any Throwable, including a parse error, is posted as an exception event
     * instead.
     */
    private void doQuery() {
        try {
            JSONObject inner = new JSONObject();
            inner.put("versionCode", "10");
            JSONObject param = new JSONObject();
            param.put("api", "mtop.alibaba.messagebox.entrance.getMessageEntranceList");
            param.put("param", inner);
            param.put("ecode", "0");
            param.put("isHttps", "1");
            param.put("isSec", "0");
            param.put("post", "0");
            param.put("v", "1.0");
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
            if (account == null) {
                MsgBus.postMsg(new EntriesEvent());
                return;
            }
            // This is a synchronous request, which is why doQuery only runs inside the job that
            // query() submits.
            MtopResponse response = MtopWrapper.syncRequestMtop(account, param, true, true);
            if (response != null && response.isApiSuccess()) {
                JSONObject data = response.getDataJsonObject();
                if (data != null) {
                    LogUtil.d(TAG, "returned from getMessageEntranceList: ", data.toString());
                    Data candidate = JSON.parseObject(data.toString(), Data.class);
                    if (candidate != null) {
                        MsgBus.postMsg(new EntriesEvent(candidate));
                        return;
                    }
                }
            }
            MsgBus.postMsg(new EntriesEvent());
        } catch (Throwable e) {
            MsgBus.postMsg(new EntriesEvent(e));
        }
    }


    /**
     * An event with an exception, or with no object, goes to onError. Otherwise the object is cast
     * back to Data, which is the only type doQuery stores in it. Events are dropped when there is
     * no callback.
     */
    public void onEventMainThread(EntriesEvent e) {
        if (mCallback != null) {
            if (e.exception != null || e.getObj() == null) {
                mCallback.onError(e.exception);
            } else {
                mCallback.onData((Data) e.getObj());
            }
        }
    }

    /**
     * Carries Data through setObj, a Throwable, or nothing. The empty form reports a failure with
     * no exception.
     */
    private static class EntriesEvent extends MsgRoot {
        Throwable exception;

        public EntriesEvent() {

        }

        public EntriesEvent(Data data) {
            setObj(data);
        }

        public EntriesEvent(Throwable e) {
            exception = e;
        }
    }

    public interface Callback {
        void onData(Data data);

        void onError(Throwable e);
    }
}
