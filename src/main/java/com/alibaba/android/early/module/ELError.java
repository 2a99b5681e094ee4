/*
 * Carries a failed download's code and message as public fields; toString prints both together.
 */
package com.alibaba.android.early.module;

/**
 * Why an early-load download failed.
 */
public class ELError {
    public int errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return "ELError{errorCode=" + errorCode + ", errorMsg=" + errorMsg + "}";
    }
}
