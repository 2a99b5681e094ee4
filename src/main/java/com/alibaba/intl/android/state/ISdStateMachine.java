/*
 * Abstract state machine that holds the Context its states read; subclasses implement begin, next
 * and end, report completion through OnEndListener and name a scene, while IBuilder assembles one
 * from a scene, states and a listener.
 */
package com.alibaba.intl.android.state;

import android.content.Context;

public abstract class ISdStateMachine {

    /**
     * Package-private, so only this constructor or code in this package sets it.
     */
    Context mContext;

    public abstract void begin();

    public abstract void next();

    public abstract void end();

    public abstract void setOnEndListener(OnEndListener onEndListener);

    public ISdStateMachine(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public interface OnEndListener {
        void onEnd();
    }

    public abstract String getScene();


    public abstract static class IBuilder {
        public abstract IBuilder setScene(String scene);

        public abstract IBuilder addState(ISdState state);

        public abstract IBuilder setOnEndListener(ISdStateMachine.OnEndListener onEndListener);

        public abstract ISdStateMachine build(Context context);
    }

}
