// Stand-in for the Alipay scan/payment SDK: no camera engine or payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetAvgGray(int arg0);
    void onGetMaProportion(float arg0);
}
