package com.taobao.living.internal;

public class TBMediaSDKEngineImpl {
    public interface OnLinkMicEventListener {
    }

    public interface OnNetworkStatusListener {
    }

    public interface OnTBMediaSDKStateListener {
    }
}
