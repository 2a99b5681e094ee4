package com.alibaba.hermes.cor;

import android.alibaba.support.func.AFunc1;

/**
 * One step of a chain of responsibility over a shared value. A step either hands the value on to
 * the next step with {@link #next}, or stops the chain with {@link #end}, which calls the end
 * action given to the constructor. The last step of a chain ends it when it calls next.
 */
public abstract class IBaseCorAction<T> {

    private final AFunc1<T> mEndAction;

    private IBaseCorAction<T> mNextAction;

    /**
     * True when this step stopped the chain through end, false when it handed the value on.
     */
    protected boolean isBlocked;

    public IBaseCorAction(AFunc1<T> endAction) {
        mEndAction = endAction;
    }

    public void setNextAction(IBaseCorAction<T> nextAction) {
        mNextAction = nextAction;
    }

    public IBaseCorAction<T> getNextAction() {
        return mNextAction;
    }

    public abstract void run(T value);

    /**
     * Whether the chain has to be waited for from this step on.
     */
    public abstract boolean needBlock(T value);

    public void next(T value) {
        isBlocked = false;
        if (mNextAction != null) {
            mNextAction.run(value);
        } else {
            end(value);
        }
    }

    public void end(T value) {
        isBlocked = true;
        if (mEndAction != null) {
            mEndAction.call(value);
        }
    }
}
