/*
 * Provides ten independent one-shot signals, each guarded by its own lock object. signal(i) raises
 * flag i and wakes one waiter. wait(i) blocks until flag i is raised and then lowers it again,
 * consuming the signal. A signal sent before the wait stays pending, so the two calls may come in
 * either order.
 */
package com.alibaba.mobileim.vchat.utils;

@Deprecated
public class WaitFor {

    /**
     * Sized to match WAIT_FOR_MAX_THRESHOLD. wait and signal throw on indexes outside 0–9, while
     * isAvailavle returns false for them.
     */
    private Object[] mAvailableLocks = {null, null, null, null, null, null, null, null, null, null};
    private boolean[] mAvailableValue = {false, false, false, false, false, false, false, false, false, false};

    public static final int WAIT_FOR_CHANNEL_CREATED = 0;
    public static final int WAIT_FOR_SINGAL_AVAILABLE = 1;

    private static final int WAIT_FOR_MAX_THRESHOLD = 10;

    public WaitFor() {
        for (int i = 0; i < WAIT_FOR_MAX_THRESHOLD; i++) {
            mAvailableLocks[i] = new Object();
        }
    }

    /**
     * Overloads Object.wait by signature only. An interrupt is logged and the loop keeps waiting,
     * so interrupting the thread never ends the wait early.
     */
    public void wait(int waitFor) {
        synchronized (mAvailableLocks[waitFor]) {
            while (mAvailableValue[waitFor] == false) {
                try {
                    mAvailableLocks[waitFor].wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mAvailableValue[waitFor] = false;
        }
    }

    public void signal(int waitFor) {
        synchronized (mAvailableLocks[waitFor]) {
            mAvailableValue[waitFor] = true;
            // Because wait lowers the flag before returning, one signal releases at most one
            // waiting thread.
            mAvailableLocks[waitFor].notify();
        }
    }

    public boolean isAvailavle(int waitFor) {
        if(waitFor >=0 && waitFor < mAvailableValue.length){
            return mAvailableValue[waitFor];
        }
        return false;
    }

}
