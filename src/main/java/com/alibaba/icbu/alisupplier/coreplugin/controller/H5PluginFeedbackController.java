/*
 * Runs plugin feedback calls on worker threads and reports each result as a MsgBus event.
 * saveFeedback posts a SaveFeedbackEvent whether the call succeeds or fails. getFeedbackDetail
 * posts a GetFeedbackDetailEvent with the detail JSON and its success flag.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginBizManager;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import org.json.JSONObject;

public class H5PluginFeedbackController {

    /**
     * 保存反馈
     *
     * @param userId
     */
    public void saveFeedback(final long userId, final String feedbackId, final int result,
            final String accessToken, final String topic, final String comments) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // feedbackId and topic must both be numeric. A parse or call failure is
                    // logged, and a SaveFeedbackEvent with a failed result is posted.
                    APIResult<Boolean> returnResult = PluginBizManager.savePluginFeedback(
                            Long.parseLong(feedbackId), userId, result, accessToken,
                            Long.parseLong(topic), comments);
                    MsgBus.postMsg(new SaveFeedbackEvent(returnResult));
                } catch (Exception e) {
                    LogUtil.e("H5PluginFeedbackController", e.getMessage(), e);
                    // A new result with status EXCEPTION is posted so that listeners still receive
                    // a SaveFeedbackEvent after a failure.
                    APIResult<Boolean> failed = new APIResult<Boolean>();
                    failed.setStatus(APIResult.Status.EXCEPTION);
                    MsgBus.postMsg(new SaveFeedbackEvent(failed));
                }
            }
        };

        ThreadManager.getInstance().submit(task, "H5PluginFeedbackController-saveFeedback", false);
    }

    /**
     * 获取反馈明细
     *
     * @param userId
     */
    public void getFeedbackDetail(final String feedbackId, final long userId) {
        // A blank id returns at once and posts no event, so a listener waiting for
        // GetFeedbackDetailEvent hears nothing.
        if (StringUtils.isBlank(feedbackId)) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // This task has no catch: a non-numeric feedbackId throws inside the task before
                // any event is posted.
                APIResult json = PluginBizManager.getPluginFeedbackDetail(userId,
                        Long.parseLong(feedbackId));
                MsgBus.postMsg(new GetFeedbackDetailEvent(json.getJsonResult(), json.isSuccess()));
            }
        };

        ThreadManager.getInstance().submit(task, "feedback", true);
    }

    public static class GetFeedbackDetailEvent extends MsgRoot {
        public JSONObject jsonObject = null;
        /**
         * Copies isSuccess from the API result; check it before reading jsonObject.
         */
        public boolean secuss = false;

        public GetFeedbackDetailEvent(JSONObject jsonObject, boolean secuss) {
            this.jsonObject = jsonObject;
            this.secuss = secuss;
        }
    }

    public static class SaveFeedbackEvent extends MsgRoot {
        public APIResult<Boolean> result = null;

        public SaveFeedbackEvent(APIResult<Boolean> result) {
            this.result = result;
        }
    }
}
