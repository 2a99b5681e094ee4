/*
 * Wraps the outcome of a cloud file operation as a success flag, error message and typed payload;
 * same-package code assigns the fields directly, since errorMsg has no setter.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud;

/**
 * 系统目录，我的目录，分享目录等文件操作的结果以此类包装
 */
public class ECloudResult<T>{
    String errorMsg;
    boolean isSuccess;
    T data;
    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public T getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setData(T data) {
        this.data = data;
    }

}
