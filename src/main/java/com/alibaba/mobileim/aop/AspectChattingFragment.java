/*
 * Routes the chatting-page customization hooks of an abstract IM fragment to one of up to three
 * ChattingFragmentPointcutManager instances, each holding registered advice. registerAdvice sorts
 * incoming advice by type: IMChattingPageUI advice gets its own manager, IMChattingPageOperateion
 * advice gets another, and anything else goes to the default manager built with the fragment. Most
 * hooks then ask the UI or the operation manager, falling back to the default one while that typed
 * manager was never created; other hooks use the default manager whatever else exists. Some init
 * and lifecycle hooks notify the default manager first and a separate UI manager second. Several
 * optional features test a manager's advice object against a specific advice interface before
 * calling it, and answer false, null or true when nothing matches.
 */
package com.alibaba.mobileim.aop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageOperateion;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.internal.ChattingFragmentPointcutManager;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomBindChattingOperationAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomBindChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingInputViewWideAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomRealTranslateAdvice;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.mobileim.kit.common.IMBaseFragment;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.ui.chat.widget.ITitleBar;

import java.util.List;

/**
 * Abstract base that is also a Pointcut: each public hook delegates to the manager picked for it
 * and returns that manager's answer unchanged. An advice is consulted by a hook only once
 * registerAdvice has run for it, and only when the hook reads the manager that advice was placed
 * in.
 */
public abstract class AspectChattingFragment extends IMBaseFragment implements Pointcut {
    /**
     * Default manager, created with the fragment and never replaced or null; it receives advice of
     * any other type and stands in for the UI and operation managers while they are null.
     */
    private final ChattingFragmentPointcutManager pointcutManager = new ChattingFragmentPointcutManager(this);
    /**
     * Null until an IMChattingPageUI advice is registered; each such registration builds a fresh
     * manager, so the field ends up holding the manager built for the last UI advice.
     */
    private ChattingFragmentPointcutManager uiPointcutManager = null;
    /**
     * Null until an IMChattingPageOperateion advice is registered; like the UI field, each
     * registration replaces the manager built for the previous one.
     */
    private ChattingFragmentPointcutManager opPointcutManager = null;

    /**
     * The UI interface is tested before the operation one, so an advice implementing both lands
     * only in the UI manager. Registering one UI advice and one operation advice leaves both typed
     * fields set, after which the default manager answers only the hooks that read it directly.
     */
    @Override
    public void registerAdvice(Advice advice) {
        if (advice instanceof IMChattingPageUI) {
            // Building a new manager rather than reusing the field means a second UI advice
            // discards the first manager together with its advice.
            uiPointcutManager = new ChattingFragmentPointcutManager(this);
            uiPointcutManager.registerAdvice(advice);
        } else if (advice instanceof IMChattingPageOperateion) {
            opPointcutManager = new ChattingFragmentPointcutManager(this);
            opPointcutManager.registerAdvice(advice);
        } else {
            // Advice of neither type goes to the default manager, which also serves as the
            // fallback for both typed lookups.
            pointcutManager.registerAdvice(advice);
        }

    }

    /**
     * Fallback accessor: returns the default manager while no UI advice is registered, so callers
     * never see null and the hook still reaches a manager.
     */
    private ChattingFragmentPointcutManager getUiPointcutManager() {
        return uiPointcutManager != null ? uiPointcutManager : pointcutManager;
    }

    /**
     * Same fallback for operation hooks: with no operation advice the default manager answers
     * them.
     */
    private ChattingFragmentPointcutManager getOpPointcutManager() {
        return opPointcutManager != null ? opPointcutManager : pointcutManager;
    }

    /**
     * Link taps in a message; the boolean is the operation manager's answer, passed back
     * unchanged.
     */
    public boolean onUrlClick(YWMessage ywMessage, String url, YWConversation ywConversation) {
        return getOpPointcutManager().onUrlClick(ywMessage, url, ywConversation);
    }

    public boolean onUpgradeClick(Fragment fragment, YWMessage ywMessage, String url, YWConversation conversation) {
        return getOpPointcutManager().onUpgradeClick(fragment, ywMessage, url, conversation);
    }

    /**
     * Phone number and email taps also go to the operation manager, with the tapped view and, for
     * numbers, the message side passed along.
     */
    public boolean onNumberClick(Activity activity, String phoneNumber,View view,boolean isLeft) {
        return getOpPointcutManager().onNumberClick(activity, phoneNumber,view,isLeft);
    }

    public boolean onEmailClick(Activity activity,String mail,View view) {
        return getOpPointcutManager().onEmailClick(activity,mail,view);
    }

    /**
     * Title bar customization asks the UI manager, in contrast to the advanced title view below.
     */
    public ITitleBar getCustomTitleView(YWConversation conversation) {
        return getUiPointcutManager().getCustomTitleView(conversation);
    }

    public boolean needHideTitleView(Fragment fragment,YWConversation conversation){
        return getUiPointcutManager().needHideTitleView(fragment,conversation);
    }
    /**
     * Skips the UI fallback and asks the default manager directly, so an advice registered as
     * IMChattingPageUI is never asked for the advanced title view.
     */
    public View getCustomAdvancedTitleView(YWConversation conversation, Intent intent) {
        return pointcutManager.getCustomAdvancedTitleView(conversation,intent);
    }

    public View getCustomSelfHelpMenu(Fragment fragment, YWConversation conversation) {
        return getUiPointcutManager().getCustomSelfHelpMenu(fragment, conversation);
    }

    /**
     * Passes the default item list so the manager's getCustomReplyBarItemList can adjust it; the
     * one-argument overload below asks getReplyBarItems without any defaults.
     */
    public List<ReplyBarItem> getReplyBarItems(YWConversation conversation, List<ReplyBarItem> defaultItems) {
        return getOpPointcutManager().getCustomReplyBarItemList(conversation, defaultItems);
    }

    public List<ReplyBarItem> getReplyBarItems(YWConversation conversation) {
        return getOpPointcutManager().getReplyBarItems(conversation);
    }

    /**
     * Whether the built-in reply bar items stay visible is decided by the same operation manager
     * that supplies the custom items.
     */
    public boolean showDefaultBarItems(YWConversation conversation) {
        return getOpPointcutManager().showDefaultBarItems(conversation);
    }


    public void onReplyBarItemClick(ReplyBarItem replyBarItem, YWConversation conversation) {
        getOpPointcutManager().onReplyBarItemClick(replyBarItem, conversation);
    }

    /**
     * Photo and album reply bar items are requested separately, both from the operation manager.
     */
    public ReplyBarItem getCustomPhotoReplyBarItem() {
        return getOpPointcutManager().getCustomPhotoReplyBarItem();
    }

    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return getOpPointcutManager().getCustomAlbumReplyBarItem();
    }

    public void openH5Page(String url, boolean isInvoke) {
        getOpPointcutManager().openH5Page(url, isInvoke);
    }

    /**
     * Template taps receive the callback, so the operation advice can answer asynchronously as
     * well as through the returned boolean.
     */
    public boolean clickTemplateContent(Fragment fragment, String url, boolean isInvoke, View customView, IWxCallback callback) {
        return getOpPointcutManager().clickTemplateContent(fragment, url, isInvoke, customView, callback);
    }

    /**
     * needLogin reads the default manager directly, whichever typed managers exist.
     */
    public boolean needLogin(WebView view) {
        return pointcutManager.needLogin(view);
    }

    /**
     * Bubble background ids come from the UI manager; the isLeft flag selects the message side in
     * the general forms, while the fixed variants below split left and right into separate
     * methods.
     */
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isLeft) {
        return getUiPointcutManager().getMsgBackgroundResId(conversation, message, isLeft);
    }

    public int getTBGoodsItemMsgBackgroundResId(YWConversation conversation, YWMessage message, boolean isLeft) {
        return getUiPointcutManager().getTBGoodsItemMsgBackgroundResId(conversation, message, isLeft);
    }

    public int getLeftTextMsgBackgroundResId() {
        return getUiPointcutManager().getLeftTextMsgBackgroundResId();
    }

    public int getLeftImageMsgBackgroundResId() {
        return getUiPointcutManager().getLeftImageMsgBackgroundResId();
    }

    public int getLeftGeoMsgBackgroundResId(YWConversation conversation) {
        return getUiPointcutManager().getLeftGeoMsgBackgroundResId(conversation);
    }

    public int getLeftCustomMsgBackgroundResId(YWConversation conversation) {
        return getUiPointcutManager().getLeftCustomMsgBackgroundResId(conversation);
    }

    public int getRightTextMsgBackgroundResId() {
        return getUiPointcutManager().getRightTextMsgBackgroundResId();
    }

    public int getRightImageMsgBackgroundResId() {
        return getUiPointcutManager().getRightImageMsgBackgroundResId();
    }

    public int getRightGeoMsgBackgroundResId(YWConversation conversation) {
        return getUiPointcutManager().getRightGeoMsgBackgroundResId(conversation);
    }

    public int getRightCustomMsgBackgroundResId(YWConversation conversation) {
        return getUiPointcutManager().getRightCustomMsgBackgroundResId(conversation);
    }

    /**
     * Rounded-image switch and its radius in dp are both read from the UI manager, so a single UI
     * advice decides the pair.
     */
    public boolean needRoundChattingImage() {
        return getUiPointcutManager().needRoundChattingImage();
    }

    public float getRoundRadiusDps() {
        return getUiPointcutManager().getRoundRadiusDps();
    }

    /**
     * Custom message and geo message views, clicks and long clicks all come from the operation
     * manager.
     */
    public View getCustomMessageView(Fragment fragment, YWMessage message) {
        return getOpPointcutManager().getCustomMessageView(fragment, message);
    }

    public void onCustomMessageClick(Fragment fragment, YWMessage message) {
        getOpPointcutManager().onCustomMessageClick(fragment, message);
    }

    /**
     * Forwards to the manager's onCustomMesageLongClick; the manager method is spelled differently
     * but the arguments pass unchanged.
     */
    public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {
        getOpPointcutManager().onCustomMesageLongClick(fragment, message);
    }

    public View getCustomGeoMessageView(Fragment fragment, YWMessage message) {
        return getOpPointcutManager().getCustomGeoMessageView(fragment, message);
    }

    public void onGeoMessageClick(Fragment fragment, YWMessage message) {
        getOpPointcutManager().onGeoMessageClick(fragment, message);
    }

    public void onGeoMessageLongClick(Fragment fragment, YWMessage message) {
        getOpPointcutManager().onGeoMessageLongClick(fragment, message);
    }


    /**
     * The fast reply, record, send button and chatting touch hooks that follow skip the typed
     * managers and always read the default manager.
     */
    public int getFastReplyResId(YWConversation conversation) {
        return pointcutManager.getFastReplyResId(conversation);
    }

    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return pointcutManager.onFastReplyClick(fragment, conversation);
    }

    public int getRecordResId(YWConversation conversation){
        return pointcutManager.getRecordResId(conversation);
    }

    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation){
        return pointcutManager.onRecordItemClick(fragment, conversation);
    }

    public boolean onSendButtonClick(Fragment fragment,YWConversation conversation,String errorMsg) {
        return pointcutManager.onSendButtonClick(fragment,conversation,errorMsg);
    }

    public boolean onChattingTouchEvent(Fragment fragment, YWConversation conversation, MotionEvent event) {
        return pointcutManager.onChattingTouchEvent(fragment,conversation,event);
    }

    /**
     * Message click, long click and the menu built from a long click go to the operation manager;
     * the menu names list is handed over as the caller passed it.
     */
    public boolean onMessageClick(Fragment fragment, final YWMessage message) {
        return getOpPointcutManager().onMessageClick(fragment, message);
    }

    public boolean onMessageLongClick(Fragment fragment, final YWMessage message) {
        return getOpPointcutManager().onMessageLongClick(fragment, message);
    }

    public void onMessageLongClickForShowMenu(Fragment fragment, YWMessage ywMessage, List<String> menuItemNames) {
        getOpPointcutManager().onMessageLongClickForShowMenu(fragment, ywMessage, menuItemNames);
    }

    public boolean onMessageMenuClick(Fragment fragment, YWMessage ywMessage, String menuName) {
        return getOpPointcutManager().onMessageMenuClick(fragment, ywMessage, menuName);
    }

    /**
     * Background loading is started on the default manager only.
     */
    public void loadAsyncTask() {
        pointcutManager.loadAsyncTask();
    }

    /**
     * Init reaches the default manager first, then the UI manager when one was created; the
     * operation manager is not told here.
     */
    public void initFragment(Fragment fragment, YWConversation conversation) {
        pointcutManager.onFragmentInit(fragment,conversation);
        if(uiPointcutManager!=null){
        	uiPointcutManager.onFragmentInit(fragment,conversation);
        }
    }

    /**
     * Back presses are offered to the UI manager; its boolean goes back to the caller unchanged.
     */
    public boolean onBackPressed(Fragment fragment) {
        return getUiPointcutManager().onBackPressed(fragment);
    }

    public int getChattingBackgroundResId() {
        return getUiPointcutManager().getChattingBackgroundResId();
    }

    /**
     * Forwards to the manager's getChattingBackgroundColorId, so the value passed back is whatever
     * that method returns.
     */
    public int getChattingBackgroundColor() {
        return getUiPointcutManager().getChattingBackgroundColorId();
    }

    /**
     * Destruction, new intents and message item updates reach only the default manager, unlike the
     * underscore lifecycle hooks further down.
     */
    public void onFragmentDestory() {
        pointcutManager.onFragmentDestory();
    }

    public void onFragmentNewIntent(Fragment fragment) {
        pointcutManager.onFragmentNewIntent(fragment);
    }

    public void onMessageItemUpdated() {
        pointcutManager.onMessageItemUpdated();
    }

    /**
     * beforeSendMessage and afterSendMessage both go to the default manager, so one advice there
     * sees both sides of a send.
     */
    public void beforeSendMessage(YWConversation conversation, YWMessage message) {
        pointcutManager.beforeSendMessage(conversation, message);
    }

    public void afterSendMessage(YWConversation conversation, YWMessage message) {
        pointcutManager.afterSendMessage(conversation,message);
    }

    /**
     * Layout id comes from the default manager, and onCustomBottomLayoutInflated hands the
     * inflated view back to that same manager.
     */
    public int getCustomBottomLayoutId(Fragment fragment,YWConversation conversation, Intent intent) {
        return pointcutManager.getCustomBottomLayoutId(fragment, conversation, intent);
    }

    public void onCustomBottomLayoutInflated(Fragment fragment,YWConversation conversation, View customBottomview) {
        pointcutManager.onCustomBottomLayoutInflated(fragment,conversation, customBottomview);
    }

    /**
     * Same order as initFragment: default manager first, then a separate UI manager when present;
     * opPointcutManager is not started here.
     */
    public void onStart(Fragment fragment, Intent intent, ChattingDetailPresenter chattingPagePresenter) {
        pointcutManager.onStart(fragment, intent, chattingPagePresenter);
        if(uiPointcutManager!=null){
        	uiPointcutManager.onStart(fragment, intent, chattingPagePresenter);
        }
    }

    /**
     * The fallback accessor never returns null, so this guard amounts to a distinct UI manager
     * existing, which keeps the default manager from receiving the callback twice.
     */
    public void onInitFinished(IMChattingBizService bizService) {
        pointcutManager.onInitFinished(bizService);
        if (getUiPointcutManager() != null && getUiPointcutManager() != pointcutManager) {
            getUiPointcutManager().onInitFinished(bizService);
        }
    }

    /**
     * Mirrors onInitFinished: one call to the default manager plus one to a separate UI manager,
     * never two calls to the same manager.
     */
    public void onInitStarted(IMChattingBizService bizService) {
        pointcutManager.onInitStarted(bizService);
        if (getUiPointcutManager() != null && getUiPointcutManager() != pointcutManager) {
            getUiPointcutManager().onInitStarted(bizService);
        }
    }

    /**
     * Whether to use a custom fragment view and the view itself both come from the UI manager, so
     * the two answers come from the same manager.
     */
    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
        return getUiPointcutManager().getChattingFragmentCustomViewAdvice(fragment, intent);
    }

    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
        return getUiPointcutManager().isUseChattingCustomViewAdvice(fragment, intent);
    }

    /**
     * Goods info parsed from a URL and a custom URL view are both operation hooks, called with the
     * message and conversation the URL came from.
     */
    public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage ywMessage, String url, YWConversation ywConversation) {
        return getOpPointcutManager().getGoodsInfoFromUrl(fragment, ywMessage, url, ywConversation);
    }

    public View getCustomUrlView(Fragment fragment, YWMessage ywMessage, String url, YWConversation ywConversation) {
        return getOpPointcutManager().getCustomUrlView(fragment, ywMessage, url, ywConversation);
    }

    public View getCustomMessageViewWithoutHead(Fragment fragment, YWMessage message, YWConversation conversation) {
        return getOpPointcutManager().getCustomMessageViewWithoutHead(fragment, message, conversation);
    }

    public boolean useInCallMode(Fragment fragment, YWMessage ywMessage) {
        return getOpPointcutManager().useInCallMode(fragment, ywMessage);
    }

    /**
     * Image preview title button, menu list and item clicks are UI hooks; getMenuList receives the
     * existing menu so the advice can return a changed copy or the same list.
     */
    public boolean onImagePreviewTitleButtonClick(Fragment fragment, Drawable drawable, YWMessage message) {
        return getUiPointcutManager().onImagePreviewTitleButtonClick(fragment, drawable, message);
    }

    public List<String> getMenuList(List<String> oldMenuList,IYWContact contact,YWMessage message){
        return getUiPointcutManager().getMenuList(oldMenuList, contact, message);
    }

    public boolean onItemClick(IYWContact contact, YWMessage message, String propsName, String propsValue) {
        return getUiPointcutManager().onItemClick(contact, message, propsName, propsValue);
    }

   /**
    * System tips layout configuration goes to the default manager only.
    */
   public void configureChattingSystemTipsLayout(Fragment fragment, BaseAdapter adapter, YWMessage mMessage, YWConversation mConversation, View layout) {
        pointcutManager.configureChattingSystemTipsLayout(fragment, adapter, mMessage, mConversation, layout);
    }

    /**
     * Default manager first; only when it returns false is the operation manager asked. With no
     * operation advice the fallback is the default manager itself, so it is asked a second time
     * with the same arguments.
     */
    public boolean onBuyGoodsClick(Fragment fragment, String itemId, YWConversation conversation) {
        boolean result = pointcutManager.onBuyGoodsClick(fragment, itemId, conversation);
        // A true from the first manager ends the lookup, so the operation manager never sees a buy
        // click already handled.
        if (!result) {
            result = getOpPointcutManager().onBuyGoodsClick(fragment, itemId, conversation);
        }
        return result;
    }

    public void onOpenChatting(Fragment fragment, YWConversation conversation) {
        getOpPointcutManager().onOpenChatting(fragment, conversation);
    }

    /**
     * Overloads for content sent when a chat opens: a plain string, a single YWMessage with or
     * without the isPageShow flag, or a list that also takes forwardTime; all go to the operation
     * manager.
     */
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return getOpPointcutManager().messageToSendWhenOpenChatting(fragment, conversation);
    }

    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return getOpPointcutManager().ywMessageToSendWhenOpenChatting(fragment, conversation);
    }

    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isPageShow) {
        return getOpPointcutManager().ywMessageToSendWhenOpenChatting(fragment, conversation, isPageShow);
    }

    public List<YWMessage> messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean isPageShow, long forwardTime) {
        return getOpPointcutManager().messageToSendWhenOpenChatting(fragment, conversation, isPageShow, forwardTime);
    }

    /**
     * Tip text for blocked contacts, custom time strings, system message text and offline sends
     * are operation hooks that return the manager's answer directly.
     */
    public String getTipsForSendingMsgToBlackContact(Fragment f,YWConversation conversation) {
        return getOpPointcutManager().getTipsForSendingMsgToBlackContact(f,conversation);
    }

    public String getCustomTimeString(Fragment fragment, YWConversation conversation, long messageTime, String formatTimeStr) {
        return getOpPointcutManager().getCustomTimeString(fragment, conversation, messageTime, formatTimeStr);
    }

    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, YWMessage message) {
        return getOpPointcutManager().getSystemMessageContent(fragment, conversation, message);
    }

    public boolean onSendMessageOffline(Fragment fragment, YWConversation conversation, YWMessage ywMessage) {
        return getOpPointcutManager().onSendMessageOffline(fragment, conversation, ywMessage);
    }

    /**
     * The image save path and the left and right item view adjustments after binding are UI hooks.
     */
    public String getImageSavePath(Fragment fragment, YWMessage ywMessage) {
        return getUiPointcutManager().getImageSavePath(fragment, ywMessage);
    }

    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment f, YWConversation conversation) {
        getUiPointcutManager().modifyLeftItemParentViewAfterSetValue(message, parentView, f, conversation);
    }

    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout parentView, Fragment f, YWConversation conversation) {
        getUiPointcutManager().modifyRightItemParentViewAfterSetValue(message, parentView, f, conversation);
    }

    /**
     * Reply bar visibility is set on the default manager only.
     */
    public void setChattingReplyBarVisibility(int visibility) {
        pointcutManager.setChattingReplyBarVisibility(visibility);
    }

    /**
     * View type count, per-message type, head and name hiding and view creation all read the same
     * manager, so an adapter's type numbers and the views built for them come from one place.
     */
    public int getCustomViewTypeCount() {
        return getOpPointcutManager().getCustomViewTypeCount();
    }

    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage message, YWConversation conversation, String userId) {
        return getOpPointcutManager().getMessageShowAtLeftOrRight(fragment, message, conversation, userId);
    }

    public int getCustomViewType(YWMessage message) {
        return getOpPointcutManager().getCustomViewType(message);
    }

    public boolean needHideHead(int viewType) {
        return getOpPointcutManager().needHideHead(viewType);
    }

    public boolean needHideName(int viewType) {
        return getOpPointcutManager().needHideName(viewType);
    }

    /**
     * convertView and the head load helper pass through, so the operation advice can reuse an
     * existing row view for the given viewType.
     */
    public View getCustomView(Fragment fragment,
            YWMessage message, View convertView, int viewType, YWContactHeadLoadHelper headLoadHelper) {
        return getOpPointcutManager().getCustomView(fragment, message, convertView, viewType, headLoadHelper);
    }


    /**
     * Lifecycle hooks with a trailing underscore go only to the UI manager or its fallback, while
     * onFragmentDestory above goes only to the default manager.
     */
    public void onDestroy_(Fragment fragment, YWConversation conversation) {
        getUiPointcutManager().onDestroy(fragment, conversation);
    }

    public void onStop_(Fragment fragment, YWConversation conversation) {
        getUiPointcutManager().onStop(fragment, conversation);
    }

    /**
     * Reply bar setup and both menu button toggles below act on the default manager alone.
     */
    public void initChattingReplyBar(Fragment fragment, View mchattingReplyBar, YWConversation lastConversation) {
        pointcutManager.initChattingReplyBar(fragment, mchattingReplyBar, lastConversation);
    }

    public void onActivityCreated_(Bundle savedInstanceState, Fragment fragment, YWConversation conversation) {
        getUiPointcutManager().onActivityCreated(savedInstanceState, fragment, conversation);
    }

    public void onResume_(Fragment fragment, YWConversation conversation) {
        getUiPointcutManager().onResume(fragment, conversation);
    }

    public void hideReplyBarShowMenuButton() {
        pointcutManager.hideChattingReplyBarShowMenuButton();
    }

    public void showReplyBarShowMenuButton() {
        pointcutManager.showChattingReplyBarShowMenuButton();
    }

    public void onActivityResult_(Fragment fragment, YWConversation conversation, int requestCode, int resultCode,
            Intent data) {
        getUiPointcutManager().onActivityResult(fragment, conversation, requestCode, resultCode, data);
    }

    /**
     * Two needHideChattingReplyBar overloads, with and without a conversation, both answered by
     * the UI manager.
     */
    public boolean needHideChattingReplyBar() {
        return getUiPointcutManager().needHideChattingReplyBar();
    }

    public boolean needHideFaceView() {
        return getUiPointcutManager().needHideFaceView();
    }

    public boolean needHideExpandView(Fragment fragment, YWConversation conversation) {
        return getUiPointcutManager().needHideExpandView(fragment, conversation);
    }

    public boolean needHideVoiceView() {
        return getUiPointcutManager().needHideVoiceView();
    }

    public boolean needHideChattingReplyBar(YWConversation conversation) {
        return getUiPointcutManager().needHideChattingReplyBar(conversation);
    }

    public View getCustomReplyBarView(Fragment fragment, YWConversation conversation) {
        return getUiPointcutManager().getCustomReplyBarView(fragment, conversation);
    }

    /**
     * Reply bar and input heights and the id of the view to hide while the send button shows are
     * read from the UI manager.
     */
    public int getCustomChattingReplyBarHeight() {
        return getUiPointcutManager().getCustomChattingReplyBarHeight();
    }

    public int getCustomChattingInputEditTextHeight() {
        return getUiPointcutManager().getCustomChattingInputEditTextHeight();
    }

    public int getGoneViewWhenSendBtnVisible() {
        return getUiPointcutManager().getGoneViewWhenSendBtnVisible();
    }

    /**
     * Text and link color ids per side come from the UI manager; getCustomTextColor takes the
     * default color so the advice can hand it back unchanged.
     */
    public int getCustomRightTextColorId()  {
        return getUiPointcutManager().getCustomRightTextColorId();
    }

    public int getCustomLeftTextColorId()  {
        return getUiPointcutManager().getCustomLeftTextColorId();
    }

    public int getCustomRightLinkTextColorId() {
        return getUiPointcutManager().getCustomRightLinkTextColorId();
    }

    public int getCustomLeftLinkTextColorId() {
        return getUiPointcutManager().getCustomLeftLinkTextColorId();
    }

    public int getCustomTextColor(YWConversation conversation, boolean isLeft, int defaultColor) {
        return getUiPointcutManager().getCustomTextColor(conversation, isLeft, defaultColor);
    }

    /**
     * Double-click enlarging is an operation setting even though it changes how text looks.
     */
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment){
        return getOpPointcutManager().enableDoubleClickEnlargeMessageText(fragment);
    }

    /**
     * Face, expand, send, voice and keyboard background ids all come from the UI manager.
     */
    public int getFaceViewBgResId() {
        return getUiPointcutManager().getFaceViewBgResId();
    }

    public int getExpandViewCheckedBgResId() {
        return getUiPointcutManager().getExpandViewCheckedBgResId();
    }


    public int getExpandViewUnCheckedBgResId() {
        return getUiPointcutManager().getExpandViewUnCheckedBgResId();
    }


    public int getSendButtonBgId() {
        return getUiPointcutManager().getSendButtonBgId();
    }


    public int getVoiceViewBgResId() {
        return getUiPointcutManager().getVoiceViewBgResId();
    }


    public int getKeyboardViewBgResId() {
        return getUiPointcutManager().getKeyboardViewBgResId();
    }

    /**
     * Audio-only mode, record button drawing and voice icon setup are UI hooks; the canvas and
     * views are handed over for the advice to draw on or change.
     */
    public boolean onlySupportAudio() {
        return getUiPointcutManager().onlySupportAudio();
    }

    public void onCustomDrawRecordButton(Canvas canvas, RecordButton view) {
        getUiPointcutManager().onCustomDrawRecordButton(canvas, view);
    }

    public void onSetAudioContentImage(ImageView voiceIconIV, int width,
            int type) {
        getUiPointcutManager().onSetAudioContentImage(voiceIconIV, width, type);
    }

    /**
     * The default plugin list is passed in so the UI advice can return an adjusted list.
     */
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment,
            YWConversation conversation, List<YWInputViewPlugin> defaultPlugins) {
        return getUiPointcutManager().adjustCustomInputViewPlugins(fragment, conversation, defaultPlugins);
    }

    /**
     * Distinct from onActivityResult_: this overload goes to the operation manager and also hands
     * it the ret list.
     */
    public boolean onActivityResult(int requestCode, int resultCode,
            Intent data, List<YWMessage> ret) {
        return getOpPointcutManager().onActivityResult(requestCode, resultCode, data, ret);
    }

    /**
     * Name display, self-help menu hiding, bubble image switches and reply bar alignment are UI
     * settings.
     */
    public boolean needShowName(YWConversation conversation,boolean taeSDKHook) {
        return getUiPointcutManager().needShowName(conversation,taeSDKHook);
    }

    public boolean needHideSelfHelpMenu(Fragment fragment, YWConversation conversation) {
        return getUiPointcutManager().needHideSelfHelpMenu(fragment, conversation);
    }

    public boolean needCustomBubbleImageView(){
        return getUiPointcutManager().needCustomBubbleImageView();
    }

    public int getBubbleRoundRadius(){
    	return getUiPointcutManager().getBubbleRoundRadius();
    }

    /**
     * Return key sending is an operation setting.
     */
    public boolean sendMsgOnReturnKeyPressed(){
    	return getOpPointcutManager().sendMsgOnReturnKeyPressed();
    }

    public boolean needAlignReplyBar() {
        return getUiPointcutManager().needAlignReplyBar();
    }

    /**
     * Cross-wires the pair: an operation advice of type CustomBindChattingOperationAdvice gets the
     * UI advice, and a UI advice of type CustomBindChattingUIAdvice gets the operation advice. If
     * one argument is null the other receives null. Nothing is registered with a manager here.
     */
    public void bindChattingOperationAndUI(BaseAdvice chattingOperationAdvice, BaseAdvice chattingPageUIAdvice) {
        if (chattingOperationAdvice != null && chattingOperationAdvice instanceof CustomBindChattingOperationAdvice) {
            ((CustomBindChattingOperationAdvice)chattingOperationAdvice).setIMChattingOperation(chattingPageUIAdvice);
        }
        if (chattingPageUIAdvice != null && chattingPageUIAdvice instanceof CustomBindChattingUIAdvice) {
            ((CustomBindChattingUIAdvice)chattingPageUIAdvice).setIMChattingUI(chattingOperationAdvice);
        }
    }
    
    /**
     * Resend handling returns the operation manager's answer.
     */
    public boolean onResendMessage(final Fragment fragment, final YWMessage message, final YWConversation conversation) {
    	return getOpPointcutManager().onResendMessage(fragment, message, conversation);
    }

	/**
	 * Unlike the upload and head methods below, this one does not stop at the first match: the UI
	 * manager's advice and then the default manager's advice are both called when each is a
	 * CustomDaldafenChattingUIAdvice. With no UI manager the fallback is the default manager, so
	 * the same advice receives the call twice.
	 */
	public void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder holder, final YWMessage msg, final boolean isPlaying, final int voiceWidth) {
		if (getUiPointcutManager().getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			((CustomDaldafenChattingUIAdvice)getUiPointcutManager().getAdvices()).handleViewHolderForDeviceImageView(holder, msg, isPlaying, voiceWidth);
		}
		if (pointcutManager.getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			((CustomDaldafenChattingUIAdvice)pointcutManager.getAdvices()).handleViewHolderForDeviceImageView(holder, msg, isPlaying, voiceWidth);
		}
	}

	/**
	 * The UI manager's advice wins when it is a CustomDaldafenChattingUIAdvice; otherwise the
	 * default manager's advice is tried. Returns false when neither qualifies.
	 */
	public boolean uploadAndSendDeviceImageMessage(final String uri, final String phoneId, final int width, final int height, final int originalWidth, final String originalPath, final YWEnum.SendImageResolutionType scale) {
		if (getUiPointcutManager().getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)getUiPointcutManager().getAdvices()).uploadAndSendDeviceImageMessage(uri, phoneId, width, height, originalWidth, originalPath, scale);
		}
		if (pointcutManager.getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)pointcutManager.getAdvices()).uploadAndSendDeviceImageMessage(uri, phoneId, width, height, originalWidth, originalPath, scale);
		}
		return false;
	}

	/**
	 * Same first-match order as the image upload: the UI manager first, then the default one, with
	 * false when neither advice is a CustomDaldafenChattingUIAdvice.
	 */
	public boolean handleMyComputerChatUILeftHead(WXNetworkImageView headIv, final YWMessage msg, final String headUrl, final YWConversation conversation, final Fragment fragment) {
		if (getUiPointcutManager().getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)getUiPointcutManager().getAdvices()).handleMyComputerChatUILeftHead(headIv, msg, headUrl, conversation, fragment);
		}
		if (pointcutManager.getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)pointcutManager.getAdvices()).handleMyComputerChatUILeftHead(headIv, msg, headUrl, conversation, fragment);
		}
		return false;
	}

	/**
	 * Right-head counterpart of the left-head method, with the same first-match order and the same
	 * false default.
	 */
	public boolean handleMyComputerChatUIRightHead(WXNetworkImageView headIv, final YWMessage msg, final String headUrl, final YWConversation conversation, final Fragment fragment) {
		if (getUiPointcutManager().getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)getUiPointcutManager().getAdvices()).handleMyComputerChatUIRightHead(headIv, msg, headUrl, conversation, fragment);
		}
		if (pointcutManager.getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)pointcutManager.getAdvices()).handleMyComputerChatUIRightHead(headIv, msg, headUrl, conversation, fragment);
		}
		return false;
	}

	/**
	 * Returns null when neither manager holds a CustomDaldafenChattingUIAdvice, so callers must
	 * handle a missing listener.
	 */
	public View.OnClickListener getMyComputerChatUILeftHeadClickListener(final YWMessage msg, final String headUrl, final YWConversation conversation, final Fragment fragment) {
		if (getUiPointcutManager().getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)getUiPointcutManager().getAdvices()).getMyComputerChatUILeftHeadClickListener(msg, headUrl, conversation, fragment);
		}
		if (pointcutManager.getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)pointcutManager.getAdvices()).getMyComputerChatUILeftHeadClickListener(msg, headUrl, conversation, fragment);
		}
		return null;
	}

	/**
	 * Right-head listener lookup in the same order as the left one; null also comes back here when
	 * no advice matches.
	 */
	public View.OnClickListener getMyComputerChatUIRightHeadClickListener(final YWMessage msg, final String headUrl, final YWConversation conversation, final Fragment fragment) {
		if (getUiPointcutManager().getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)getUiPointcutManager().getAdvices()).getMyComputerChatUIRightHeadClickListener(msg, headUrl, conversation, fragment);
		}
		if (pointcutManager.getAdvices() instanceof CustomDaldafenChattingUIAdvice) {
			return ((CustomDaldafenChattingUIAdvice)pointcutManager.getAdvices()).getMyComputerChatUIRightHeadClickListener(msg, headUrl, conversation, fragment);
		}
		return null;
	}

	/**
	 * Favorite and focus goods hooks read the UI manager; the two focus view lookups are keyed one
	 * by item id and one by message list and position.
	 */
	public boolean isEnableFavorGoods() {
		return getUiPointcutManager().isEnableFavorGoods();
	}

	public View getCustomGoodsFoucusView(String itemId, BaseAdapter adapter) {
		return getUiPointcutManager().getCustomGoodsFoucusView(itemId, adapter);
	}

	public View getCustomGoodsFocusView(List<YWMessage> messages, int position,	BaseAdapter adapter) {
		return getUiPointcutManager().getCustomGoodsFocusView(messages, position, adapter);
	}

	public boolean enableCustomFocusAdvice() {
		return getUiPointcutManager().enableCustomFocusAdvice();
	}

	/**
	 * Goods info fetching is started through the UI manager with the adapter, so the advice can
	 * refresh that adapter itself.
	 */
	public void startGetGoodsInfo(String itemId, BaseAdapter adapter) {
		getUiPointcutManager().startGetGoodsInfo(itemId, adapter);
	}

	/**
	 * Audio playback start and long clicks on time messages are operation hooks.
	 */
	public void onAudioStartPlay(Fragment fragment, YWMessage message) {
		getOpPointcutManager().onAudioStartPlay(fragment, message);
	}

	public boolean onTimeMsgLongClick(Fragment fragment,final IYWContact contact) {
		return getOpPointcutManager().onTimeMsgLongClick(fragment, contact);
	}
	
    /**
     * Wide input view hooks check only the UI manager or its fallback, with no second look at the
     * default manager; when its advice is not a CustomChattingInputViewWideAdvice the void hooks
     * do nothing.
     */
    public void onCreateInputViewWide(final LinearLayout inputViewContainerWide, final EditText sendFullTextWideView, final ChattingFragment fragment) {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).onCreateInputViewWide(inputViewContainerWide, sendFullTextWideView, fragment);
		}
	};
    public void onClickSendButton(String content) {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).onClickSendButton(content);
		}
	};
    public void onClickExpandButton(boolean isVisible) {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).onClickExpandButton(isVisible);
		}
	};
    public void onInputTextFocusChange(View v, boolean hasFocus) {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).onInputTextFocusChange(v, hasFocus);
		}
	};
    /**
     * Answers false when no wide-input advice matches, so by default the focus request is not
     * intercepted.
     */
    public boolean onInterceptInputTextRequestFocus() {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			return ((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).onInterceptInputTextRequestFocus();
		}
		return false;
	};
    public void onClickFaceView(boolean isVisible) {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).onClickFaceView(isVisible);
		}
	};
    /**
     * The same false default applies to smiley deletion key events.
     */
    public boolean onInterceptInputTextSmilyDelete(KeyEvent event) {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			return ((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).onInterceptInputTextSmilyDelete(event);
		}
		return false;
	};
    /**
     * null when no wide-input advice matches, so callers must check before using the field.
     */
    public EditText getTranslateInputTextWide() {
		if (getUiPointcutManager().getAdvices() instanceof CustomChattingInputViewWideAdvice) {
			return ((CustomChattingInputViewWideAdvice)getUiPointcutManager().getAdvices()).getTranslateInputTextWide();
		}
		return null;
	};
	
    /**
     * Translation hooks test the operation manager's advice first; this getter then tries the
     * default manager and answers false when neither advice is a CustomRealTranslateAdvice.
     */
    public boolean isReceiveTranslationEnable() {
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			return ((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).isReceiveTranslationEnable();
		}
		if (pointcutManager.getAdvices() instanceof CustomRealTranslateAdvice) {
			return ((CustomRealTranslateAdvice)pointcutManager.getAdvices()).isReceiveTranslationEnable();
		}
		return false;
	}
	
    /**
     * Setter with no first-match stop: both matching advices are updated. With no operation
     * manager the fallback is the default manager, so the same advice gets the value twice.
     */
    public void setReceiveTranslationEnable(boolean enable) {
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).setReceiveTranslationEnable(enable);
		}
		if (pointcutManager.getAdvices() instanceof CustomRealTranslateAdvice) {
			((CustomRealTranslateAdvice)pointcutManager.getAdvices()).setReceiveTranslationEnable(enable);
		}
		
	}
	
    /**
     * The translation request goes to every matching manager's advice, so two distinct translate
     * advices would each start a request. With no operation advice the default manager's advice is
     * reached only once.
     */
    public void requestReceiveRealTranslate(String msgContent, long msgId, String translatePromise,
            boolean isRestart, CustomRealTranslateAdvice.RequestTransListener requestTransListener) {
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).requestReceiveRealTranslate(msgContent, msgId, translatePromise, isRestart, requestTransListener);
		}
		if (getOpPointcutManager() != pointcutManager && pointcutManager.getAdvices() instanceof CustomRealTranslateAdvice) {
			((CustomRealTranslateAdvice)pointcutManager.getAdvices()).requestReceiveRealTranslate(msgContent, msgId, translatePromise, isRestart, requestTransListener);
		}
		
	}
	
    /**
     * Only the operation manager or its fallback is asked, and the default answer is true, unlike
     * the other translate checks that default to false.
     */
    public boolean isSingleTranslateEnable(){
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			return ((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).isSingleTranslateEnable();
		}
		return true;
	}
	
    /**
     * Stores a translation only when the operation advice matches; otherwise the call has no
     * effect.
     */
    public void setTranslateMsgDB(long msgId, String msgContent){
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).setTranslateMsgDB(msgId, msgContent);
		}
		
	}
	
    /**
     * Forwards to the advice's getTranslateMsg and answers null when no translate advice is
     * reached, such as a default advice of another type with no operation advice.
     */
    public String getTranslateMsgDB(long msgId){
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			return ((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).getTranslateMsg(msgId);
		}
		return null;
	}
	
    /**
     * false by default, so a message is treated as not needing translation when no translate
     * advice exists.
     */
    public boolean checkIfMsgNeedTranslate(long msgId){
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			return ((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).checkIfMsgNeedTranslate(msgId);
		}
		return false;
	}
	
    /**
     * The success notice goes only to a matching operation advice; otherwise nothing happens.
     */
    public void onSingleRealTranslateSuccess(){
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).onSingleRealTranslateSuccess();
		}
		
	}
	
    /**
     * Answers false when the operation manager's advice is not a CustomRealTranslateAdvice.
     */
    public boolean isRealTransNotice(){
		if (getOpPointcutManager().getAdvices() instanceof CustomRealTranslateAdvice) {
			return ((CustomRealTranslateAdvice)getOpPointcutManager().getAdvices()).isRealTransNotice();
		}
		return false;
	}
    
}
