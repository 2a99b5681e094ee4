package com.alibaba.hermes.im.ai.question.conditions;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ai.question.AIQuestionCallback;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;

/**
 * Passes while the own messages of the conversation are at most the border count.
 */
public class AIQuestionConditionSelfMsgCntLessThanBorder extends AIQuestionCondition {

    public AIQuestionConditionSelfMsgCntLessThanBorder(String selfAliId,
                                                       String cId, @NonNull AIQuestionHelper helper) {
        super(selfAliId, cId, helper);
    }

    @Override
    public void doCheck(@NonNull AIQuestionCallback callback) {
        getHelper().getMsgHelper().getIsSelfMsgCntLessThanBorder(callback);
    }
}
