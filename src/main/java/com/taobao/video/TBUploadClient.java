/*
 * An upload client whose every method is inert: int calls return 0, string and object calls return
 * null. The static a() gives no instance, so code using it must expect null.
 */
package com.taobao.video;

public class TBUploadClient {
    public int upInitialize(int p0) {
        return 0;
    }

    public void upSetUploadEnv(int p0) {
    }

    public int upRelease() {
        return 0;
    }

    public String upStartFileUpload(String p0) {
        return null;
    }

    public int upGetErrorCode() {
        return 0;
    }

    public int upGetProgress() {
        return 0;
    }

    public int upStop() {
        return 0;
    }

    public int a(String p0, long p1) {
        return 0;
    }

    public Object upGetErrorString() {
        return null;
    }

    public static TBUploadClient a() {
        return null;
    }

    public int upSetConfigPath(String p0) {
        return 0;
    }
}
