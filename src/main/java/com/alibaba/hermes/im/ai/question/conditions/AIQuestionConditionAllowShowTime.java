/*
 * Passes the chain only when the current time is strictly later than the allow-show time the
 * manager keeps for this user.
 */
package com.alibaba.hermes.im.ai.question.conditions;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ai.question.AIQuestionCallback;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;
import com.alibaba.hermes.im.ai.question.AIQuestionManager;

/**
 * 条件判定服务类：AI问一问允许显示时间判定
 */
public class AIQuestionConditionAllowShowTime extends AIQuestionCondition {
    public AIQuestionConditionAllowShowTime(String selfAliId,
                                            String cId, @NonNull AIQuestionHelper helper) {
        super(selfAliId, cId, helper);
    }

    @Override
    public void doCheck(@NonNull AIQuestionCallback callback) {
        long lastAllowShowTime = AIQuestionManager.getInstance(mSelfAliId).getAllowShowTime();
        // With an allow-show time of 1000 ms, a clock reading of 1000 gives no and 1001 gives yes.
        if (System.currentTimeMillis() > lastAllowShowTime) {
            callback.yes();
        } else {
            callback.no();
        }
    }
}
