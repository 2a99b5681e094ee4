/*
 * Abstract state bound to an ISdStateMachine through setStateMachine; subclasses supply onEnter,
 * onProcess and exit, and reach the machine's Context or move it on through that shared reference.
 */
package com.alibaba.intl.android.state;

import android.content.Context;

public abstract class ISdState {

    private ISdStateMachine mMachine;

    public abstract void onProcess();

    public abstract boolean onEnter();

    public abstract void exit(boolean success);

    public final ISdStateMachine getStateMachine() {
        return mMachine;
    }

    /**
     * Returns null until setStateMachine has been called.
     */
    public Context getContext() {
        if (getStateMachine() != null) {
            return getStateMachine().getContext();
        }
        return null;
    }

    public final void setStateMachine(ISdStateMachine machine) {
        this.mMachine = machine;
    }

    /**
     * Does nothing when no machine is set.
     */
    public final void next() {
        if (getStateMachine() != null) {
            getStateMachine().next();
        }
    }
}
