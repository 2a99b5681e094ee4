// Stand-in for Play Core (dynamic feature delivery): no module can be downloaded; requests fail. Only the members the program calls, written from its callers.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

public class SplitInstallSessionState {
    private int sessionId;
    private int status;
    private int errorCode;
    private long bytesDownloaded;
    private long totalBytesToDownload;
    private List<String> moduleNames = new ArrayList<>();
    private List<String> languages = new ArrayList<>();

    public long bytesDownloaded() {
        return bytesDownloaded;
    }
    public static SplitInstallSessionState create(int sessionId, int status, int errorCode, long bytesDownloaded,
                                                  long totalBytesToDownload, List<String> moduleNames, List<String> languages) {
        SplitInstallSessionState state = new SplitInstallSessionState();
        state.sessionId = sessionId;
        state.status = status;
        state.errorCode = errorCode;
        state.bytesDownloaded = bytesDownloaded;
        state.totalBytesToDownload = totalBytesToDownload;
        if (moduleNames != null) {
            state.moduleNames = new ArrayList<>(moduleNames);
        }
        if (languages != null) {
            state.languages = new ArrayList<>(languages);
        }
        return state;
    }
    public int errorCode() {
        return errorCode;
    }
    public List<String> languages() {
        return languages;
    }
    public List<String> moduleNames() {
        return moduleNames;
    }
    public int sessionId() {
        return sessionId;
    }
    public int status() {
        return status;
    }
    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }
}
