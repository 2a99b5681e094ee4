// Stand-in for the log SDK's set-up: keeps the level and identity given; after init, TLog writes at
// that level and up to android.util.Log. Uploading, messages and the remote monitor are slots that
// are kept but send nothing.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * A single shared instance holds the level, debug mode and init state that TLog reads; the nick,
 * uploader, sender and monitor are only stored, and the Builder's setters and changeRsaPublishKey
 * do nothing.
 */
public class TLogInitializer {

    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public String accsServiceId;
    public String ossBucketName;

    volatile LogLevel level = LogLevel.D;
    volatile boolean debugMode;
    private volatile int initState;
    private String userNick;
    private ITLogUploader logUploader;
    private ITLogMessageSender messageSender;
    private ITLogMonitor monitor;

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    public void changeRsaPublishKey(String publicKey) {
    }

    public Builder builder(Context context, LogLevel level, String namePrefix, String processName, String appKey,
            String appVersion) {
        if (level != null) {
            this.level = level;
        }
        return new Builder();
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void init() {
        initState = 1;
        Log.i("TLog", "init, level " + level);
    }

    /** 0 before init. */
    public int getInitState() {
        return initState;
    }

    public void setLogUploader(ITLogUploader uploader) {
        this.logUploader = uploader;
    }

    public void setMessageSender(ITLogMessageSender sender) {
        this.messageSender = sender;
    }

    public void settLogMonitor(ITLogMonitor monitor) {
        this.monitor = monitor;
    }

    public class Builder {

        public Builder setApplication(Application application) {
            return this;
        }

        public Builder setSecurityKey(String securityKey) {
            return this;
        }

        public Builder setUtdid(String utdid) {
            return this;
        }

        public Builder enableZstd(boolean enable) {
            return this;
        }
    }
}
