/*
 * Stand-in for the OCR engine SDK's usage report: report() writes the collected values to the log.
 */
package com.ant.phone.xmedia.uclog;

import android.util.Log;

/**
 * report() only logs the values the setters stored, showing the recognised text just as present or
 * not; result starts at -1.
 */
public class OCRReport {

    private String mBizId;
    private int mBizType;
    private String mModelId;
    private long mTotalCost;
    private int mResult = -1;
    private String mRegResult;

    public void setBizId(String bizId) {
        mBizId = bizId;
    }

    public void setBizType(int bizType) {
        mBizType = bizType;
    }

    public void setModelId(String modelId) {
        mModelId = modelId;
    }

    public void setTotalCost(long totalCost) {
        mTotalCost = totalCost;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public void setRegResult(String regResult) {
        mRegResult = regResult;
    }

    public void report() {
        Log.i("OCRReport", "bizId=" + mBizId + " bizType=" + mBizType + " modelId=" + mModelId
                + " cost=" + mTotalCost + " result=" + mResult
                + " recognized=" + (mRegResult != null && !mRegResult.isEmpty()));
    }
}
