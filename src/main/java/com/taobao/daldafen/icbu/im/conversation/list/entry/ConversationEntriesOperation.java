/*
 * Customizes how the IM conversation list shows and handles custom entry conversations: the
 * system-messages entry, and other entries whose display data is cached by identity in
 * ModelCaches. Each head-path request first asks the account's shared IcbuConversationEntries to
 * update, and that update may start a network refresh of the entry data. Name and icon lookups
 * read the cached Entity for the conversation's identity and fall back to the superclass when
 * nothing is cached. Clicks on the system or inquiry entries open their own pages. A long click
 * shows a pin/unpin menu, with delete added only for ordinary conversations.
 */
package com.taobao.daldafen.icbu.im.conversation.list.entry;

import com.alibaba.openatm.util.ImLog;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;
import com.taobao.qianniu.module.im.biz.openim.OpenIMUtils;
import com.taobao.qianniu.module.im.ui.message.QNSessionFragment;
import com.taobao.daldafen.module.im.ui.openim.conversation.ConversationUICustom;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.component.CoContextMenu;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationEntriesOperation extends ConversationUICustom {

    private static final String TAG = "IcbuImModule";

    public ConversationEntriesOperation(Pointcut pointcut) {
        super(pointcut);
    }


    /**
     * This is called for each conversation row, so it also triggers the entry refresh; QueryRate
     * inside update() limits how often that refresh reaches the network. For a custom
     * conversation, the system entry gets a fixed icon URL and other identities use the cached
     * Entity's iconUrl. Everything else goes to the superclass.
     */
    @Override
    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        // The network result arrives later on the main thread. This lookup therefore still reads
        // whatever ModelCaches holds now, and the refreshed icon only shows when a row asks again.
        refreshIcbuConversationEntries(fragment);
        if (conversation.getConversationType() == YWConversationType.Custom) {
            String identity = getIdentity(conversation);
            // The system identity is the one that parseModelsFromNet and parseModelsFromCache give
            // to the Notifications entry.
            if (identity.equals("_conversationCustomSystem")) {
                return "https://sc02.alicdn.com/kf/HTB1yiChj26H8KJjSspm7622WXXae.png";
            } else {
                LogUtil.d(TAG, "getConversationHeadPath(), type=%s, identity=%s", conversation.getConversationType().name(), identity);
                Entity model = ModelCaches.getInstance().getModel(identity);
                // With no cached entry for the identity, for example before the first query has
                // finished, the superclass path is used.
                if (model != null) {
                    LogUtil.d(TAG, "    ret: %s", model.iconUrl);
                    return model.iconUrl;
                }
            }
        }
        return super.getConversationHeadPath(fragment, conversation);
    }

    /**
     * Resolves the account shown by the session fragment. If the lookup by id returns null, it
     * falls back to the current account, then asks that account's shared entries instance to
     * update. Nothing happens when the fragment is not inside a QNSessionFragment.
     */
    private void refreshIcbuConversationEntries(Fragment fragment) {
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        if (qnSessionFragment == null) {
            return;
        }
        String accountId = qnSessionFragment.getAccountId();
        Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        if(account == null){
            account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        // getInstance keys instances by account, so repeated calls reuse the same throttled
        // instance and its QueryRate state.
        IcbuConversationEntries instance = IcbuConversationEntriesImple.getInstance(account);
        instance.update();
    }

    /**
     * Returns null when the fragment has no context, because fragment.getString needs one. A
     * cached custom entry uses its entranceName, or messageTitle when entranceName is null or
     * empty. For example, entranceName "" with messageTitle "Orders" gives "Orders".
     */
    @Override
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        if (fragment.getContext() == null) {
            return null;
        }
        if (conversation.getConversationType() == YWConversationType.Custom) {
            String identity = getIdentity(conversation);
            LogUtil.d(TAG, "getConversationName(), type=%s, identity=%s", conversation.getConversationType().name(), identity);
            // The system entry takes its name from a string resource, not from the cache, so its
            // name shows even before any query succeeds.
            if (identity.equals("_conversationCustomSystem")) {
                return fragment.getString(R.string.asc_sys_msg);
            } else {
                Entity model = ModelCaches.getInstance().getModel(identity);
                if (model != null) {
                    String ret;
                    if (!TextUtils.isEmpty(model.entranceName)) {
                        ret = model.entranceName;
                    } else {
                        ret = model.messageTitle;
                    }
                    LogUtil.d(TAG, "    ret: %s", ret);
                    return ret;
                }
            }
        }
        return super.getConversationName(fragment, conversation);
    }

    /**
     * Returning true means this class has handled the click and the superclass is skipped. Only
     * the system and inquiry identities are handled here; every other click goes to the
     * superclass.
     */
    @Override
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        LogUtil.d(TAG, "onItemClick()");
        if (conversation.getConversationType() == YWConversationType.Custom) {
            String identity = getIdentity(conversation);
            if (identity.equals("_conversationCustomSystem")) {
                jumpSysMsg(fragment);
                return true;
            }

            if (identity.equals("com.alibaba.icbu.chat.listext.Inquiries")) {
                //询价单
                jumpInquiry(fragment);
                return true;
            }
        }
        return super.onItemClick(fragment, conversation);
    }

    /**
     * Opens the routed page mc_category_fold with the session account id under "ka" and "4" under
     * "kf". Nothing happens outside a QNSessionFragment.
     */
    private void jumpSysMsg(Fragment fragment) {
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        if (qnSessionFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ka", qnSessionFragment.getAccountId());
            bundle.putString("kf", "4");
            UIPageRouter.startActivity(fragment.getActivity(), "mc_category_fold", bundle);
        }
    }


    /**
     * The account's user id is appended directly after the trailing selfAliId= query parameter.
     */
    private static final String INQUIRY_URL = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/inquiry-list/index.html?selfAliId=";

    /**
     * Opens either the H5 inquiry list or a plugin page. In debug builds, a debug-tools preference
     * can force the H5 path; otherwise CommonHelper's AB test decides. It returns without
     * navigating when the activity or the account is missing. Unlike
     * refreshIcbuConversationEntries, it does not fall back to the current account.
     */
    private void jumpInquiry(Fragment fragment) {
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        if (qnSessionFragment != null) {
            Activity activity = qnSessionFragment.getActivity();
            if (activity == null) {
                return;
            }
            String accountId = qnSessionFragment.getAccountId();
            Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
            if (account == null) {
                return;
            }

            // The preference is read only when ImLog.debug() is true, so in other builds the AB
            // test alone picks the path.
            boolean forceInquiryH5Url = false;
            if (ImLog.debug()) {
                SharedPreferences sp = activity.getSharedPreferences("sp_name_debug_tools", Context.MODE_PRIVATE);
                forceInquiryH5Url = sp.getBoolean("sp_debug_mode_inquiry_h5", false);
            }
            // When the H5 path is forced, the AB test is not consulted at all.
            boolean isInquiryListABTest = forceInquiryH5Url;
            if (!forceInquiryH5Url) {
                isInquiryListABTest = CommonHelper.getInquiryListABTest(activity);
            }

            if (isInquiryListABTest) {
                String icbuChatUrl = INQUIRY_URL + account.getUserId();
                ContainerRouter.getsInstance().router(qnSessionFragment.getActivity(), icbuChatUrl);

            } else {
                // The payload nests the page object under "page" and is passed as a string to the
                // openPlugin protocol with the source "message_list". It runs on behalf of the
                // account's user id with the QN caller origin.
                try {
                    JSONObject json = new JSONObject();
                    json.put("appkey", "YOUR_APP_KEY");

                    JSONObject page = new JSONObject();
                    page.put("url", "qap:///inquiryList.js");
                    json.put("page", page);

                    Uri uri = UniformUri.buildProtocolUri("openPlugin", json.toString(), "message_list");
                    UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, account.getUserId(), null);
                } catch (JSONException e) {
                    LogUtil.e(TAG, "unable to jump on inquiry, JSONException", e);
                }
            }
        }
    }

    /**
     * Shows one item (pin or unpin) for system and custom conversations, and two items (pin or
     * unpin, then delete) for the rest, so custom entries can never be deleted here. Returns false
     * only when the fragment has no activity, leaving the long click unhandled; otherwise it
     * returns true to consume it.
     */
    @Override
    public boolean onConversationItemLongClick(Fragment fragment, final YWConversation conversation) {
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }

        // The pin state is read once. The menu label and the action chosen in the listener both
        // use this value, so the action matches the label that was shown.
        boolean isTop = conversation.isTop();
        LogUtil.d(TAG, "onConversationItemLongClick(), isTop=" + isTop);

        CharSequence[] items;
        if (OpenIMUtils.isSystemConversation(conversation)
                || (YWConversationType.Custom == conversation.getConversationType())) {
            items = new CharSequence[1];
            items[0] = activity.getString(isTop ? R.string.aliyw_conversation_cancel_top : R.string.entry_set_top);
        } else {
            items = new CharSequence[2];
            items[0] = activity.getString(isTop ? R.string.aliyw_conversation_cancel_top : R.string.entry_set_top);
            items[1] = activity.getString(R.string.actionbar_delete);
        }

        CoContextMenu.Builder builder = CoContextMenu.builder();
        final CoContextMenu contextMenu = builder.items(items).listener(new CoContextMenu.SelectMenuListener() {
            @Override
            public void onSelectMenu(int position) {
                // The IM kit is looked up when an item is selected, using the session fragment's
                // account. If the fragment or the kit is missing, the selection is dropped without
                // effect.
                QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
                if (qnSessionFragment == null) {
                    return;
                }
                String accountId = qnSessionFragment.getAccountId();
                YWIMKit imKit = IcbuImUtils.getImKit((Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId));
                if (imKit == null) {
                    return;
                }
                // Positions follow the items array: 0 toggles pinning, and 1 can only be chosen
                // from the two-item menu.
                switch (position) {
                    case 0:
                        //置顶或取消置顶
                        if (isTop) {
                            imKit.getConversationService().removeTopConversation(conversation);
                        } else {
                            imKit.getConversationService().setTopConversation(conversation);
                        }
                        break;
                    case 1:
                        imKit.getConversationService().deleteConversation(conversation);
                        break;
                    default:
                        break;
                }
            }
        }).build(activity);
        contextMenu.show();

        return true;
    }


    /**
     * Casts the body to YWCustomConversationBody. Every caller here checks that the conversation
     * type is Custom before calling it.
     */
    private static String getIdentity(YWConversation conversation) {
        YWCustomConversationBody body = (YWCustomConversationBody)conversation.getConversationBody();
        return body.getIdentity();
    }

    /**
     * Always hides the list's title view for this customization.
     */
    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }

    /**
     * Business-card messages get their own display text whether content is empty or not. Otherwise
     * the Chinese "latest contact time:" label in content is replaced by the localized resource;
     * for example "最近联系时间:3天" becomes that resource text followed by "3天". Returns null for a null
     * conversation.
     */
    @Override
    public String getCustomLatestContent(Fragment fragment, YWConversation conversation, String content) {
        if (conversation == null) {
            return null;
        }
        YWMessage lastestMessage = conversation.getLastestMessage();
        if (!TextUtils.isEmpty(content) && BusinessCardUtils.isBusinessCardMessage(lastestMessage)) {
            return BusinessCardUtils.getBusinessCardDisplayContent(fragment.getContext(), lastestMessage);
        }
        if (lastestMessage != null && BusinessCardUtils.isBusinessCardMessage(lastestMessage)) {
            return BusinessCardUtils.getBusinessCardDisplayContent(fragment.getContext(), lastestMessage);
        }
        if (!TextUtils.isEmpty(content) && fragment != null && content.contains("最近联系时间:")) {
            return content.replace("最近联系时间:", fragment.getString(R.string.aliyw_conversation_latest_contact_time));
        }
        return super.getCustomLatestContent(fragment, conversation, content);
    }

    @Override
    public int getCustomItemViewTypeCount() {
        return super.getCustomItemViewTypeCount();
    }

    /**
     * Checks the body type before casting, so non-custom bodies never reach getIdentity here. Only
     * the system entry gets -1; every other conversation keeps the superclass view type.
     */
    @Override
    public int getCustomItemViewType(YWConversation conversation) {
        if(conversation.getConversationType() == YWConversationType.Custom
                && conversation.getConversationBody() instanceof YWCustomConversationBody
                && ((YWCustomConversationBody)conversation.getConversationBody()).getIdentity().equals("_conversationCustomSystem")){
            // hides the system conversation item
            return -1;
        }

        return super.getCustomItemViewType(conversation);
    }

    @Override
    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int position, YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        return super.getCustomItemView(fragment, conversation, convertView, position, headLoadHelper, parent);
    }
}
