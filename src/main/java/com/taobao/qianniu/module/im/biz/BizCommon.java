/*
 * Sends IM-related requests through an ApiCommon worker and turns each response wrapper into a
 * boolean or a model object, all from one lazily created instance. Each @WorkerThread method makes
 * a blocking call and throws when the wrapper is null or the API reports failure, so callers must
 * run it off the main thread and catch exceptions; only utdidConflictDetect swallows failure and
 * answers false.
 */
package com.taobao.qianniu.module.im.biz;

import android.alibaba.member.base.MemberInterface;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.taobao.qianniu.module.im.biz.api.ApiCommon;
import com.taobao.qianniu.module.im.biz.api.ApiCommon_ApiWorker;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionConfirmModel;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionInquiryModel;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BizCommon {

    /**
     * Shared by every method; because the class is a singleton, all callers go through this one
     * worker instance.
     */
    private final ApiCommon mApiCommon = new ApiCommon_ApiWorker();

    /**
     * Returns true only when the data object's "object" field is the String "true"; a Boolean
     * true, a missing field or a null data object all give false, while a null or failed response
     * throws MtopException carrying the ret code and message.
     */
    @WorkerThread
    public boolean feedbackSubmit(String accountId, String sellerId, String msg, String imgUrls) throws Exception {
        MtopResponseWrapper wrapper = mApiCommon.feedbackSubmit(accountId, sellerId, "content", "offlineFeedback", msg, imgUrls);
        boolean result = false;
        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }

        if (!wrapper.isApiSuccess()) {
            throw new MtopException(wrapper.getRetCode(), wrapper.getRetMsg());
        }

        JSONObject dataJsonObject = wrapper.getDataJsonObject();
        if (dataJsonObject == null) {
            return false;
        }

        Object object = dataJsonObject.opt("object");
        if (object instanceof String) {
            result = "true".equals(object);
        }
        return result;
    }

    /**
     * Failure is reported as a plain Exception whose message joins ret code and message with a
     * full-width colon, unlike requestTransferDetail, which uses an ASCII colon; the literal
     * arguments are the same on every call and only appKey, buyerNick and canGiveServer vary.
     */
    @WorkerThread
    public CLTransferToReceptionModel requestCustomOwner(String appKey, String buyerNick, boolean canGiveServer) throws Exception {
        MtopResponseWrapper wrapper = mApiCommon.requestCustomOwner(appKey, buyerNick, "10", "true", "0", canGiveServer, "1", "10");
        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }
        if (wrapper.isApiSuccess()) {
            return wrapper.parseResponseDataAsObject(CLTransferToReceptionModel.class);
        } else {
            throw new Exception(wrapper.getRetCode() + "：" + wrapper.getRetMsg());
        }
    }

    @WorkerThread
    public CLTransferToReceptionConfirmModel requestTransferConfirm(String appKey, String buyerLongNick,
                                                                    String tId, String transferType, String sellerId,
                                                                    String buyerAppKey) throws Exception {
        MtopResponseWrapper wrapper = mApiCommon.requestTransferConfirm(appKey, buyerLongNick, tId, transferType, sellerId, buyerAppKey);
        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }
        if (wrapper.isApiSuccess()) {
            // Parses the data object's JSON text with fastjson rather than with the wrapper's own
            // parser, which the sibling methods use.
            return JSON.parseObject(wrapper.getDataJsonObject().toString(), CLTransferToReceptionConfirmModel.class);
        } else {
            throw new MtopException(wrapper.getRetCode(), wrapper.getRetMsg());
        }
    }

    @WorkerThread
    public CLTransferToReceptionInquiryModel requestTransferDetail(String appKey, String sellerId, String tId) throws Exception {
        MtopResponseWrapper wrapper = mApiCommon.requestTransferDetail(appKey, sellerId, tId);
        if (wrapper == null) {
            throw new MtopException("response_is_null");
        }
        if (wrapper.isApiSuccess()) {
            return wrapper.parseResponseDataAsObject(CLTransferToReceptionInquiryModel.class);
        } else {
            throw new Exception(wrapper.getRetCode() + ":" + wrapper.getRetMsg());
        }
    }

    public boolean utdidConflictDetect() throws MtopException, JSONException {
        String currentAccountAlid = MemberInterface.getInstance().getCurrentAccountAlid();
        if (TextUtils.isEmpty(currentAccountAlid)) {
            return false;
        }
        MtopResponseWrapper wrapper = mApiCommon.utdidConflictDetect(currentAccountAlid);
        if (wrapper != null && wrapper.isApiSuccess()) {
            JSONObject dataObject = wrapper.getDataJsonObject();
            if (dataObject != null) {
                // org.json's get throws JSONException when "result" is absent, and that exception
                // reaches the caller instead of yielding false.
                return "Conflict".equals(dataObject.get("result"));
            }
        }
        return false;
    }


    // singleton start
    private BizCommon() {
    }

    /**
     * The JVM initializes SingletonHolder once, on the first call here, so the instance is built
     * lazily and exactly once without explicit locking.
     */
    public static BizCommon getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final BizCommon INSTANCE = new BizCommon();

        private SingletonHolder() {
        }
    }
    // singleton end

}
