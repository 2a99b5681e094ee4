/*
 * Supplies the chatting page's UI-side customization hooks, one method per pointcut interface it
 * implements. Most hooks return a fixed neutral value (0 for resource and colour ids, false for
 * flags, null for views), do nothing for lifecycle and init callbacks, or return their input
 * unchanged for bitmaps and input plugins. Real decisions are made in only a few places:
 * needShowName chooses by conversation type, and getBubbleRoundRadius, needAlignReplyBar and
 * getGoneViewWhenSendBtnVisible return fixed non-zero or true values. A link to the paired
 * IMChattingPageOperateion is stored by setIMChattingOperation and returned by
 * getIMChattingOperation, mirroring the operation class's link back to this UI.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomBindChattingOperationAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChatSelfHelpMenuAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCustomViewAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFavorGoodsAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomGoodsFocusAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.ui.chat.widget.ITitleBar;

import java.util.List;

/**
 * 聊天页面界面，实现该类里面的method对具体UI修饰，判断依据同{@link IMChattingPageOperateion}
 */
public class IMChattingPageUI extends BaseAdvice implements CustomBindChattingOperationAdvice<IMChattingPageOperateion>,
        CustomChatSelfHelpMenuAdvice, CustomChattingBackgroundAdvice, CustomChattingBubbleStyleAdvice,
        CustomChattingCustomViewAdvice, CustomChattingDefaultHeadAdvice, CustomChattingMessageItemAdvice, CustomChattingReplyBarAdvice,
        CustomChattingTextColorAdvice, CustomChattingTitleAdvice, CustomFavorGoodsAdvice, CustomFragmentLifeCycleAdvice, CustomGoodsFocusAdvice,
        CustomImagePreviewTitleAdvice {

    /**
     * The pointcut is handed straight to BaseAdvice; no other state is set up here.
     */
    public IMChattingPageUI(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /**
     * Null title view together with needHideTitleView returning false: the title bar is neither
     * replaced nor hidden by this advice.
     */
    @Override
    public ITitleBar getCustomTitleView(Fragment fragment, Context mContext, LayoutInflater inflater, YWConversation conversation) {
        return null;
    }

    @Override
    public boolean needHideSelfHelpMenu(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public View getCustomSelfHelpMenu(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /**
     * Both background hooks return 0, which is never a valid Android resource id, so no background
     * colour or drawable is supplied.
     */
    @Override
    public int getChattingBackgroundColorId() {
        return 0;
    }

    @Override
    public int getChattingBackgroundResId() {
        return 0;
    }

    @Override
    public boolean needRoundChattingImage() {
        return false;
    }

    @Override
    public int getRoundRectRadius() {
        return 0;
    }

    /**
     * Returns 10, the only non-zero radius in this class; getRoundRectRadius and getRoundRadiusDps
     * both return 0.
     */
    @Override
    public int getBubbleRoundRadius() {
        return 10;
    }

    @Override
    public int getCustomRightTextColorId() {
        return 0;
    }

    @Override
    public int getCustomLeftTextColorId() {
        return 0;
    }

    @Override
    public int getCustomLeftLinkTextColorId() {
        return 0;
    }

    @Override
    public int getCustomRightLinkTextColorId() {
        return 0;
    }

    /**
     * Returns 0 whatever isLeft and defaultResId are, so the passed default id is not handed back.
     */
    @Override
    public int getCustomTextColor(YWConversation conversation, boolean isLeft, int defaultResId) {
        return 0;
    }

    /**
     * False means the back press is not consumed by this advice.
     */
    @Override
    public boolean onBackPressed(Fragment fragment) {
        return false;
    }

    @Override
    public int getKeyboardViewBgResId() {
        return 0;
    }

    @Override
    public int getFaceViewBgResId() {
        return 0;
    }

    @Override
    public int getVoiceViewBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    @Override
    public int getSendButtonBgId() {
        return 0;
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return false;
    }

    @Override
    public float getRoundRadiusDps() {
        return 0;
    }

    /**
     * One of the few boolean hooks here that returns true.
     */
    @Override
    public boolean needAlignReplyBar() {
        return true;
    }

    /**
     * This flag and getChattingFragmentCustomViewAdvice below agree: the flag is false and the
     * view is null.
     */
    @Override
    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
        return false;
    }

    @Override
    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
        return null;
    }

    /**
     * All three default-head hooks (single, tribe, room) return 0, so no default head image is
     * named.
     */
    @Override
    public int getDefaultHeadImageResId() {
        return 0;
    }

    @Override
    public int getDefaultTribeHeadImageResId() {
        return 0;
    }

    @Override
    public int getDefaultRoomHeadImageResId() {
        return 0;
    }

    /**
     * A true needShowSelfAuthorName returns false before the conversation is read. Otherwise the
     * conversation must be non-null, and names show only for SHOP and Tribe types. For example,
     * (Tribe, false) gives true, (Tribe, true) gives false, and any other type with false gives
     * false.
     */
    @Override
    public boolean needShowName(YWConversation conversation, boolean needShowSelfAuthorName) {
        if (needShowSelfAuthorName) {
            return false;
        }
        YWConversationType type = conversation.getConversationType();
        return type == YWConversationType.SHOP || type == YWConversationType.Tribe;
    }

    /**
     * Paired operation advice. It stays null until setIMChattingOperation is called.
     */
    private IMChattingPageOperateion mIMChattingPageOperateion;

    @Override
    public void setIMChattingOperation(BaseAdvice operation) {
        // The cast requires an IMChattingPageOperateion. Any other BaseAdvice subclass throws
        // ClassCastException, while null clears the link.
        mIMChattingPageOperateion = (IMChattingPageOperateion) operation;
    }

    @Override
    public IMChattingPageOperateion getIMChattingOperation() {
        return mIMChattingPageOperateion;
    }

    /**
     * The text, image, geo, goods and custom message background hooks all return 0, so no bubble
     * background resource is supplied for either side.
     */
    @Override
    public int getLeftTextMsgBackgroundResId() {
        return 0;
    }

    @Override
    public int getLeftImageMsgBackgroundResId() {
        return 0;
    }

    @Override
    public int getRightTextMsgBackgroundResId() {
        return 0;
    }

    @Override
    public int getRightImageMsgBackgroundResId() {
        return 0;
    }

    @Override
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage ywMessage, boolean isLeft) {
        return 0;
    }

    @Override
    public int getTBGoodsItemMsgBackgroundResId(YWConversation conversation, YWMessage ywMessage, boolean isLeft) {
        return 0;
    }

    @Override
    public int getRightGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getLeftGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    /**
     * Returns the very list it was given, with no copy and no change, so any later edit to it
     * affects the caller's list.
     */
    @Override
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation, List<YWInputViewPlugin> inputViewPlugins) {
        return inputViewPlugins;
    }

    @Override
    public int getRightCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getLeftCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    /**
     * Null means no custom save path is given for this image message.
     */
    @Override
    public String getImageSavePath(Fragment fragment, YWMessage ywMessage) {
        return null;
    }

    /**
     * Both bitmap hooks return the same Bitmap instance they receive, unmodified.
     */
    @Override
    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    @Override
    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Both init callbacks receive an IMChattingBizService but leave it unused and keep no
     * reference to it.
     */
    @Override
    public void onInitStarted(IMChattingBizService bizServices) {

    }

    @Override
    public void onInitFinished(IMChattingBizService bizServices) {

    }

    /**
     * Returns null rather than previousMenuList, so the previous menu list is not passed back.
     */
    @Override
    public List<String> getMenuList(List<String> previousMenuList, IYWContact contact, YWMessage message) {
        return null;
    }

    /**
     * False reports that the menu item click was not handled here.
     */
    @Override
    public boolean onItemClick(IYWContact contact, YWMessage message, String menuItem, String menuType) {
        return false;
    }

    /**
     * The init, intent, activity-result and lifecycle callbacks from here to onDestroy have empty
     * bodies.
     */
    @Override
    public void init(Fragment fragment, YWConversation conversation) {

    }

    @Override
    public void onNewIntent(Fragment fragment) {

    }

    @Override
    public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart(Fragment fragment, Intent intent, ChattingDetailPresenter chattingPresenter) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment, YWConversation conversation) {

    }

    @Override
    public void onResume(Fragment fragment, YWConversation conversation) {

    }

    @Override
    public void onStop(Fragment fragment, YWConversation conversation) {

    }

    @Override
    public void onDestroy(Fragment fragment, YWConversation conversation) {

    }

    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment fragment, Drawable disPlayImageDrawable, YWMessage message) {
        return false;
    }

    @Override
    public boolean isEnableFavorGoods() {
        return false;
    }

    @Override
    public boolean onlySupportAudio() {
        return false;
    }

    @Override
    public boolean enableCustomFocusAdvice() {
        return false;
    }

    /**
     * Custom goods-focus support is off (enableCustomFocusAdvice is false), and both focus-view
     * hooks return null.
     */
    @Override
    public View getCustomGoodsFocusView(List<YWMessage> conversationMessages, int itemIndex, BaseAdapter messageAdapter) {
        return null;
    }

    @Override
    public void startGetGoodsInfo(String uri, BaseAdapter messageAdapter) {

    }

    @Override
    public View getCustomGoodsFoucusView(String uri, BaseAdapter messageAdapter) {
        return null;
    }

    /**
     * A separate no-argument callback from onDestroy(Fragment, YWConversation); both are empty.
     */
    @Override
    public void onDestory() {

    }

    @Override
    public boolean needCustomBubbleImageView() {
        return false;
    }

    @Override
    public void onSetAudioContentImage(ImageView volumeImage, int micStatus, int volume) {

    }

    @Override
    public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {

    }

    /**
     * Returns the constant 3, unlike the reply-bar height hooks next to it, which return 0.
     */
    @Override
    public int getGoneViewWhenSendBtnVisible() {
        return 3;
    }

    @Override
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    @Override
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    @Override
    public View getCustomReplyBarView(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /**
     * The deprecated no-argument form and the conversation overload below both return false; keep
     * the two in agreement if either changes.
     */
    @Override
    @Deprecated
    public boolean needHideChattingReplyBar() {
        return false;
    }

    @Override
    public boolean needHideChattingReplyBar(YWConversation conversation) {
        return false;
    }

    /**
     * The deprecated face and voice hide flags, and needHideExpandView, all return false, so no
     * input control is hidden by this advice.
     */
    @Override
    @Deprecated
    public boolean needHideFaceView() {
        return false;
    }

    @Override
    @Deprecated
    public boolean needHideVoiceView() {
        return false;
    }

    @Override
    public boolean needHideExpandView(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /**
     * The left and right item-view hooks leave the already-filled parent layouts unchanged.
     */
    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout leftItemParentView,
                                                      Fragment fragment, YWConversation conversation) {
    }

    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout rightItemParentView,
                                                       Fragment fragment, YWConversation conversation) {
    }
}
