package com.alibaba.icbu.cloudmeeting.inner.control;

/**
 * What a SignalVerifyStrategy found: whether the signal may be handled and, if not, why.
 */
public class VerifyResult {

    public final boolean isValid;

    public final String errorMsg;

    public VerifyResult(boolean isValid) {
        this(isValid, null);
    }

    public VerifyResult(boolean isValid, String errorMsg) {
        this.isValid = isValid;
        this.errorMsg = errorMsg;
    }
}
