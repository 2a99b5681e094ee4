package com.alibaba.intl.android.network.http2.stuff;

/**
 * The vote of the throwable handlers on a failed request: retry it or give up.
 */
public class RetryOrStuff {

    private boolean mShouldRetry;

    public void setShouldRetry(boolean shouldRetry) {
        mShouldRetry = shouldRetry;
    }

    public boolean shouldRetry() {
        return mShouldRetry;
    }
}
