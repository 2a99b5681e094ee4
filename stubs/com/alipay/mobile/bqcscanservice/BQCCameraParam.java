// Stand-in for the outside library com.alipay.mobile.bqcscanservice (not served by a registry): only the members the program calls, written from its callers.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public static Object MaEngineType;


    public static class MaEngineType {
    }
}
