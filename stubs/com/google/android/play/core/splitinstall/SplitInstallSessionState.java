// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

import java.util.List;

public class SplitInstallSessionState {
    public long bytesDownloaded() {
        return 0;
    }
    public static SplitInstallSessionState create(int arg0, String arg1, int arg2, int arg3, int arg4, List<String> arg5, List<String> arg6) {
        return new SplitInstallSessionState();
    }
    public int errorCode() {
        return 0;
    }
    public void languages() {}
    public void moduleNames() {}
    public int sessionId() {
        return 0;
    }
    public int status() {
        return 0;
    }
    public long totalBytesToDownload() {
        return 0;
    }
}
