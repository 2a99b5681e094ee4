package com.obravex.permission;

/** Answer of the user to the explanation shown before a permission is asked again. */
public interface RationaleCallBack {
    /** Go on and ask the system. */
    void continueCheck();

    /** Don't ask; report the current state. */
    void interruptCheck();
}
