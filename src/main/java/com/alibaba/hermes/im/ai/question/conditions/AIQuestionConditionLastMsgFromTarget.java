/*
 * Passes the chain when the message helper reports that the last message came from the other
 * party, and fails it otherwise. On a pass it also asks whether the user's own message count is
 * under a border, then sends an ai_question_trigger event with the bucket name and that answer.
 * This tracking never changes the chain's outcome.
 */
package com.alibaba.hermes.im.ai.question.conditions;

import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ai.question.AIQuestionCallback;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.openatm.util.ImUtils;

/**
 * 条件判定服务类：AI问一问，最后一条消息来自对方的消息
 */
public class AIQuestionConditionLastMsgFromTarget extends AIQuestionCondition {
    public AIQuestionConditionLastMsgFromTarget(String selfAliId,
                                                String cId, @NonNull AIQuestionHelper helper) {
        super(selfAliId, cId, helper);
    }

    @Override
    public void doCheck(@NonNull AIQuestionCallback callback) {
        getHelper().getMsgHelper().getIsLastMsgFromTarget(new AIQuestionCallback() {
            @Override
            public void yes() {
                getHelper().getMsgHelper().getIsSelfMsgCntLessThanBorder(new AIQuestionCallback() {
                    @Override
                    public void yes() {
                        ImUtils.monitorUT(
                                "ai_question_trigger", new TrackMap("bucket", getHelper().getBucket().name())
                                        .addMap("isBuyerMsgLess15", true)
                        );
                    }

                    @Override
                    public void no() {
                        ImUtils.monitorUT(
                                "ai_question_trigger", new TrackMap("bucket", getHelper().getBucket().name())
                                        .addMap("isBuyerMsgLess15", false)
                        );
                    }
                });
                // This runs right after the count query is started and does not depend on its
                // answer, so the chain continues however the tracking resolves.
                callback.yes();
            }

            @Override
            public void no() {
                callback.no();
            }
        });
    }
}
