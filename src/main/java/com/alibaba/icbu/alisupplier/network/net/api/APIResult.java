/*
 * Holds the outcome of one API call: a Status, the parsed JSON payload or, failing that, the raw
 * response text, an optional typed result, and error codes and messages.
 * buildApiResultByMtopResponse fills these from an MtopResponse, and the typed value is attached
 * separately through setResult. Success is read only from the status, so a fresh instance whose
 * status was never set reports failure.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * API结果对象
 *
 * @param <T> 结果类型
 */
public class APIResult<T> {
    public static boolean isUserTpn;
    public static boolean isReturnTpnResult;

    private String errorCode;
    private Status status;
    private String originResult;
    private JSONObject jsonResult;
    private T result;
    private String errorString;
    private String subErrorCode;
    private String subErrorString;

    /**
     * OK is the only success value; setSuccess yields only OK or BIZ_ERROR, so EXCEPTION appears
     * only when set through setStatus.
     */
    public enum Status {
        OK,
        BIZ_ERROR,
        EXCEPTION
    }

    /**
     * 根据mtop返回值，构造api返回对象
     *
     * @param response mtop返回值
     * @return api 返回对象
     */
    public static APIResult buildApiResultByMtopResponse(MtopResponse response) {
        APIResult res = new APIResult();
        // A null response becomes a BIZ_ERROR result with a fixed message and no code or payload.
        if (response == null) {
            res.setSuccess(false);
            res.setErrorString("MtopResponse is null");
        } else {
            res.setSuccess(response.isApiSuccess());
            res.setJsonResult(response.getDataJsonObject());
            // The error code and message are copied only on failure, so a successful result keeps
            // them null.
            if (!res.isSuccess()) {
                res.setErrorString(response.getRetMsg());
                res.setErrorCode(response.getRetCode());
            }
            // The raw bytes are decoded with the platform default charset only when no JSON data
            // object was produced. For a non-null response, at most one of jsonResult and
            // originResult is filled.
            if (res.getJsonResult() == null) {
                byte[] bytes = response.getBytedata();
                res.setOriginResult(bytes == null ? null : new String(bytes));
            }
        }

        return res;
    }

    public APIResult() {

    }

    public boolean isSuccess() {
        // A status that was never set counts as failure, the same as BIZ_ERROR or EXCEPTION.
        return status != null && status == Status.OK;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public JSONObject getJsonResult() {
        return jsonResult;
    }

    public String getOriginResult() {
        return originResult;
    }

    public T getResult() {
        return result;
    }

    public Status getStatus() {
        return status;
    }

    public String getSubErrorCode() {
        return subErrorCode;
    }

    public String getSubErrorString() {
        return subErrorString;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorString(String errorString) {
        this.errorString = errorString;
    }

    public void setJsonResult(JSONObject jsonResult) {
        this.jsonResult = jsonResult;
    }

    public void setOriginResult(String originResult) {
        this.originResult = originResult;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSubErrorCode(String subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public void setSubErrorString(String subErrorString) {
        this.subErrorString = subErrorString;
    }

    /**
     * false maps to BIZ_ERROR, never to EXCEPTION.
     */
    public void setSuccess(boolean success) {
        status = success ? Status.OK : Status.BIZ_ERROR;
    }

    @Override
    public String toString() {
        return "APIResult{" +
                "errorCode='" + errorCode + '\'' +
                ", status=" + status +
                ", originResult=" + originResult +
                ", jsonResult=" + jsonResult +
                ", result=" + result +
                ", errorString='" + errorString + '\'' +
                ", subErrorCode='" + subErrorCode + '\'' +
                ", subErrorString='" + subErrorString + '\'' +
                '}';
    }
}
