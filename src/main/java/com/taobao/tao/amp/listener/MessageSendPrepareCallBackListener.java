package com.taobao.tao.amp.listener;

public interface MessageSendPrepareCallBackListener {
    default void onFail(com.taobao.wireless.amp.im.api.model.AMPMessage arg0, String arg1) {}
    default void onFail(com.taobao.wireless.amp.im.api.model.AMPMessage arg0, Object arg1) {}
    default void onPrepare(com.taobao.tao.amp.model.AMPAudioMessageEx arg0, boolean arg1) {}
    default void onPrepare(com.taobao.tao.amp.model.AMPPictureMessageEx arg0, boolean arg1) {}
    default void onPrepare(com.taobao.tao.amp.model.AMPVideoMessageEx arg0, boolean arg1) {}
    default void onPrepare(com.taobao.wireless.amp.im.api.model.AMPBusinessCardMessage arg0, boolean arg1) {}
    default void onPrepare(com.taobao.wireless.amp.im.api.model.AMPShareMessage arg0, boolean arg1) {}
    default void onPrepare(com.taobao.wireless.amp.im.api.model.AMPStringMessage arg0, boolean arg1) {}
    default void onPrepare(com.taobao.wireless.amp.im.api.model.AMPSystemMessage arg0, boolean arg1) {}
    default void onPrepare(com.taobao.wireless.amp.im.api.model.AMPWeexCardMessage arg0, boolean arg1) {}
    default void onPrepare(Object arg0, boolean arg1) {}
    default void onProgress(com.taobao.tao.amp.model.AMPAudioMessageEx arg0, int arg1) {}
    default void onProgress(com.taobao.tao.amp.model.AMPVideoMessageEx arg0, int arg1) {}
    default void onProgress(com.taobao.wireless.amp.im.api.model.AMPMessage arg0, int arg1) {}
    default void onSuccess(com.taobao.wireless.amp.im.api.model.AMPMessage arg0) {}
}
