/*
 * Supplies the chatting page's operation-side hook answers, one method per pointcut interface it
 * implements. Most hooks return a fixed neutral value (false, null, 0, -1, an empty string, or
 * nothing). The hooks that do real work are the long-click check for the chat history fragment and
 * the system-message text. For that text, getIcbuData parses the message's "icbuData" JSON extra
 * into ExtraIcbuData, and getMcmsString turns its contentMcmsKey into an Android string resource,
 * filling any "{{}}" placeholders. The class also keeps a link to the paired IMChattingPageUI,
 * which setIMChattingUI stores and getIMChattingUI returns; the UI class keeps the reverse link.
 */
package com.alibaba.mobileim.aop.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.GoodsInfo;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomBindChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageViewWithoutHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomOpenH5PageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomSendMessageWhenOpenChattingAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomUrlViewAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnBuyGoodsClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadHelper;
import com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;

import java.util.List;
import java.util.regex.Matcher;

/**
 * 对聊天页面的操作，每个method对应某个具体的切点
 */
public class IMChattingPageOperateion extends BaseAdvice implements CustomAudioModeAdvice,
        CustomBindChattingUIAdvice<IMChattingPageUI>, CustomChattingActivityResultAdvice, CustomChattingCommonTips, CustomChattingReplyBarItemAdvice,
        CustomChattingReplyBarItemAdvice2, CustomMessageAdvice, CustomMessageClickAdvice, CustomMessageViewWithoutHeadAdvice, CustomOpenH5PageAdvice,
        CustomSendMessageWhenOpenChattingAdvice, CustomTemplateMessageClickAdvice, CustomUrlViewAdvice, OnBuyGoodsClickAdvice, OnEmailClickAdvice,
        OnEventAdvice, OnNumberClickAdvice, OnUrlClickChattingAdvice {

    /**
     * Paired UI advice. It stays null until setIMChattingUI is called, and getIMChattingUI returns
     * whatever was last stored.
     */
    private IMChattingPageUI mIMChattingPageUI;

    /**
     * The pointcut is handed straight to BaseAdvice; this class keeps no copy.
     */
    public IMChattingPageOperateion(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * 会话页面的消息长按动作
     */
    @Override
    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {
        // Only long-clicks inside a ChattingHistoryFragment can be claimed here; any other
        // fragment, or a null fragment, falls through to false.
        if (fragment instanceof ChattingHistoryFragment) {
            //历史聊天记录内，以下子类型及OSS图片、视频消息的长按由此处接管
            if (null == message) {
                // A null message in the history fragment is claimed (true) without being
                // inspected, so no method is ever called on null.
                return true;
            } else {
                // True for subtypes 1, 2 or 3, or for an OSS image or video message. For example,
                // a subtype-2 message gives true in the history fragment but false anywhere else,
                // and a subtype-0 message that is neither OSS image nor video gives false.
                return message.getSubType() == 2 ||
                        message.getSubType() == 1 ||
                        message.getSubType() == 3 ||
                        OssMessageLoadHelper.isOssImageMessage(message) ||
                        OssMessageLoadHelper.isOssVideoMessage(message);
            }
        }
        return false;
    }

    /**
     * 根据消息中的icbuData获取系统消息所要展示的文本
     *
     * @param fragment     聊天页面
     * @param conversation 会话对象
     * @param message      消息对象
     * @return 消息内所需要展示的文本字符串
     */
    @Override
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, YWMessage message) {
        // The null check must come before getIcbuData, because that method calls getMsgExInfo on
        // the message without checking it.
        if (null == message) {
            return "";
        }
        final ExtraIcbuData icbuData = getIcbuData(message);
        // Null here means the JSON parse threw inside getIcbuData; the page then gets an empty
        // string instead of an exception.
        if (null == icbuData) {
            return "";
        }
        // No parameters are passed, so any "{{}}" placeholders stay in the text. If the fragment
        // is detached, getContext() returns null and getMcmsString yields "".
        return getMcmsString(fragment.getContext(), icbuData.contentMcmsKey, null);
    }

    /**
     * Both reply-bar item list hooks return null rather than an empty list, so whatever reads them
     * receives null.
     */
    @Override
    public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(Fragment fragment, YWConversation conversation, List<ReplyBarItem> alibabaReplyBarItemList) {
        return null;
    }

    @Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /**
     * Android never assigns resource id 0, so the zero ids returned here and in getRecordResId
     * name no custom icon.
     */
    @Override
    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem replyBarItem, YWConversation conversation) {

    }

    /**
     * One of the few hooks here that returns true, so the default reply-bar items stay enabled.
     */
    @Override
    public boolean showDefaultBarItems(YWConversation conversation) {
        return true;
    }

    @Override
    public boolean onSendButtonClick(Fragment fragment, YWConversation conversation, String text) {
        return false;
    }

    @Override
    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return null;
    }

    @Override
    public ReplyBarItem getCustomPhotoReplyBarItem() {
        return null;
    }

    /**
     * This hook and its overloads at messageToSendWhenOpenChatting(…, long) and both
     * ywMessageToSendWhenOpenChatting variants all return null, so no text or message is supplied
     * when a chat opens.
     */
    @Override
    public String messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public String getTipsForSendingMsgToBlackContact(Fragment fragment, YWConversation conversation) {
        return "";
    }

    @Override
    public boolean onSendMessageOffline(Fragment fragment, YWConversation conversation, YWMessage message) {
        return false;
    }

    @Override
    public void onOpenChatting(Fragment fragment, YWConversation conversation) {

    }

    @Override
    public boolean onResendMessage(Fragment fragment, YWMessage message, YWConversation conversation) {
        return false;
    }

    @Override
    public boolean clickTemplateContent(Fragment fragment, String templateContentAction, boolean sessionType, View view, IWxCallback callback) {
        return false;
    }

    @Override
    public boolean onUpgradeClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {
        return false;
    }

    /**
     * Returning false reports that this advice did not handle the result; the uploading message
     * list is left untouched.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> uploadingMessageList) {
        return false;
    }

    @Override
    public List<YWMessage> messageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean needShowTimeStamp, long
            currentTimestamp) {
        return null;
    }

    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public YWMessage ywMessageToSendWhenOpenChatting(Fragment fragment, YWConversation conversation, boolean needShowTimeStamp) {
        return null;
    }

    @Override
    public boolean needHideHead(int position) {
        return false;
    }

    @Override
    public boolean needHideName(int position) {
        return false;
    }

    @Override
    public boolean useInCallMode(Fragment fragment, YWMessage message) {
        return false;
    }

    @Override
    public void openH5Page(Fragment fragment, String url, boolean isFromBlackList) {

    }

    @Override
    public boolean needLogin(Fragment fragment, WebView webView) {
        return false;
    }

    @Override
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, long timestamp, String timeBase) {
        return "";
    }

    @Override
    public void onCustomMessageClick(Fragment fragment, YWMessage message) {

    }

    @Override
    public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {

    }

    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage message) {
        return false;
    }

    @Override
    public boolean onMessageMenuClick(Fragment fragment, YWMessage message, String menuItem) {
        return false;
    }

    @Override
    public void onMessageLongClickForShowMenu(Fragment fragment, YWMessage message, List<String> menuItem) {

    }

    @Override
    public void onGeoMessageClick(Fragment fragment, YWMessage ywMessage) {

    }

    @Override
    public void onGeoMessageLongClick(Fragment fragment, YWMessage ywMessage) {

    }

    @Override
    public void onAudioStartPlay(Fragment fragment, YWMessage message) {

    }

    /**
     * The cast requires an IMChattingPageUI. Any other BaseAdvice subclass throws
     * ClassCastException, while null is accepted and clears the link.
     */
    @Override
    public void setIMChattingUI(BaseAdvice ui) {
        this.mIMChattingPageUI = ((IMChattingPageUI) ui);
    }

    @Override
    public IMChattingPageUI getIMChattingUI() {
        return this.mIMChattingPageUI;
    }

    @Override
    public View getCustomMessageViewWithoutHead(Fragment fragment, final YWMessage message, final YWConversation conversatio) {
        return null;
    }

    @Override
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage ywMessage, YWConversation conversation, String authorId) {
        return 0;
    }

    @Override
    public boolean onTimeMsgLongClick(Fragment fragment, IYWContact contact) {
        return false;
    }

    @Override
    public View getCustomView(Fragment fragment, YWMessage message, View convertView, int position, YWContactHeadLoadHelper mContactHeadLoadHelper) {
        return null;
    }

    /**
     * Returns -1 for every message, while getCustomViewTypeCount reports 0 types and getCustomView
     * returns null. These three answers need to agree.
     */
    @Override
    public int getCustomViewType(YWMessage message) {
        return -1;
    }

    @Override
    public int getCustomViewTypeCount() {
        return 0;
    }

    @Override
    public View getCustomGeoMessageView(Fragment fragment, YWMessage ywMessage) {
        return null;
    }

    @Override
    public View getCustomMessageView(Fragment fragment, YWMessage ywMessage) {
        return null;
    }

    /**
     * Returns true, unlike most boolean hooks in this class, so double-click text enlargement
     * stays enabled.
     */
    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return true;
    }

    @Override
    public boolean onNumberClick(Activity activity, String number, View view, boolean isCallOut) {
        return false;
    }

    @Override
    public boolean onEmailClick(Activity activity, String email, View view) {
        return false;
    }

    /**
     * The message must be non-null, because it is dereferenced at once. Any exception thrown by
     * fastjson while parsing the extra is caught and printed, and null is returned in its place.
     */
    public static ExtraIcbuData getIcbuData(YWMessage message) {
        String msgExInfo = message.getMsgExInfo("icbuData");
        ExtraIcbuData icbuData = null;
        try {
            icbuData = JSON.parseObject(msgExInfo, ExtraIcbuData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icbuData;
    }

    /**
     * Returns "" when the context is null, when the key is empty, when no matching resource
     * exists, or when anything in the lookup or substitution throws. Each parameter in order
     * replaces the first remaining "{{}}". For example, "x {{}} y {{}}" with ["A", "3"] becomes "x
     * A y 3". Extra parameters change nothing, and missing ones leave placeholders in place.
     */
    public static String getMcmsString(Context context, String mcms, List<String> mcmsParams) {
        if (context != null && !TextUtils.isEmpty(mcms)) {
            try {
                String text = getResString(context, mcms);
                if (mcmsParams != null) {
                    for (int i = 0; i < mcmsParams.size(); ++i) {
                        // quoteReplacement makes "$" and "\" in a parameter literal; without it a
                        // value such as "$5" would be read as a group reference and throw. A null
                        // parameter throws here and ends in "".
                        text = text.replaceFirst("\\{\\{\\}\\}", Matcher.quoteReplacement(mcmsParams.get(i)));
                    }
                }

                return text;
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Resolves a dotted key against the app's own string resources, looked up by the context's
     * package name. Empty keys give "" before any resource lookup.
     */
    private static String getResString(Context context, String mcms) {
        if (TextUtils.isEmpty(mcms)) {
            return "";
        } else {
            // Dots become underscores because Android resource names cannot contain dots; for
            // example, "a.b.c" is looked up as the string resource a_b_c.
            String resKey = mcms.replaceAll("\\.", "_");

            int resId = context.getResources().getIdentifier(resKey, "string", context.getPackageName());
            // getIdentifier returns 0 when no string resource has that name, so an unknown key
            // gives "".
            if (resId > 0) {
                return context.getString(resId);
            }
            return "";
        }
    }

    /**
     * The goods, URL-view and URL-click hooks below all decline: they return false or null and
     * take no action.
     */
    @Override
    public boolean onBuyGoodsClick(Fragment fragment, String url, YWConversation conversation) {
        return false;
    }

    @Override
    public View getCustomUrlView(Fragment fragment, YWMessage ywMessage, String url, YWConversation conversation) {
        return null;
    }

    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage ywMessage, String url, YWConversation conversation) {
        return false;
    }

    @Override
    public GoodsInfo getGoodsInfoFromUrl(Fragment fragment, YWMessage ywMessage, String url, YWConversation conversation) {
        return null;
    }
}
