package com.alibaba.openatm.exception;

/**
 * An IM operation failed: the error code and message, and where the PaaS IM SDK refused it, the
 * SDK's own error code, its tips and the trace id of the request.
 */
public class ImException extends Exception {

    private final int errorCode;
    private final String errorMessage;
    private String paasErrorCode;
    private String paasErrorTips;
    private String traceId;

    public ImException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ImException(String errorMessage) {
        this(-1, errorMessage);
    }

    public ImException(int errorCode) {
        this(errorCode, String.valueOf(errorCode));
    }

    /**
     * A refusal of the PaaS IM SDK.
     *
     * @param paasErrorCode the SDK's error code
     * @param paasErrorTips what the SDK said
     * @param traceId       the trace id of the refused request
     */
    public ImException(String paasErrorCode, String paasErrorTips, String traceId) {
        this(-1, paasErrorTips);
        this.paasErrorCode = paasErrorCode;
        this.paasErrorTips = paasErrorTips;
        this.traceId = traceId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPaasErrorCode() {
        return paasErrorCode;
    }

    public String getPaasErrorTips() {
        return paasErrorTips;
    }

    public String getTraceId() {
        return traceId;
    }
}
