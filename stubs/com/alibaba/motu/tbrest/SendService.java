// Stand-in for the report-sending SDK: keeps the app's context and identity; reports are written to
// the log by their senders, so nothing is sent to a host.
package com.alibaba.motu.tbrest;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class SendService {

    private static final String TAG = "SendService";
    private static final SendService INSTANCE = new SendService();

    public Context context;
    public String appId;
    public String appKey;
    public String appVersion;
    public String channel;
    public String userNick;
    public String host;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appKey, String appVersion, String channel,
            String userNick) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
        Log.i(TAG, "init " + appId + " " + appVersion + " channel " + channel);
    }

    public void initBackgroundSend(Application application) {
        Log.i(TAG, "background sending: nothing is sent");
    }

    public void changeHost(String host) {
        this.host = host;
    }
}
