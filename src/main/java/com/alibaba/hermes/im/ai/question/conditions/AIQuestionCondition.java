/*
 * Base of a chain of checks that decide whether to show the AI question prompt. Each condition
 * runs doCheck with a shared callback. A yes passes control to the next condition linked by
 * setNextCondition, or, at the end of the chain, to the helper's onConditionsYes. A no stops the
 * chain at once and reports onConditionsNo. Links must be set before check is called on the first
 * condition.
 */
package com.alibaba.hermes.im.ai.question.conditions;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ai.question.AIQuestionCallback;
import com.alibaba.hermes.im.ai.question.AIQuestionHelper;

/**
 * AI问一问抽象判定条件
 */
public abstract class AIQuestionCondition {
    protected final String mCId;
    protected final String mSelfAliId;
    private final AIQuestionHelper mHelper;
    private AIQuestionCondition mNextCondition;
    private final AIQuestionCallback mConditionCallback = new AIQuestionCallback() {
        @Override
        public void yes() {
            // Later conditions run only after every earlier one has said yes.
            if (mNextCondition != null) {
                mNextCondition.check();
            } else {
                if (mHelper != null) {
                    mHelper.onConditionsYes();
                }
            }
        }

        @Override
        public void no() {
            if (mHelper != null) {
                mHelper.onConditionsNo();
            }
        }
    };

    public AIQuestionCondition(String selfAliId, String cId, AIQuestionHelper helper) {
        mSelfAliId = selfAliId;
        mCId = cId;
        mHelper = helper;
    }

    /**
     * 插入一个条件
     *
     * @param condition 条件
     */
    public void setNextCondition(AIQuestionCondition condition) {
        this.mNextCondition = condition;
    }

    /**
     * 开始检测条件
     */
    public void check() {
        doCheck(mConditionCallback);
    }

    public abstract void doCheck(@NonNull AIQuestionCallback callback);

    public AIQuestionHelper getHelper() {
        return mHelper;
    }

}
