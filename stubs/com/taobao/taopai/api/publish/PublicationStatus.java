/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.publish): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.publish;

/** How far a publication got: progress in percent, whether it ended, and the error if it failed. */
public class PublicationStatus {
    public int getProgress() {
        return 0;
    }

    public boolean isFinished() {
        return false;
    }

    public Throwable getError() {
        return null;
    }
}
