// Stand-in for the OpenIM (mobileim) SDK: ChattingFragmentPointcutManager, written from what the program's callers use.
package com.alibaba.mobileim.aop.internal;

/**
 * Hooks here return null, 0, false, an empty list or the list passed in, and registerAdvice
 * ignores its argument, unlike the OpenIM SDK, where registered advice can change these results.
 */
public class ChattingFragmentPointcutManager {
    public ChattingFragmentPointcutManager() {}
    public ChattingFragmentPointcutManager(Object arg0) {}
    private int mChattingReplyBarVisibility;

    /** The input-view plugins of the chat: no advice changes them, so the default ones stay. */
    public java.util.List<com.alibaba.mobileim.aop.model.YWInputViewPlugin> adjustCustomInputViewPlugins(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, java.util.List<com.alibaba.mobileim.aop.model.YWInputViewPlugin> arg2) { return arg2; }
    public void afterSendMessage(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    public void beforeSendMessage(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    public boolean clickTemplateContent(androidx.fragment.app.Fragment arg0, String arg1, boolean arg2, android.view.View arg3, com.alibaba.mobileim.channel.event.IWxCallback arg4) { return false; }
    public void configureChattingSystemTipsLayout(androidx.fragment.app.Fragment arg0, android.widget.BaseAdapter arg1, com.alibaba.mobileim.conversation.YWMessage arg2, com.alibaba.mobileim.conversation.YWConversation arg3, android.view.View arg4) {}
    public boolean enableCustomFocusAdvice() { return false; }
    public boolean enableDoubleClickEnlargeMessageText(androidx.fragment.app.Fragment arg0) { return false; }
    public Object getAdvices() { return null; }
    public int getBubbleRoundRadius() { return 0; }
    public int getChattingBackgroundColorId() { return 0; }
    public int getChattingBackgroundResId() { return 0; }
    public android.view.View getChattingFragmentCustomViewAdvice(androidx.fragment.app.Fragment arg0, android.content.Intent arg1) { return null; }
    public android.view.View getCustomAdvancedTitleView(com.alibaba.mobileim.conversation.YWConversation arg0, android.content.Intent arg1) { return null; }
    public com.alibaba.mobileim.aop.model.ReplyBarItem getCustomAlbumReplyBarItem() { return null; }
    public int getCustomBottomLayoutId(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, android.content.Intent arg2) { return 0; }
    public int getCustomChattingInputEditTextHeight() { return 0; }
    public int getCustomChattingReplyBarHeight() { return 0; }
    public android.view.View getCustomGeoMessageView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return null; }
    public android.view.View getCustomGoodsFocusView(java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg0, int arg1, android.widget.BaseAdapter arg2) { return null; }
    public android.view.View getCustomGoodsFoucusView(String arg0, android.widget.BaseAdapter arg1) { return null; }
    public int getCustomLeftLinkTextColorId() { return 0; }
    public int getCustomLeftTextColorId() { return 0; }
    public android.view.View getCustomMessageView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return null; }
    public android.view.View getCustomMessageViewWithoutHead(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.conversation.YWConversation arg2) { return null; }
    public com.alibaba.mobileim.aop.model.ReplyBarItem getCustomPhotoReplyBarItem() { return null; }
    /** The reply-bar items of the chat: no advice changes them, so the default ones stay. */
    public java.util.List<com.alibaba.mobileim.aop.model.ReplyBarItem> getCustomReplyBarItemList(com.alibaba.mobileim.conversation.YWConversation arg0, java.util.List<com.alibaba.mobileim.aop.model.ReplyBarItem> arg1) { return arg1; }
    public android.view.View getCustomReplyBarView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public int getCustomRightLinkTextColorId() { return 0; }
    public int getCustomRightTextColorId() { return 0; }
    public android.view.View getCustomSelfHelpMenu(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public int getCustomTextColor(com.alibaba.mobileim.conversation.YWConversation arg0, boolean arg1, int arg2) { return 0; }
    public String getCustomTimeString(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, long arg2, String arg3) { return null; }
    public com.alibaba.mobileim.ui.chat.widget.ITitleBar getCustomTitleView(com.alibaba.mobileim.conversation.YWConversation arg0) { return null; }
    public android.view.View getCustomUrlView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, String arg2, com.alibaba.mobileim.conversation.YWConversation arg3) { return null; }
    public android.view.View getCustomView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, android.view.View arg2, int arg3, com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper arg4) { return null; }
    public int getCustomViewType(com.alibaba.mobileim.conversation.YWMessage arg0) { return 0; }
    public int getCustomViewTypeCount() { return 0; }
    public int getExpandViewCheckedBgResId() { return 0; }
    public int getExpandViewUnCheckedBgResId() { return 0; }
    public int getFaceViewBgResId() { return 0; }
    public int getFastReplyResId(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    public int getGoneViewWhenSendBtnVisible() { return 0; }
    public com.alibaba.mobileim.aop.model.GoodsInfo getGoodsInfoFromUrl(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, String arg2, com.alibaba.mobileim.conversation.YWConversation arg3) { return null; }
    public String getImageSavePath(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return null; }
    public int getKeyboardViewBgResId() { return 0; }
    public int getLeftCustomMsgBackgroundResId(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    public int getLeftGeoMsgBackgroundResId(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    public int getLeftImageMsgBackgroundResId() { return 0; }
    public int getLeftTextMsgBackgroundResId() { return 0; }
    public java.util.List<String> getMenuList(java.util.List<String> arg0, com.alibaba.mobileim.contact.IYWContact arg1, com.alibaba.mobileim.conversation.YWMessage arg2) { return null; }
    public int getMessageShowAtLeftOrRight(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.conversation.YWConversation arg2, String arg3) { return 0; }
    public int getMsgBackgroundResId(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, boolean arg2) { return 0; }
    public int getRecordResId(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    /** The advice's own reply-bar items: none. */
    public java.util.List<com.alibaba.mobileim.aop.model.ReplyBarItem> getReplyBarItems(com.alibaba.mobileim.conversation.YWConversation arg0) { return new java.util.ArrayList<>(); }
    public int getRightCustomMsgBackgroundResId(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    public int getRightGeoMsgBackgroundResId(com.alibaba.mobileim.conversation.YWConversation arg0) { return 0; }
    public int getRightImageMsgBackgroundResId() { return 0; }
    public int getRightTextMsgBackgroundResId() { return 0; }
    public float getRoundRadiusDps() { return 0; }
    public int getSendButtonBgId() { return 0; }
    public String getSystemMessageContent(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, com.alibaba.mobileim.conversation.YWMessage arg2) { return null; }
    public int getTBGoodsItemMsgBackgroundResId(com.alibaba.mobileim.conversation.YWConversation arg0, com.alibaba.mobileim.conversation.YWMessage arg1, boolean arg2) { return 0; }
    public String getTipsForSendingMsgToBlackContact(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public int getVoiceViewBgResId() { return 0; }
    public void hideChattingReplyBarShowMenuButton() {}
    public void initChattingReplyBar(androidx.fragment.app.Fragment arg0, android.view.View arg1, com.alibaba.mobileim.conversation.YWConversation arg2) {}
    public boolean isEnableFavorGoods() { return false; }
    public boolean isUseChattingCustomViewAdvice(androidx.fragment.app.Fragment arg0, android.content.Intent arg1) { return false; }
    public void loadAsyncTask() {}
    public String messageToSendWhenOpenChatting(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> messageToSendWhenOpenChatting(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, boolean arg2, long arg3) { return null; }
    public void modifyLeftItemParentViewAfterSetValue(com.alibaba.mobileim.conversation.YWMessage arg0, android.widget.RelativeLayout arg1, androidx.fragment.app.Fragment arg2, com.alibaba.mobileim.conversation.YWConversation arg3) {}
    public void modifyRightItemParentViewAfterSetValue(com.alibaba.mobileim.conversation.YWMessage arg0, android.widget.RelativeLayout arg1, androidx.fragment.app.Fragment arg2, com.alibaba.mobileim.conversation.YWConversation arg3) {}
    public boolean needAlignReplyBar() { return false; }
    public boolean needCustomBubbleImageView() { return false; }
    public boolean needHideChattingReplyBar() { return false; }
    public boolean needHideChattingReplyBar(com.alibaba.mobileim.conversation.YWConversation arg0) { return false; }
    public boolean needHideExpandView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public boolean needHideFaceView() { return false; }
    public boolean needHideHead(int arg0) { return false; }
    public boolean needHideName(int arg0) { return false; }
    public boolean needHideSelfHelpMenu(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public boolean needHideTitleView(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public boolean needHideVoiceView() { return false; }
    public boolean needLogin(android.webkit.WebView arg0) { return false; }
    public boolean needRoundChattingImage() { return false; }
    public boolean needShowName(com.alibaba.mobileim.conversation.YWConversation arg0, boolean arg1) { return false; }
    public void onActivityCreated(android.os.Bundle arg0, androidx.fragment.app.Fragment arg1, com.alibaba.mobileim.conversation.YWConversation arg2) {}
    public void onActivityResult(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, int arg2, int arg3, android.content.Intent arg4) {}
    public boolean onActivityResult(int arg0, int arg1, android.content.Intent arg2, java.util.List<com.alibaba.mobileim.conversation.YWMessage> arg3) { return false; }
    public void onAudioStartPlay(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    public boolean onBackPressed(androidx.fragment.app.Fragment arg0) { return false; }
    public boolean onBuyGoodsClick(androidx.fragment.app.Fragment arg0, String arg1, com.alibaba.mobileim.conversation.YWConversation arg2) { return false; }
    public boolean onChattingTouchEvent(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, android.view.MotionEvent arg2) { return false; }
    public void onCustomBottomLayoutInflated(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, android.view.View arg2) {}
    public void onCustomDrawRecordButton(android.graphics.Canvas arg0, Object arg1) {}
    public void onCustomMesageLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    public void onCustomMessageClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    public void onDestroy(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public boolean onEmailClick(android.app.Activity arg0, String arg1, android.view.View arg2) { return false; }
    public boolean onFastReplyClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public void onFragmentDestory() {}
    public void onFragmentInit(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public void onFragmentNewIntent(androidx.fragment.app.Fragment arg0) {}
    public void onGeoMessageClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    public void onGeoMessageLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) {}
    public boolean onImagePreviewTitleButtonClick(androidx.fragment.app.Fragment arg0, android.graphics.drawable.Drawable arg1, com.alibaba.mobileim.conversation.YWMessage arg2) { return false; }
    public void onInitFinished(Object arg0) {}
    public void onInitStarted(Object arg0) {}
    public boolean onItemClick(com.alibaba.mobileim.contact.IYWContact arg0, com.alibaba.mobileim.conversation.YWMessage arg1, String arg2, String arg3) { return false; }
    public boolean onMessageClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public void onMessageItemUpdated() {}
    public boolean onMessageLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public void onMessageLongClickForShowMenu(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, java.util.List<String> arg2) {}
    public boolean onMessageMenuClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, String arg2) { return false; }
    public boolean onNumberClick(android.app.Activity arg0, String arg1, android.view.View arg2, boolean arg3) { return false; }
    public void onOpenChatting(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public boolean onRecordItemClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return false; }
    public void onReplyBarItemClick(Object arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public boolean onResendMessage(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, com.alibaba.mobileim.conversation.YWConversation arg2) { return false; }
    public void onResume(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public boolean onSendButtonClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, String arg2) { return false; }
    public boolean onSendMessageOffline(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, com.alibaba.mobileim.conversation.YWMessage arg2) { return false; }
    public void onSetAudioContentImage(android.widget.ImageView arg0, int arg1, int arg2) {}
    public void onStart(androidx.fragment.app.Fragment arg0, android.content.Intent arg1, Object arg2) {}
    public void onStop(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    public boolean onTimeMsgLongClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.contact.IYWContact arg1) { return false; }
    public boolean onUpgradeClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1, String arg2, com.alibaba.mobileim.conversation.YWConversation arg3) { return false; }
    public boolean onUrlClick(com.alibaba.mobileim.conversation.YWMessage arg0, String arg1, com.alibaba.mobileim.conversation.YWConversation arg2) { return false; }
    public boolean onlySupportAudio() { return false; }
    public void openH5Page(String arg0, boolean arg1) {}
    public void registerAdvice(Object arg0) {}
    public boolean sendMsgOnReturnKeyPressed() { return false; }
    public void setChattingReplyBarVisibility(int arg0) { mChattingReplyBarVisibility = arg0; }
    public void showChattingReplyBarShowMenuButton() {}
    public boolean showDefaultBarItems(com.alibaba.mobileim.conversation.YWConversation arg0) { return false; }
    public void startGetGoodsInfo(String arg0, android.widget.BaseAdapter arg1) {}
    public boolean useInCallMode(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWMessage arg1) { return false; }
    public com.alibaba.mobileim.conversation.YWMessage ywMessageToSendWhenOpenChatting(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) { return null; }
    public com.alibaba.mobileim.conversation.YWMessage ywMessageToSendWhenOpenChatting(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, boolean arg2) { return null; }
}
