// Stand-in for the OpenIM (mobileim) SDK: GoodsCardSUICallback, written from what the program's callers use.
package com.alibaba.mobileim.callback;

/**
 * Every method has an empty default body here, so implementers may skip any; the SDK's interface
 * gives no defaults.
 */
public interface GoodsCardSUICallback {
    default void cancelAnimation() {}
    default void hidKeyBoard() {}
    default void onFinishLoadItemDetail(int arg0, com.alibaba.mobileim.lib.model.selfhelpmenu.GoodsItemBean arg1, boolean arg2) {}
    default void onGetMessage(android.os.Message arg0) {}
    default void onInitSelfHelpMenuFinished(com.alibaba.mobileim.lib.model.selfhelpmenu.SelfHelpMenu arg0) {}
    default void onLoadChattingBgImageFailed(String arg0) {}
    default void onLoadChattingBgImageSuccess(android.graphics.Bitmap arg0, String arg1) {}
    default void onLoadMenuItemIconFailed(String arg0, int arg1) {}
    default void onLoadMenuItemIconSuccess(android.graphics.Bitmap arg0, int arg1) {}
    default void onNeedAuthCheck(long arg0, String arg1, String arg2) {}
    default void onPrepareMsg(int arg0) {}
    default void onReplyBarClick() {}
    default void onSelectPeople() {}
    default void onShowGoodsListDataRsp(String arg0, java.util.List<com.alibaba.mobileim.lib.model.selfhelpmenu.GoodsItemBean> arg1, boolean arg2, String arg3) {}
    default void onStartRecordAudio() {}
    default void playAudio(com.alibaba.mobileim.conversation.YWMessage arg0, android.view.View arg1, int arg2) {}
    default void sendMessage(com.alibaba.mobileim.conversation.YWMessage arg0) {}
    default void setConversationName(String arg0) {}
    default void setUnReadCount(int arg0) {}
    default void stopPrepareMsg(int arg0) {}
}
