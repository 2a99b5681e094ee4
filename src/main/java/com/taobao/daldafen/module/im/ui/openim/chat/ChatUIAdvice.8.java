package com.taobao.daldafen.module.im.ui.openim.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.PopupWindow;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingSystemTipsLayoutAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageSendAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomerReplyBarSenderMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.biz.H5CardManager;
import com.taobao.daldafen.module.im.biz.WWMyComputerMsgHelper;
import com.taobao.qianniu.module.im.biz.WWSyncCallback;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.ui.widget.ChatExtensionType;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUIAdvice extends BaseAdvice implements CustomAudioModeAdvice,
        CustomChattingActivityResultAdvice,
        CustomChattingBackgroundAdvice,
        CustomChattingBubbleStyleAdvice,
        CustomChattingCommonTips,
        CustomChattingDefaultHeadAdvice,
        CustomChattingMessageItemAdvice,
        CustomChattingReplyBarAdvice,
        CustomChattingReplyBarItemAdvice,
        CustomChattingReplyBarItemAdvice2,
        CustomChattingSystemTipsLayoutAdvice,
        CustomChattingTextColorAdvice,
        CustomChattingTitleAdvice,
        CustomFragmentLifeCycleAdvice,
        CustomImagePreviewTitleAdvice,
        CustomMessageAdvice,
        CustomMessageClickAdvice,
        CustomMessageSendAdvice,
        CustomDaldafenChattingUIAdvice,
        CustomDaldafenMultiImageUIAdvice,
        CustomTemplateMessageClickAdvice,
        CustomerReplyBarSenderMessageAdvice,
        OnEmailClickAdvice,
        OnEventAdvice,
        OnNumberClickAdvice,
        OnUrlClickChattingAdvice,
        CoDialogFragment.OnQuickPhraseSelectedListener {
    H5CardManager mH5Cardmanaer = new H5CardManager();


    /**
     * This starts as an empty reference so get() simply returns null before a chat attaches, and
     * the fragment is never kept alive by this advice.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<>(null);
    private UniformUriExecutor uniformUriExecutor;
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    private ActionBar actionBar;

    private PopupWindow qTaskPopupWindow;

    /**
     * Keyed by reply bar item id. A click on an id with no cached plugin does nothing.
     */
    private SparseArray<Plugin> cachePlugin = new SparseArray<>();

    private boolean mEnableCreateQTask = true;



    @Override
    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem replyBarItem, YWConversation ywConversation) {
        // The item id must match the key used when the plugin was cached.
        int itemId = replyBarItem.getItemId();
        Plugin plugin = cachePlugin.get(itemId);
        if (plugin != null) {
            String callbackUrl = plugin.getCallbackUrl();
            // Prefixes are checked in order: "tbsellerplatform" first, then "http", then
            // everything else. Within the first group the first contains() match wins, so a URL
            // holding two keys takes the earlier branch.
            if (callbackUrl.startsWith("tbsellerplatform")) {
                if (callbackUrl.contains("ww_tuijianshangpin")) {
                    // 本地，直接响应
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_send_item), fragment, ywConversation);
                } else if (callbackUrl.contains("ww_chuangjianrenwu")) {
                    // When creating a task is disabled, the click is ignored without any feedback.
                    if (mEnableCreateQTask) {
                        // 本地，直接响应
                        handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_qtask), fragment, ywConversation);
                    }
                } else if (callbackUrl.contains("ww_heduidingdan")) {
                    handleOnClick(fragment.getString(R.string.trade_btn_check_order), fragment, ywConversation);
                } else if (callbackUrl.contains("ww_youhuiquan")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_coupon), fragment, ywConversation);
                } else if (callbackUrl.contains("ww_zhuanjie")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_transfer), fragment, ywConversation);
                } else if (callbackUrl.contains("openVideoChat")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_video_chat), fragment, ywConversation);
                } else if (callbackUrl.contains("inviteTribe")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_invite_tribe), fragment, ywConversation);
                } else {
                    // 走路由
                    uniformUriExecutor.execute(Uri.parse(callbackUrl),
                            UniformCallerOrigin.QN, plugin.getUserId().longValue(), null);
                    wwChatTrackLogs(plugin.getName(), getAccountId(fragment), getTalkerId(ywConversation));
                }
            } else if (callbackUrl.startsWith("http")) {
                // The talker and convType are appended as query parameters for the H5 page.
                Map<String, String> params = new ArrayMap<>();
                params.put("talker", getTalkerId(ywConversation));
                // 增加会话类型
                if (ywConversation.getConversationType() == YWConversationType.P2P
                        || ywConversation.getConversationType() == YWConversationType.SHOP) {
                    // P2P and SHOP conversations both report the P2P type.
                    params.put("convType", String.valueOf(WWConversationType.P2P.getType()));
                } else if (ywConversation.getConversationType() == YWConversationType.Tribe) {
                    params.put("convType", String.valueOf(WWConversationType.TRIBE_NORMAL.getType()));
                } else {
                    // Any conversation type other than P2P, SHOP or Tribe is reported as
                    // MY_COMPUTER.
                    params.put("convType", String.valueOf(WWConversationType.MY_COMPUTER.getType()));
                }
                try {
                    // If encoding fails, the assignment does not happen and the page opens with
                    // the original URL, without the parameters.
                    callbackUrl = WebUtils.buildGetUrlForString(callbackUrl, params, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage());
                }
                H5PluginActivity.startActivity(callbackUrl, plugin,
                        CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment)), false);
            } else {
                uniformUriExecutor.execute(Uri.parse(callbackUrl),
                        UniformCallerOrigin.QN, plugin.getUserId().longValue(), null);
                wwChatTrackLogs(plugin.getName(), getAccountId(fragment), getTalkerId(ywConversation));
            }

        }
    }

    /**
     * Maps the visible text back to an extension type by comparing it with localized resource
     * strings. A text not compared here leaves type and trackId null, so the click is only logged.
     */
    private void handleOnClick(String viewText, Fragment fragment, YWConversation conversation) {
        ChatExtensionType type = null;
        String trackId = null;
        if (fragment.getString(R.string.ww_chat_panel_ext_pic).equals(viewText)) {
            type = ChatExtensionType.SEND_PIC;
            trackId = "photo_choose";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_audio).equals(viewText)) {
            type = ChatExtensionType.SEND_AUDIO;
            trackId = "send_audio";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_file).equals(viewText)) {
            type = ChatExtensionType.SEND_FILE;
            trackId = "send_file";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_location).equals(viewText)) {
            type = ChatExtensionType.SEND_LOCATION;
            trackId = "map_item";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_transfer).equals(viewText)) {
            type = ChatExtensionType.CHAT_TRANSFER;
            trackId = "transfer_item";
            // The transfer key is the current account's hupan id followed by the conversation id.
            // It is registered before the extension is dispatched.
            YWAPI.addTransferConversation(AccountUtils.tbIdToHupanId(getAccountId()) + conversation.getConversationId());
            if (conversation.getConversationType() == YWConversationType.P2P
                    || conversation.getConversationType() == YWConversationType.SHOP) {
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-zhuanjie");
            } else if (conversation.getConversationType() == YWConversationType.Tribe) {
                QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-zhuanjie");
            }
        } else if (fragment.getString(R.string.ww_chat_panel_video_chat).equals(viewText)) {
            type = ChatExtensionType.OPEN_VIDEO_CHAT;
            trackId = "open_video_chat";
        } else if (fragment.getString(R.string.ww_chat_panel_invite_tribe).equals(viewText)) {
            type = ChatExtensionType.INVITE_TRIBE;
            trackId = "invite_tribe";
        }
        // This tracking call runs even when no text matched, passing a null trackId.
        wwChatTrackLogs(trackId, getAccountId(fragment), getTalkerId(conversation));
        onExtensionSelected(type, fragment, conversation);
        // The code log is written only for recognised types.
        if (type != null) trackCodeLogs(conversation.getConversationType(), "code", type.name());
    }

    /**
     * Only SEND_ITEM and OPEN_VIDEO_CHAT are acted on; every other type falls through to default.
     */
    public void onExtensionSelected(ChatExtensionType type, final Fragment fragment, final YWConversation conversation) {
        // 未识别的扩展项不做处理
        if (type == null) {
            return;
        }
        switch (type) {
            case SEND_ITEM:
                JSONObject params = new JSONObject();
                Uri uri;
                try {
                    params.put("usernick", getTalkerId(conversation));
                    params.put("key_account_id", getAccountId(fragment));
                    params.put("needRecommend", 1);
                    params.put("maxLimit", 5);
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }
                // If filling params failed, the URI is still built from whatever keys were set
                // before the exception.
                uri = UniformUri.buildProtocolUri("openItemSelectModule", params.toString(), "ww.chat.0.0");
                uniformUriExecutor.execute(uri, fragment, UniformCallerOrigin.QN, getUserId(fragment), new OnProtocolResultListener() {
                    @Override
                    public void onProtocolResult(boolean success, int callerUserId, String result, Intent data) {
                        // The result may be unparseable or lack "success"; either case ends
                        // silently.
                        com.alibaba.fastjson.JSONObject resultObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        if (resultObject != null) {
                            com.alibaba.fastjson.JSONObject successData = resultObject.getJSONObject("success");
                            if (successData != null) {

                                String accountId = successData.getString("key_account_id");
                                // The picked items are dropped, with a toast, when the result
                                // carries a different account than the current chat. This keeps
                                // items chosen under one account from being sent as another.
                                if (!StringUtils.equals(accountId, getAccountId(fragment))) {
                                    LogUtil.e("ChatUIAdvice", "recommend item failed, account not equal. data account is " + accountId);
                                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.ww_chat_send_item_failed);
                                    return;
                                }


                                com.alibaba.fastjson.JSONArray items = successData.getJSONArray("items");
                                if (items != null && items.size() > 0) {
                                    // Joins the item IDs with commas and then removes the trailing
                                    // comma, so items 11 and 22 become "11,22". The size check
                                    // above ensures deleteCharAt never runs on an empty builder.
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < items.size(); i++) {
                                        sb.append(items.getJSONObject(i).getString("itemId"));
                                        sb.append(',');
                                    }
                                    sendH5ItemDetail(sb.deleteCharAt(sb.length() - 1).toString());
                                }
                            }
                        }
                    }
                });
                break;
            case OPEN_VIDEO_CHAT:
                JSONObject param = new JSONObject();
                try {
                    String nick = conversation.getConversationId();
                    String accountId = getAccountId(fragment);
                    IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                    param.put("nick", nick);
                    // userId, name and avatar are added only when the contact is known. Note that
                    // userId is the current account's id, not the contact's.
                    IContact contact = openIMManager.getIMContactManager(getAccountId(fragment)).getContact(nick);
                    if (contact != null) {
                        param.put("userId", String.valueOf(account.getUserId()));
                        param.put("name", contact.getShowName());
                        param.put("avatar", contact.getAvatarPath());
                    }
                    param.put("key_account_id", getAccountId(fragment));
                    param.put("appkey", com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance().getString("APP_KEY"));
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }

                // nick, key_account_id and appkey are always sent; the contact fields are
                // optional.
                Uri videoChat = UniformUri.buildProtocolUri("openVideoChat", param.toString(), "ww.videochat.0.0", null);
                uniformUriExecutor.execute(videoChat, fragment, UniformCallerOrigin.QN, getUserId(fragment), null);
                break;
            default:
                break;
        }
    }

    public void sendH5ItemDetail(String itemId) {
        Bundle bundle = new Bundle();
        // cardCode also decides which failure toast sendH5Card shows.
        bundle.putString("cardCode", "item_detail");// 商品详情固定值
        bundle.putString("bizIds", itemId); //itemId多个以逗号隔开
        bundle.putInt("bizType", 0);
        bundle.putString("appkey", TopClient.getInstance().getTopAppKey(getAccountId()));
        sendH5Card(bundle);
    }

    /**
     * Runs on a background thread through ThreadManager. The chatting UI is held only weakly, so
     * if it is gone by the time the task runs, nothing is sent and no toast is shown.
     */
    protected void sendH5Card(final Bundle bundle) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                IMChattingBizService chattingFragment = mChattingFragmentReference.get();
                if (chattingFragment != null) {
                    String accountId = getAccountId(chattingFragment.getFragment());
                    EgoAccount account = openIMManager.getEgoAccount(accountId);
                    WWSyncCallback result = mH5Cardmanaer.sendH5Card(accountId, account, getTalkerId(chattingFragment.getConversation()), bundle,
                            chattingFragment.getConversation().getConversationType() == YWConversationType.Tribe);
                    if (!result.getCallResult().isSuccess()) {
                        QnTrackUtil.alermFail("Page_WxSdk", "socket", "template",
                                String.valueOf(result.getCallResult().getErrCode()), result.getCallResult().getErrorInfo());
                        String toast = AppContext.getInstance().getContext().getString(R.string.ww_send_general_failed);
                        String cardCode = bundle.getString("cardCode");
                        // item_detail and unrecognised card codes keep the general failure
                        // message. Only coupon and order cards get a specific one.
                        if (StringUtils.equals(cardCode, "item_detail")) {
                            // 商品卡片使用通用失败提示
                        } else if (StringUtils.equals(cardCode, "item_coupon") ||
                                StringUtils.equals(cardCode, "shop_coupon")) {
                            toast = AppContext.getInstance().getContext().getString(R.string.ww_send_coupon_failed);
                        } else if (StringUtils.equals(cardCode, "order_detail")) {
                            toast = AppContext.getInstance().getContext().getString(R.string.ww_send_item_trade_failed);
                        }
                        ToastUtils.showShort(AppContext.getInstance().getContext(), toast);
                    }
                }
            }
        }, "ChatUIAdvi", "send_h5_card", false);

    }

    public void onQTaskLayoutClick() {
        // Nothing is shown when no popup exists or when it is already visible.
        if (qTaskPopupWindow == null || qTaskPopupWindow.isShowing()) {
            return;
        }
        try {
            // Posting to the action bar defers the popup until the anchor view has been through a
            // layout pass. Any exception raised while showing is swallowed inside the runnable.
            actionBar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        qTaskPopupWindow.update();
                        qTaskPopupWindow.showAsDropDown(actionBar, 0, 0);
                    } catch (Exception e) {
                        // FIXME 可以考虑做延迟重试的机制
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("ChatUIAdvice", "lytQTask.setOnClickListener() encountered exception !", e);
        }
    }

    /**
     * The picture selection view is hidden even when no popup was showing.
     */
    private void dismissShowWindow() {
        if (qTaskPopupWindow != null && qTaskPopupWindow.isShowing()) {
            try {
                qTaskPopupWindow.dismiss();
            } catch (Exception e) {
                LogUtil.e("ChatUIAdvice", "qTaskPopupWindow.dismiss() :" + e.getMessage());
            }
        }
        hidePicSelectedView();
    }


    /**
     * 处理"我的电脑"的消息发送，当用户输入文本发送给"我的电脑"会话时，需自不定制会话的呈现形式和协议消息结构。
     */
    @Override
    public boolean onSendButtonClick(Fragment fragment, YWConversation ywConversation, String s) {
        // Returning true consumes the send. Returning false lets the default text send run, which
        // covers every conversation that is not My Computer and the case where the chatting
        // service is gone.
        if (isMyComputerConv()) {
            IMChattingBizService service = mChattingFragmentReference.get();
            if (service != null) {
                // The reply panel is hidden before the custom message is built and sent.
                service.getChattingReplyBar().hideReplyFragment();
            }
            if (service != null) {
                YWMessage ywMessage = YWMessageChannel.createCustomMessage(new YWCustomMessageBody());//自定义消息内容
                ywMessage.setCustomMsgSubType(1);//自定义业务类型
                // The text is wrapped by WWMyComputerMsgHelper rather than sent as a plain text
                // body.
                ywMessage.setContent(WWMyComputerMsgHelper.getInstance().genTextMessageContent(s));
                ((ChattingFragment)service.getFragment()).sendMessage(ywMessage);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCustomViewType(YWMessage ywMessage) {
        // Only sub type 66 messages can get a custom view type.
        if (ywMessage.getSubType() == 66) {
            DeviceMsg deviceMsg = null;
            try {
                deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(ywMessage);
                if (deviceMsg == null) {
                    return -1;
                }
                // Device messages of type 3 map their from value to view type 0 or 1. Any other
                // combination, an unpackable message or a JSON error yields -1.
                if (deviceMsg.getType() == 3) {
                    if (deviceMsg.getFrom() == 1) {
                        return 0;
                    } else if (deviceMsg.getFrom() == 2) {
                        return 1;
                    }
                }
            } catch (JSONException e) {
                // A parse error is printed and falls through to -1 instead of propagating.
                e.printStackTrace();
            }
        }
        return -1;
    }

}
