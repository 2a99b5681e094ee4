/*
 * Runs a Runnable on a named thread and gives it a Linux nice value. The value is applied from
 * inside the thread when it starts, or later by setNiceValue once the OS thread id is known.
 */
package com.taobao.daldafen.android.newrainbow.base.util;

import android.os.Process;

public class BaseThread extends Thread {

    private int niceValue = -999999;

    private int osTId = -1;


    public BaseThread(String threadName, Runnable communicationHandler, int niceValue) {
        super(communicationHandler, threadName);
        this.niceValue = niceValue;
    }

    /**
     * Until run records the thread id, osTId is -1, so the value is only stored and is applied
     * when run starts. It is not range-checked here.
     */
    public void setNiceValue(int value) {
        this.niceValue = value;
        if (osTId > 0) {
            Process.setThreadPriority(osTId, niceValue);
        }
    }

    @Override
    public void run() {
        osTId = Process.myTid();

        // Accepts -19 to 19. The value -20 and the default sentinel are skipped.
        if (niceValue > -20 && niceValue <= 19) { // valid system priority.
            Process.setThreadPriority(niceValue);
        }

        super.run();
    }
}
