// Written from the program's own callers: the members they use.
package com.taobao.soloader;

public class SoSource {
    /**
     * Where a source stands. The order of {@link #status} is the order of the steps, so a source
     * at PREPARING or beyond is not prepared again; FAILED lies below and may be retried. msg
     * holds the reason of the last failure.
     */
    public enum SoStatus {
        FAILED(-1),
        UnPREPARE(0),
        PREPARING(1),
        PREPARED(2),
        LOADED(3);

        public final int status;
        public String msg;

        SoStatus(int status) {
            this.status = status;
        }
    }

    protected volatile SoStatus mSoStatus = SoStatus.UnPREPARE;
    private String patchVersion;

    public void destroy() {}
    public String getPatchVersion() {
        return patchVersion;
    }
    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }
    public SoLoaderConstants.SoLoaderError loadLibrary() {
        return null;
    }
    public void prepareSo() {}
    public String soName() {
        return null;
    }
    public String soPath() {
        return null;
    }
}
