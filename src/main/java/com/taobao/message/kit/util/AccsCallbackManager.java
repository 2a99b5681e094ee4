package com.taobao.message.kit.util;

public class AccsCallbackManager {
    public Object addAccsCallBack(com.taobao.message.kit.util.AccsCallBack arg0) { return null; }
    public static com.taobao.message.kit.util.AccsCallbackManager getInstance() { return AccsCallbackManagerHolder.INSTANCE; }
    public void removeCallBack(com.taobao.message.kit.util.AccsCallBack arg0) {}

    private static final class AccsCallbackManagerHolder {
        static final AccsCallbackManager INSTANCE = new AccsCallbackManager();
    }
}
