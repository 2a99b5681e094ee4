/*
 * Builds and shows a long-press context menu for one conversation, then runs the chosen action.
 * showDialog picks labels from the conversation type, its top flag, whether it is a system or
 * account conversation, and whether the login is an enterprise one. The chosen row is mapped back
 * to an action by comparing its text with the label strings loaded in the constructor. Actions go
 * to the account's YWIMKit conversation service, the clipboard, activity launches, or the shared
 * QnConversationContorller for the bulk delete and mark-read requests.
 */
package com.taobao.qianniu.module.im.ui.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.qianniu.module.im.biz.openim.QnCustomConversationManager;
import com.taobao.qianniu.module.im.controller.QnConversationContorller;
import com.taobao.qianniu.module.im.ui.profile.ContactProfileUtils;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only a context, the IM manager and a controller, and builds a fresh menu on every
 * showDialog call, so one instance can serve any number of conversations and accounts.
 */
public class ConversationItemLongClickDialog {
    private static final String sTAG = "ConversationItemLongClickDialog";

    private Context mContext;

    private OpenIMManager mOpenIMManager;

    private QnConversationContorller mConvController;


    /**
     * Menu labels are resolved once here and reused both to fill the menu and to dispatch the
     * selection; if two resources resolved to the same text, the earlier branch in onSelectMenu
     * would win.
     */
    private final String wwProfile;
    private final String tribeSettings;
    private final String delete;
    private final String cancelTop;
    private final String overTop;
    private final String copyNick;
    private final String toBlack;
    private final String copyTribe;
    private final String deleteAll;
    private final String markReadAll;

    public ConversationItemLongClickDialog(Context context, OpenIMManager openIMManager,
                                            QnConversationContorller conversationContorller) {
        this.mContext = context;
        this.mOpenIMManager = openIMManager;
        this.mConvController = conversationContorller;

        wwProfile = context.getString(R.string.label_ww_profile);
        tribeSettings = mContext.getString(R.string.label_tribe_settings);
        delete = mContext.getString(R.string.actionbar_delete);
        cancelTop = mContext.getString(R.string.conversation_cancel_over_head);
        overTop = mContext.getString(R.string.entry_set_top);
        copyNick = mContext.getString(R.string.ww_copy_p2p_nick);
        toBlack = mContext.getString(R.string.ww_move_to_black);
        copyTribe = mContext.getString(R.string.ww_copy_tribe_id);
        deleteAll = context.getString(R.string.ww_conv_menu_delete_all);
        markReadAll = context.getString(R.string.msg_readed_flag);
    }

    public void showDialog(final String accountId, final YWConversation conversation) {
        final YWIMKit imKit = mOpenIMManager.getKit(accountId);
        YWConversationType type = conversation.getConversationType();

        final List<String> itemList = new ArrayList<>();

        // Notification conversations are P2P but get no profile entry; only ordinary P2P chats and
        // tribes get a first item.
        if (type == YWConversationType.P2P && !QnCustomConversationManager.isNotifyConversation(conversation.getConversationId())) { // 单聊
            itemList.add(wwProfile);
        } else if (type == YWConversationType.Tribe) {
            itemList.add(tribeSettings);
        }

        // Exactly one of the two top-pin labels is always added, so it reflects the current state:
        // a pinned conversation offers unpin, an unpinned one offers pin.
        if (conversation.isTop()) {
            itemList.add(cancelTop);
        } else {
            itemList.add(overTop);
        }

        // System conversations always get mark-all-read; account conversations get it only while
        // the seller account named in their body is online, so neither of them is offered a delete
        // entry.
        if (OpenIMUtils.isSystemConversation(conversation)) {
            itemList.add(markReadAll);
        } else if (OpenIMUtils.isAccountConversation(conversation)) {
            // The cast assumes an account conversation carries a custom body whose extra data is
            // the seller account id; markAllRead reads the same value again.
            YWCustomConversationBody conversationBody = (YWCustomConversationBody) conversation.getConversationBody();
            String sellerId = conversationBody.getExtraData();
            if (mOpenIMManager.isOnline(sellerId)) {
                itemList.add(markReadAll);
            }

        } else {
            // A Custom conversation gets a delete entry only if it is an add-friend or
            // system-tribe conversation; every other type, such as P2P, SHOP or Tribe, always gets
            // one. Example: a plain Custom conversation adds nothing here.
            if (type == YWConversationType.Custom
                    && !(OpenIMUtils.isAddFriendMessage(conversation) ||
                    OpenIMUtils.isSystemTribeMessage(conversation))) {
            } else {
                itemList.add(delete);
            }
        }

        // Enterprise logins get none of the copy, blacklist or delete-all entries.
        if (!Utils.isEnterpriseLogin()) {
            if (type == YWConversationType.P2P || type == YWConversationType.SHOP) { //复制工号
                itemList.add(copyNick);
                itemList.add(toBlack);
            } else if (type == YWConversationType.Tribe) { //复制ID
                itemList.add(copyTribe);
            }

            if (type == YWConversationType.P2P || type == YWConversationType.SHOP || type == YWConversationType.Tribe) { //删除全部消息
                itemList.add(deleteAll);
            }
        }

        if (itemList.size() == 0) {
            return;
        }

        // The array is captured by the listener below, which maps the selected index back to its
        // label.
        String[] items = new String[itemList.size()];
        itemList.toArray(items);

        CoContextMenu coContextMenu =
                CoContextMenu.builder()
                        .items(items)
                        .listener(new CoContextMenu.SelectMenuListener() {
                            @Override
                            public void onSelectMenu(int which) {
                                // An index outside the array is ignored, so no action runs.
                                if (which < 0 || which >= items.length) {
                                    return;
                                }
                                // Dispatch is by text, not position, because the list changes per
                                // conversation. Example: an unpinned ordinary P2P chat on a
                                // non-enterprise login gives [profile, pin, delete, copy nick,
                                // blacklist, delete all], so index 2 maps to delete.
                                if (TextUtils.equals(items[which], wwProfile)) {
                                    openWWProfile(conversation, accountId);
                                } else if (TextUtils.equals(items[which], tribeSettings)) {
                                    openTribeSettings(conversation, accountId);
                                } else if (TextUtils.equals(items[which], delete)) {
                                    messgeListItemLongClick(accountId, conversation, imKit);
                                } else if (TextUtils.equals(items[which], overTop)) {
                                    imKit.getConversationService().setTopConversation(conversation);
                                } else if (TextUtils.equals(items[which], cancelTop)) {
                                    imKit.getConversationService().removeTopConversation(conversation);
                                } else if (TextUtils.equals(items[which], copyNick)) {
                                    // Both copy entries share copyContent, which chooses what to
                                    // copy from the conversation type.
                                    copyContent(conversation);
                                } else if (TextUtils.equals(items[which], copyTribe)) {
                                    copyContent(conversation);
                                } else if (TextUtils.equals(items[which], toBlack)) {
                                    addToBlack(conversation, imKit);
                                } else if (TextUtils.equals(items[which], deleteAll)) {
                                    // Delete-all clears every conversation of the account, not
                                    // only this one, and asks for confirmation first.
                                    deleteAllSession(accountId);
                                } else if (TextUtils.equals(items[which], markReadAll)) {
                                    markAllRead(accountId, conversation);
                                }
                            }
                        })
                        .build(mContext);
        if (coContextMenu != null) {
            coContextMenu.show();
        }
    }

    /**
     * 查看旺旺信息
     */
    private void openWWProfile(YWConversation conversation, String accountId) {
        // The conversation id is passed as the contact id for the profile lookup.
        Intent i = ContactProfileUtils.getContactProfileIntent(mContext, accountId, conversation.getConversationId(), null);
        mContext.startActivity(i);
    }

    /**
     * 打开群设置
     */
    private void openTribeSettings(YWConversation conversation, String accountId) {
        // The cast holds because this entry is only added for Tribe conversations; with no tribe
        // loaded, nothing opens.
        YWTribeConversationBody convBody = (YWTribeConversationBody) conversation.getConversationBody();
        YWTribe tribe = convBody.getTribe();
        if (tribe != null) {
            Intent tribeInfoActivity = TbYWExtraActivity.getTribeSettingActivity(mOpenIMManager.getUserContext(accountId), tribe.getTribeId());
            mContext.startActivity(tribeInfoActivity);
        }
    }

    /**
     * 加入黑名单
     */
    private void addToBlack(YWConversation conversation, YWIMKit imKit) {
        // The conversation id is used as the contact to block; if the contact manager is missing,
        // the action does nothing.
        if (imKit.getIMCore().getWXContactManager() != null) {
            imKit.getIMCore().getWXContactManager().blockContact(conversation.getConversationId(), null);
        }
    }

    private void copyContent(YWConversation conversation) {
        // The click is tracked before copying, so for a tribe whose body has no tribe the tracking
        // is sent but the clipboard is left unchanged.
        if (conversation.getConversationType() == YWConversationType.P2P
                || conversation.getConversationType() == YWConversationType.SHOP) {
            QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-copywwID");
        } else {
            QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-copytribleID");
        }
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (conversation.getConversationType() == YWConversationType.P2P
                || conversation.getConversationType() == YWConversationType.SHOP) {
            // P2P and SHOP copy the short user id derived from the conversation id; every other
            // type copies the tribe id as a decimal string.
            cm.setPrimaryClip(ClipData.newPlainText("Text", AccountUtils.getShortUserID(conversation.getConversationId())));
        } else {
            YWTribeConversationBody convBody = (YWTribeConversationBody) conversation.getConversationBody();
            YWTribe tribe = convBody.getTribe();
            if (tribe == null) {
                return;
            }
            cm.setPrimaryClip(ClipData.newPlainText("Text", String.valueOf(tribe.getTribeId())));
        }
    }


    private void messgeListItemLongClick(String accountId, YWConversation conversation, YWIMKit imKit) {
        // A conversation with unread messages is reported to the controller as read or deleted
        // before it is removed, so unread bookkeeping sees it while it still exists.
        if (conversation != null && conversation.getUnreadCount() > 0) {
            QnConversationContorller.changeWhenConversationReadOrDelete(accountId, conversation);

        }
        imKit.getConversationService().deleteConversation(conversation);
    }

    private void deleteAllSession(final String accountId) {
        // Only the confirm button submits the delete-all request; cancel just closes the dialog.
        new CoAlertDialog.Builder(mContext).setTitle(R.string.clear_all_conversation_titel)
                .setMessage(R.string.clear_all_conversation_tip)
                .setPositiveButton(mContext.getString(R.string.aliyw_common_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mConvController.submitDeleteAllSession(accountId);
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }


    private void markAllRead(String accountId, YWConversation ywConversation) {

        // Account conversations are marked read by the seller id in their body, system
        // conversations by clearing unread categories in the account's folder; other types do
        // nothing, matching the menu, which offers this entry only for those two kinds.
        if (OpenIMUtils.isAccountConversation(ywConversation)) {
            YWCustomConversationBody conversationBody = (YWCustomConversationBody) ywConversation.getConversationBody();
            String sellerId = conversationBody.getExtraData();
            mConvController.submitMarkAccountRead(sellerId);
        } else if (OpenIMUtils.isSystemConversation(ywConversation)) {
            mConvController.cleanMCCategoriesUnReadInFolder(accountId);
        }
    }

}
