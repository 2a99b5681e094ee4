package com.taobao.qianniu.android.base;

import com.taobao.top.android.TopEnv;

/**
 * The server environments of the open platform. Each one reaches the platform's gateway on the
 * host named by the system property "top.gateway.host" (this machine when unset) and keeps the
 * rainbow channel's host and port that the remote configuration hands out.
 */
public enum Env implements TopEnv {
    DAILY("daily"),
    PRERELEASE("pre"),
    PRODUCTION("online");

    private static final String HOST_PROPERTY = "top.gateway.host";

    private final String label;
    private volatile String rainbowHost;
    private volatile String rainbowPort;

    Env(String label) {
        this.label = label;
    }

    /** The label of the environment, e.g. "daily". */
    public String getLabel() {
        return label;
    }

    private static String gateway() {
        return "http://" + System.getProperty(HOST_PROPERTY, "localhost");
    }

    @Override
    public String getApiUrl() {
        return gateway() + "/router/rest";
    }

    @Override
    public String getBatchApiUrl() {
        return gateway() + "/router/batch";
    }

    @Override
    public String getTqlUrl() {
        return gateway() + "/router/tql";
    }

    public String getRainbowHost() {
        return rainbowHost;
    }

    public void setRainbowHost(String rainbowHost) {
        this.rainbowHost = rainbowHost;
    }

    public String getRainbowPort() {
        return rainbowPort;
    }

    public void setRainbowPort(String rainbowPort) {
        this.rainbowPort = rainbowPort;
    }
}
