/*
 * Stand-in for the Aliyun media SDK (com.aliyun.android.libqueen.aio): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.android.libqueen.aio;

public interface IBeautyParamsHolder {
    void onWriteParamsToBeauty(Object beautyEngine);
}
