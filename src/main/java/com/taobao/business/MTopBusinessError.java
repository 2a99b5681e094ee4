/*
 * Holds the gateway response that a failed call ended with, fixed when the error is built, and
 * turns it into a one-line text of its api, return code and message.
 */
package com.taobao.business;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * A failed gateway call: the response it ended with (null when none came).
 */
public class MTopBusinessError {

    private final MtopResponse mMtopResponse;

    public MTopBusinessError(MtopResponse mtopResponse) {
        mMtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mMtopResponse;
    }

    @Override
    public String toString() {
        // A null response gives a fixed text instead of calling getters on null.
        if (mMtopResponse == null) {
            return "MTopBusinessError{no response}";
        }
        return "MTopBusinessError{api=" + mMtopResponse.getApi() + ", retCode=" + mMtopResponse.getRetCode()
                + ", retMsg=" + mMtopResponse.getRetMsg() + "}";
    }
}
