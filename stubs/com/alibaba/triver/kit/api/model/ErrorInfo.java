/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.model;

public class ErrorInfo {
    public String errorCode;
}
