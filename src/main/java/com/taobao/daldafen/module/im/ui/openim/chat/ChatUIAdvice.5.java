package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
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
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.kit.card.BusinessCardUtils;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.biz.WWMyComputerMsgHelper;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.domain.WWMyComputerMessage;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.daldafen.module.im.ui.widget.WWAtAction;
import com.taobao.daldafen.module.im.ui.widget.WWChatCustomAction;
import com.taobao.daldafen.module.im.ui.widget.WWNewMsgReturnAction;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

public class ChatUIAdvice extends BaseAdvice implements
        CustomChattingSystemTipsLayoutAdvice, CustomDaldafenMultiImageUIAdvice, OnUrlClickChattingAdvice,
        OnNumberClickAdvice, CustomChattingTextColorAdvice,
        CustomChattingReplyBarAdvice, OnEmailClickAdvice, OnEventAdvice,
        CustomChattingTitleAdvice, CustomFragmentLifeCycleAdvice,
        CustomDaldafenChattingUIAdvice, CustomChattingDefaultHeadAdvice,
        CustomChattingReplyBarItemAdvice, CustomChattingBackgroundAdvice,
        CustomChattingCommonTips,
        CustomChattingBubbleStyleAdvice, CustomAudioModeAdvice,
        CustomChattingMessageItemAdvice,
        CustomMessageAdvice, CustomMessageClickAdvice, CustomTemplateMessageClickAdvice,
        CustomMessageSendAdvice, CustomChattingActivityResultAdvice,
        CustomImagePreviewTitleAdvice, CustomChattingReplyBarItemAdvice2, CustomerReplyBarSenderMessageAdvice, CoDialogFragment.OnQuickPhraseSelectedListener {
    private ActionBar actionBar;
    private ActionBar.TextAction cancelAction;
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    /**
     * Held weakly so this advice does not keep the chatting service alive. It starts empty, so
     * get() returns null until a service is stored.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<IMChattingBizService>(null);
    private ClipboardManager clipboardManager;
    private WWAtAction wwAtAction;
    private WWChatCustomAction customAction;
    private WWNewMsgReturnAction returnAction;

    /**
     * True only when imInquiry is "false" or "0", mcToImInquiry is "true" or "1", and the card
     * content has business card type 6. A null model, or any other field value, gives false.
     */
    private boolean isMcToImInquiry(InsertCardData pushModel) {
        if (pushModel == null) {

            return false;
        }
        boolean isForceToWW = "false".equals(pushModel.imInquiry) || "0".equals(pushModel.imInquiry);
        boolean isMcToIMInquiry = "true".equals(pushModel.mcToImInquiry) || "1".equals(pushModel.mcToImInquiry);

        return isForceToWW && isMcToIMInquiry && BusinessCardUtils.getBusinessCardType(pushModel.cardContent) == 6;
    }

    /**
     * 判断是否采用IM的咨询主动询盘卡片
     */
    private boolean isImInquiry(InsertCardData pushModel) {
        if (pushModel == null) {
            return false;
        }
        // Only the literal strings "true" and "1" count. Null or any other value is false.
        return ("true".equals(pushModel.imInquiry) || "1".equals(pushModel.imInquiry));
    }


    /**
     * Resolves a title name. A tribe uses the tribe name. A P2P chat tries, in order: the
     * cross-contact callback keyed by user id and app key if one is set, otherwise the plain
     * profile callback keyed by user id; then the WX IM contact; finally the raw user id. Empty
     * show names are skipped at every step. A null conversation yields "".
     */
    public String getShowName(YWConversation conversation) {
        if (conversation == null) {
            return "";
        }
        String userId;
        String showName = "";
        if (conversation.getConversationType() == YWConversationType.Tribe) {

            showName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
        } else {
            userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
            String appKey = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getAppKey();
            String accountId = getAccountId();
            IYWCrossContactProfileCallback crossContactProfileCallback = openIMManager.getKit(accountId).getContactService().getCrossContactProfileCallback();
            if (crossContactProfileCallback != null) {
                IYWContact iywContact = crossContactProfileCallback.onFetchContactInfo(userId, appKey);
                if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                    showName = iywContact.getShowName();
                    return showName;
                }
            } else {
                IYWContactProfileCallback contactProfileCallback = openIMManager.getKit(accountId).getContactService().getContactProfileCallback();
                openIMManager.getKit(getAccountId()).getContactService().getContactProfileCallback();
                if (contactProfileCallback != null) {
                    IYWContact iywContact = contactProfileCallback.onFetchContactInfo(userId);
                    if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                        showName = iywContact.getShowName();
                        return showName;
                    }
                }
            }
            IYWContact iywContact = openIMManager.getKit(accountId).getContactService().getWXIMContact(userId);
            if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                showName = iywContact.getShowName();
                return showName;
            }
            showName = userId;
        }

        return showName;
    }

    /**
     * 聊天窗口长按消息
     */
    @Override
    public boolean onMessageLongClick(final Fragment fragment, final YWMessage message) {
        final Activity context = fragment.getActivity();
        final IMChattingBizService imChattingBizService = mChattingFragmentReference.get();
        // With no chatting service attached, no menu is shown. The result only reports whether the
        // press counts as handled: true for subtypes 0 to 4 and 8 and for device messages, false
        // for the rest.
        if (message == null || imChattingBizService == null) {
            if (message.getSubType() == 8) {
                return true;
            }
            if (message.getSubType() != 0 && message.getSubType() != 4 && message.getSubType() != 1
                    && message.getSubType() != 3 && message.getSubType() != 2) {
                if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
                    return true;
                }
                return false;
            }
            return true;
        }
        final List<String> menuItems = new ArrayList<String>();
        //长按拷贝
        boolean canCopy = message.getSubType() == 0;
        // A device message is copyable only when its parsed type is 1. If parsing fails, the error
        // is logged and the message stays not copyable.
        if (!canCopy && DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                WWMyComputerMessage msg = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                canCopy = msg.getType() == 1;
            } catch (JSONException e) {
                LogUtil.e("ChatUIAdvice", "Can not parse my device message!", e);
            }
        }
        if (canCopy) {
            menuItems.add(context.getString(R.string.aliyw_common_copy));
        }
        // Audio-to-text is checked against the user context of the account currently in the
        // foreground.
        UserContext userContext = openIMManager.getUserContext(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
        if (YWAPI.getYWSDKGlobalConfig().enableRecognizeAudio2Text(userContext)) {
            if (message.getSubType() == 2) {
                String text = ((YWAudioMessageBody) message.getMessageBody()).getAudioText();
                // The convert-to-text entry needs non-empty recognised text, auto-recognition
                // switched off, and the text not already shown. Otherwise it would repeat what the
                // bubble already displays.
                if (!TextUtils.isEmpty(text) && !YWAPI.getYWSDKGlobalConfig().enableAutoRecognizeAudio2Text() && !((YWAudioMessageBody) message.getMessageBody()).getShowText()) {
                    menuItems.add(context.getString(R.string.aliwx_convert_text));
                }
            }
        }
        //转发
        if (message.getSubType() == 0 || message.getSubType() == 1 || message.getSubType() == 4 || message.getSubType() == 8) {
            if (message.getHasSend() != YWMessageType.SendState.sending && imChattingBizService != null && imChattingBizService.getConversation() != null && imChattingBizService.getConversation().getConversationType() != YWConversationType.AMPTribe) {
                menuItems.add(context.getString(R.string.ww_chat_context_menu_transfer));
            }
        } else if (message.getSubType() == 113) {
            if (userContext != null && userContext.getAppid() == 164738) {
                menuItems.add(context.getString(R.string.ww_chat_context_menu_transfer));
            }
        }
        //删除
        menuItems.add(context.getString(R.string.aliwx_del_message));
        if (isSupportWithdrawMessage(message, imChattingBizService.getConversation())) {
            menuItems.add(context.getResources().getString(R.string.aliwx_with_draw));
        }

        YWConversation conversation = imChattingBizService.getConversation();

        if (conversation != null) {
            if (conversation.isMessageTimeVisible()) {
                menuItems.add(context.getString(R.string.aliyw_chat_hide_msg_time));
            } else {
                menuItems.add(context.getString(R.string.aliyw_chat_show_msg_time));
            }
        }
        // "More" is always the last item of the normal menu.
        menuItems.add(context.getString(R.string.for_more));
        //===========重新操作菜单
        if (fragment instanceof ChattingFragment && ((ChattingFragment) fragment).isViewMergedForwardMsg()) {
            menuItems.clear();
            if (canCopy) {
                menuItems.add(context.getString(R.string.aliyw_common_copy));
            }
            if (message.getSubType() != 65) {
                if (conversation.isMessageTimeVisible()) {
                    menuItems.add(context.getString(R.string.aliyw_chat_hide_msg_time));
                } else {
                    menuItems.add(context.getString(R.string.aliyw_chat_show_msg_time));
                }
            }
        }

        // The labels are copied into a fixed array so the listener sees exactly the items that
        // were displayed.
        final String[] strs = new String[menuItems.size()];
        menuItems.toArray(strs);
        CoContextMenu.Builder mAlertDialog = CoContextMenu.builder();
        CoContextMenu dialog = mAlertDialog.items(strs)
                .listener(new CoContextMenu.SelectMenuListener() {
                    @Override
                    public void onSelectMenu(int position) {
                        // Menu actions are matched by their display text, not by position, so
                        // every label in strs must be a distinct string. Two resources resolving
                        // to the same text would run the first matching branch.
                        if (position < strs.length) {
                            if (context.getString(R.string.aliwx_del_message).equals(strs[position])) {
                                deleteMessage(context, message, imChattingBizService);
                            } else if (context.getString(R.string.aliwx_with_draw).equals(strs[position])) {
                                ((ChattingFragment) fragment).sendMessage(YWMessageChannel.createWithdrawMessage(message));
                            } else if (context.getResources().getString(R.string.aliyw_common_copy).equals(strs[position])) {
                                // Fetched once from the activity on first copy and reused
                                // afterwards.
                                if (clipboardManager == null) {
                                    clipboardManager = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                }
                                // For device messages the parsed content is copied rather than the
                                // raw message content. A parse failure copies nothing.
                                if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
                                    try {
                                        WWMyComputerMessage msg = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText("daldafen", msg.getContent()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    clipboardManager.setPrimaryClip(ClipData.newPlainText("daldafen", message.getContent()));
                                }
                            } else if (context.getString(R.string.aliwx_convert_text).equals(strs[position])) {
                                ((YWAudioMessageBody) message.getMessageBody()).setShowText(true);
                                ((Conversation) conversation).updateToDB((Message) message);
                                ((ChattingFragment) fragment).notifyDataSetChanged();

                            } else if (context.getResources().getString(R.string.ww_chat_context_menu_transfer).equals(strs[position])) {
                                Fragment chattingFragment = imChattingBizService.getFragment();
                                if (chattingFragment != null) {
                                    ((ChattingFragment) chattingFragment).selectTargetAndForwardMsg(message);
                                }
                            } else if (context.getString(R.string.aliyw_chat_hide_msg_time).equals(strs[position])) {
                                if (conversation != null) {
                                    conversation.setMessageTimeVisible(false);
                                }

                            } else if (context.getString(R.string.aliyw_chat_show_msg_time).equals(strs[position])) {
                                if (conversation != null) {
                                    conversation.setMessageTimeVisible(true);
                                }

                            } else if (context.getString(R.string.for_more).equals(strs[position])) {
                                YWConversationType conversationType = conversation.getConversationType();
                                if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
                                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-LongPressMore");
                                } else if (conversationType == YWConversationType.Tribe) {
                                    QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-LongPressMore");
                                }
                                ((ChattingFragment) fragment).setSelectMode(true);
                                ((ChattingFragment) fragment).getSelectedList().add(message);
                                hideKeyBoard(fragment);
                                if (returnAction != null) {
                                    showOrHideHomeAction(returnAction, false);
                                    actionBar.hideAction(wwAtAction);
                                    actionBar.hideAction(wwAtAction);
                                    actionBar.hideAction(customAction);

                                    // The cancel action is created and installed only once. Later
                                    // selections just make its existing view visible again.
                                    if (cancelAction == null) {
                                        cancelAction = new ActionBar.TextAction(context, AppContext.getInstance().getContext().getString(R.string.cancel)) {

                                            @Override
                                            public void performAction(View view) {
                                                ((ChattingFragment) fragment).setSelectMode(false);
                                                ((ChattingFragment) fragment).getSelectedList().clear();
                                                ((ChattingFragment) fragment).notifyDataSetChanged();
                                                resetTitleView(fragment, conversation);
                                            }
                                        };
                                        actionBar.setCustomHomeAction(cancelAction);
                                    } else {
                                        showOrHideHomeAction(cancelAction, true);
                                    }
                                }
                                // Message times are turned off while selecting. When they are
                                // already hidden, the list is refreshed explicitly instead.
                                if (conversation.isMessageTimeVisible()) {
                                    conversation.setMessageTimeVisible(false);
                                } else {
                                    ((ChattingFragment) fragment).notifyDataSetChanged();
                                }

                            } else if (context.getResources().getString(R.string.aliwx_with_draw).equals(strs[position])) {
                                YWMessage msg = YWMessageChannel.createWithdrawMessage(message);
                                ((ChattingFragment) fragment).sendMessage(msg);
                            }
                        }
                    }
                })
                .build(context);
        if (dialog != null) {
            dialog.show();
        }

        // Once a menu has been built, the long press is always reported as handled.
        return true;


    }

    private boolean isSupportWithdrawMessage(YWMessage message, YWConversation conversation) {
        int subType = message.getSubType();
        // Prefers the IM server clock so the withdraw window does not depend on the device clock.
        // Falls back to the local clock when there is no user context or IM core.
        long cur = openIMManager.getUserContext(getAccountId()) == null || openIMManager.getUserContext(getAccountId()).getIMCore() == null
                ? System.currentTimeMillis() :
                openIMManager.getUserContext(getAccountId()).getIMCore().getServerTime();
        long msgTime = message.getTime();

        // Allowed only when the SDK enables withdrawal for this account, the message has finished
        // sending, its subtype is neither 65 nor 52, it is at most 120 seconds old and the chat is
        // not an AMPTribe. The clock is in milliseconds and the message time in seconds, so the
        // clock is divided by 1000: a server time of 1,000,130,000 ms is 1,000,130 s, which allows
        // a message stamped 1,000,010 (120 s old) but not one stamped 1,000,009 (121 s).
        return YWAPI.getYWSDKGlobalConfig().enableWithdrawMessage(AccountUtils.tbIdToHupanId(getAccountId())) && message.getHasSend() == YWMessageType.SendState.sended &&
                subType != 65 && subType != 52 &&
                cur / 1000 - msgTime <= 120L && conversation.getConversationType() != YWConversationType.AMPTribe;
    }

    /**
     * Restores the title bar after leaving select mode. The return action comes back, cancel is
     * hidden, the custom action is always shown, and the at-action is shown only for tribe chats.
     */
    private void resetTitleView(Fragment fragment, YWConversation conversation) {
        showOrHideHomeAction(returnAction, true);
        showOrHideHomeAction(cancelAction, false);
        WWConversationType type = WWConversationType.P2P;
        String loginUserId = getAccountId(fragment);
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            type = WWConversationType.TRIBE_NORMAL;
        } else if (TextUtils.equals(getTalkerId(conversation), loginUserId)) {
            type = WWConversationType.MY_COMPUTER;
        }

        actionBar.showAction(customAction);
        if (type == WWConversationType.P2P) {
            actionBar.hideAction(wwAtAction);
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            actionBar.showAction(wwAtAction);
        } else {
            actionBar.hideAction(wwAtAction);
        }
    }

    protected void hideKeyBoard(Fragment fragment) {
        View view = fragment.getActivity().getCurrentFocus();
        // The window token comes from the focused view, so when nothing has focus the keyboard is
        // left as is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Views in the home area are matched by tag identity with the action object. Nothing happens
     * unless the home area is a RelativeLayout.
     */
    private void showOrHideHomeAction(ActionBar.AbstractCustomAction action, boolean status) {
        if (actionBar.getHomeArea() != null && actionBar.getHomeArea() instanceof RelativeLayout) {
            for (int i = 0; i < ((RelativeLayout) actionBar.getHomeArea()).getChildCount(); i++) {
                View child = ((RelativeLayout) actionBar.getHomeArea()).getChildAt(i);
                if (child.getTag() == action) {
                    child.setVisibility(status ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Deletion goes through a confirmation dialog. The message is removed from the conversation's
     * loader only on confirm; cancel just dismisses.
     */
    private void deleteMessage(final Context context, final YWMessage message, final IMChattingBizService imChattingBizService) {
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(context);
        CoAlertDialog dialog = builder.setTitle(R.string.ww_chat_context_menu_delete).setMessage(R.string.delete_msg_alert_tips).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                imChattingBizService.getConversation().getMessageLoader().deleteMessage(message);

            }
        }).create();
        dialog.show();
    }

}
