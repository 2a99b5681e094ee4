/*
 * Customizes an IM conversation list through a set of advice hooks. onInitFinished stores the list
 * fragment weakly and onActivityCreated creates the avatar helper, and later hooks read both.
 * onItemClick routes a tapped conversation by type and identity to a chat, account, invite or
 * category screen, then sends a tracking event with numeric type codes. Custom rows get a view
 * type from their body identity and are built by a lazily created CustomViewHelper. Most other
 * hooks return null, false or 0 or do nothing, and several delegate to a QNSessionFragment found
 * from the given fragment.
 */
package com.taobao.daldafen.module.im.ui.openim.conversation;

import com.alibaba.hermes.im.ChattingActivityV2;
import android.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationAdvice2;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationFragmentAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomConversationTitleBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomQianniuConversationUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.conversation.CustomTopConversationBgAdvice;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.ShopConversation;
import com.alibaba.mobileim.ui.IYWConversationFragment;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.qianniu.module.im.ui.message.QNSessionFragment;
import com.taobao.qianniu.module.im.ui.message.WWConversationActivity;
import com.taobao.daldafen.module.im.ui.message.WWInviteMessageActivity;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;
import com.taobao.qui.cell.CeHeadImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.taobao.qianniu.module.im.ui.openim.conversation.CustomViewHelper;

/**
 * Implements eight advice interfaces; the constructor only hands the pointcut to BaseAdvice.
 */
public class ConversationUICustom extends BaseAdvice implements CustomConversationAdvice, CustomConversationAdvice2,
        CustomConversationItemAdvice, CustomQianniuConversationUIAdvice,
        CustomConversationFragmentAdvice,
        CustomConversationTitleBarAdvice,
        CustomConversationFragmentLifeCycleAdvice,
        CustomTopConversationBgAdvice {


    /**
     * Log tag used when a custom account id cannot be resolved in onItemClick.
     */
    private static final String sTAG = "ConversationUICustom";
    /**
     * Created on the first getCustomItemView call and bound to the account id current at that
     * moment; it is never reset, so the same helper serves every later call.
     */
    private CustomViewHelper mCustomViewHelper;
    /**
     * Null until onInitFinished runs. Most users check both the reference and its target before
     * use, and getAccountId returns null while it is unset.
     */
    private WeakReference<IYWConversationFragment> mFragment;
    /**
     * Set only in onActivityCreated; read by handleMyComputerConversationUIHead.
     */
    private IMAvatarDisplay mAvatarDisplay;

    public ConversationUICustom(Pointcut pointcuts) {
        super(pointcuts);
    }


    /**
     * Dereferences mFragment and mAvatarDisplay without checks, so onInitFinished and
     * onActivityCreated must both have run first. Always returns true after drawing the avatar.
     */
    @Override
    public boolean handleMyComputerConversationUIHead(CeHeadImageView headImageView, YWMessage message, String customBoxConversationId,
                                                      YWConversation conversation, Fragment fragment) {
        Account wxAccount = mFragment.get().getIMKit().getIMCore().getWxAccount();
        // A missing account is shown as PC offline.
        boolean isPCOnline = wxAccount != null ? wxAccount.isPCOnline() : false;
        mAvatarDisplay.showAvatar(headImageView, WWConversationType.MY_COMPUTER, "", isPCOnline);
        return true;
    }


    /**
     * Returns true when the click is handled here. A shop conversation whose target is the chat
     * assistant returns true at once, with no navigation and no tracking.
     */
    @Override
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        if (conversation instanceof ShopConversation && HermesBizUtil.isChatAssistant(((ShopConversation) conversation).getTargetId())) {
            return true;
        }
        // Returns false when the list fragment was never set or has been collected, or when the
        // clicked fragment is detached from its activity.
        if (mFragment == null || mFragment.get() == null) {
            return false;
        }
        if (fragment.getActivity() == null) {
            return false;
        }
        // May be null when no QNSessionFragment is found; the launchers below receive it as is.
        final String accountId = getAccountId(fragment);
        // Tracking codes set below: "1" P2P or shop, "2" tribe, "3" friend request, "4" tribe
        // system, "5" custom account, "6" system with sub type "3". A path that sets none leaves
        // null, which genUTTrackParams omits.
        String notictType = null;
        String subType = null;

        switch (conversation.getConversationType()) {
            case SHOP:
            case P2P:
                notictType = "1";
                // Only in debug builds, a private debug preference can switch P2P and shop clicks
                // to ChattingActivityV2 instead of ChatActivity.
                if (ImLog.debug()) {
                    SharedPreferences spref = fragment.getActivity().getSharedPreferences("sp_name_debug_tools", Context.MODE_PRIVATE);
                    boolean openWangxinDebugMode = spref.getBoolean("sp_debug_mode_chat", false);
                    if (openWangxinDebugMode) {
                        startChattingActivity(fragment.getActivity(), accountId, conversation.getConversationId());
                    } else {
                        ChatActivity.startFromConversationList(fragment.getActivity(), accountId, conversation.getConversationId(), conversation.getConversationType());
                    }
                } else {
                    ChatActivity.startFromConversationList(fragment.getActivity(), accountId, conversation.getConversationId(), conversation.getConversationType());
                }
                break;

            case Custom:
                // A custom conversation without a custom body breaks out with no code set, so the
                // tracking event carries an empty map.
                if (!(conversation.getConversationBody() instanceof YWCustomConversationBody)) {
                    break;
                }
                final YWCustomConversationBody body = (YWCustomConversationBody) conversation.getConversationBody();
                String identity = body.getIdentity();
                // The system identity must match exactly, while the tribe and friend request
                // branches below use startsWith, unlike getCustomItemViewType, which requires
                // exact matches for those two.
                if (identity.equals("_conversationCustomSystem")) {  //  系统消息
                    // Without a QNSessionFragment nothing opens and the tracking codes stay null.
                    QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
                    if (qnSessionFragment != null) {
                        notictType = "6";
                        subType = "3";
                        Bundle bundle = new Bundle();
                        bundle.putString("ka", qnSessionFragment.getAccountId());
                        bundle.putString("kf", "4");
                        UIPageRouter.startActivity(fragment.getActivity(), "mc_category_fold", bundle);
                    }
                } else if (identity.startsWith("_conversationCustomAccount")) {
                    notictType = "5";
                    // The account key is the last '_'-separated segment; for example
                    // "_conversationCustomAccount_abc" gives "abc".
                    String[] strs = StringUtils.split(identity, '_');
                    final String customAccountId = strs[strs.length - 1];
                    IAccount mAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(customAccountId);
                    if (mAccount != null) {
                        WWConversationActivity.startActivity(fragment.getActivity(), mAccount.getLongNick());
                    } else {
                        // When the key from the identity matches no account, the body's extra data
                        // is tried as the key; when both fail, only log lines are written.
                        LogUtil.e(sTAG, "customAccountId:" + customAccountId);
                        String str = body.getExtraData();
                        mAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(str);
                        if (mAccount != null) {
                            WWConversationActivity.startActivity(fragment.getActivity(), mAccount.getLongNick());
                        } else {
                            LogUtil.e(sTAG, "customAccountId:" + str);
                        }
                    }
                } else if (identity.startsWith("sysTribe")) {
                    notictType = "4";
                    WWInviteMessageActivity.start(fragment.getActivity(), accountId, WWConversationType.TRIBE_SYSTEM, null);
                } else if (identity.startsWith("sysfrdreq")) {
                    notictType = "3";
                    WWInviteMessageActivity.start(fragment.getActivity(), accountId, WWConversationType.CONTACT_ADD_REQ, null);
                }
                break;

            case Tribe:
                notictType = "2";
                // The cast assumes every Tribe conversation carries a tribe body.
                YWTribeConversationBody bodyTribe = (YWTribeConversationBody) conversation.getConversationBody();

                ChatActivity.start(fragment.getActivity(), accountId, bodyTribe.getTribe().getTribeId());
                break;

            case AMPTribe:
                notictType = "2";
                String conversationId = conversation.getConversationId();
                // Removes a leading "tribe" prefix, so "tribe123" becomes "123"; the prefix check
                // keeps replaceFirst from touching the word elsewhere.
                if (!TextUtils.isEmpty(conversationId) && conversationId.startsWith("tribe")) {
                    conversationId = conversationId.replaceFirst("tribe", "");
                }
                // Virtual tribes open as a child tribe with the stripped id and the conversation
                // name, which casts to Conversation. Others open with the original id, prefix
                // included.
                if (conversation.getConversationType() == YWConversationType.AMPTribe && mFragment != null && mFragment.get() != null && mFragment.get().getIMKit() != null
                        && mFragment.get().getIMKit().getAmpSdkBridge() != null && mFragment.get().getIMKit().getAmpSdkBridge().isVirtual(conversationId)) {
                    ChatActivity.startChildAMPTribe(fragment.getActivity(), accountId, conversationId, ((Conversation) conversation).getConversationName());
                } else {
                    ChatActivity.startAMPTribe(fragment.getActivity(), accountId, conversation.getConversationId());
                }
                break;
            default:
                break;
        }
        // Fires for every conversation that reaches this point, even when no screen was opened.
        QnTrackUtil.ctrlClickWithParam("Page_message", "a2141.7631765", "cell-list", genUTTrackParams(notictType, subType));
        return true;
    }

    /**
     * Builds the tracking map, skipping null values; ("2", null) gives {notice_type=2}.
     */
    public Map<String, String> genUTTrackParams(String notice_type, String sub_type) {
        Map<String, String> params = new HashMap<String, String>(2);
        if (notice_type != null) {
            params.put("notice_type", notice_type);
        }

        if (sub_type != null) {
            params.put("sub_type", sub_type);
        }

        return params;
    }

    @Override
    public void setCustomTitleProgressBar(Fragment fragment, View progressBar, boolean shown) {
    }

    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        // Search is disabled only when the session fragment shows WangWang sessions alone.
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        if (qnSessionFragment != null && qnSessionFragment.isOnlyWWSeession()) {
            return false;
        }
        return true;
    }

    @Override
    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater layoutInflater) {
        return null;
    }

    @Override
    public boolean onBeginSearch(Fragment fragment) {
        return false;
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return true;
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return true;
    }

    @Override
    public int getCustomItemViewTypeCount() {
        // Must match the values getCustomItemViewType can return, which are the first four
        // elements of this same array.
        return CustomViewHelper.viewTypeArray.length;
    }

    @Override
    public int getCustomItemViewType(YWConversation conversation) {
        // -1 is returned for non-custom conversations, bodies of another kind and unknown
        // identities.
        if (conversation.getConversationType() != YWConversationType.Custom) {
            return -1;
        }

        if (!(conversation.getConversationBody() instanceof YWCustomConversationBody)) {
            return -1;
        }
        YWCustomConversationBody body = (YWCustomConversationBody) conversation.getConversationBody();
        String identity = body.getIdentity();
        if (identity.equals("_conversationCustomSystem")) {
            return CustomViewHelper.viewTypeArray[0];
        } else if (identity.startsWith("_conversationCustomAccount")) {
            return CustomViewHelper.viewTypeArray[1];
        } else if (identity.equals("sysfrdreq")) {
            return CustomViewHelper.viewTypeArray[2];
        } else if (identity.equals("sysTribe")) {
            return CustomViewHelper.viewTypeArray[3];
        }
        return -1;
    }

    @Override
    public View getCustomItemView(Fragment fragment, YWConversation conversation, View convertView, int position,
                                  YWContactHeadLoadHelper contactHeadLoadHelper, ViewGroup viewGroup) {
        // The account id is read once, so the helper keeps the account seen on first use.
        if (mCustomViewHelper == null) {
            mCustomViewHelper = new CustomViewHelper();
            mCustomViewHelper.setCurrentLoginAccount(getAccountId(fragment));
        }
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        // The system check is by list position, not by conversation identity.
        if (qnSessionFragment != null && qnSessionFragment.isOnlyWWSeession() && !mCustomViewHelper.isSystemCustom(position)) {
            // Non-system items collapse to an empty view when only WangWang sessions are shown
            convertView = mCustomViewHelper.convertEmptyConversationView(fragment);
            // Only inside WWConversationActivity is the empty row shrunk to zero height; elsewhere
            // it keeps whatever layout it already has.
            if (qnSessionFragment.getActivity() instanceof WWConversationActivity) {
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                if (params != null) {
                    params.height = 0;
                    convertView.setLayoutParams(params);
                } else {
                    // New params are of the AbsListView kind, since the view is returned as a list
                    // row.
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = 0;
                    convertView.setLayoutParams(layoutParams);
                }
            }
        } else {
            convertView = mCustomViewHelper.convertConversationView(fragment, conversation, convertView, position, viewGroup);
        }
        return convertView;
    }

    @Override
    public String getCustomLatestContent(Fragment fragment, YWConversation conversation, String defaultContent) {
        return null;
    }

    @Override
    public View getCustomSearchView(Fragment fragment, View.OnClickListener searchListener) {
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        if (qnSessionFragment != null) {
            // The search area is the session fragment's list title view; with no session fragment
            // this returns null.
            return qnSessionFragment.getListTitleView();
        }
        return null;
    }

    @Override
    public int getInitScrollDistance(Fragment fragment) {
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        if (qnSessionFragment != null) {
            return qnSessionFragment.getInitScrollDistance();
        }
        return 0;
    }

    @Override
    public String getCustomTopConversationColor() {
        // Background color for conversations pinned to the top.
        return "#F7F8FA";
    }

    @Override
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
        if (qnSessionFragment != null) {
           // Long clicks are handled only through the session fragment; otherwise false is
           // returned.
           return qnSessionFragment.onConversationItemLongClick(conversation);
        }
        return false;
    }


    /**
     * Gives null until onInitFinished has stored a live fragment, even though the lookup itself
     * uses the fragment passed in.
     */
    private String getAccountId(Fragment fragment) {
        if (mFragment != null && mFragment.get() != null) {
            QNSessionFragment qnSessionFragment = QNSessionFragment.getQNSessionFragment(fragment);
            if (qnSessionFragment != null) {
               return qnSessionFragment.getAccountId();
            }
        }
        return null;
    }

    /**
     * Converts the long account id to a login id before starting the debug chat screen.
     */
    public static void startChattingActivity(Context context, String accountId, String conversationId) {
        Intent i = new Intent(context, ChattingActivityV2.class);
        i.putExtra("selfLoginId", ImUtils.getLoginIdByLongId(accountId));
        i.putExtra("conversationId", conversationId);
        context.startActivity(i);
    }

    @Override
    public String getConversationNameV2(Fragment fragment, YWConversation conversation) {
        // A P2P or shop conversation whose id equals the signed-in account converted to a hupan id
        // is the user's own device and gets the localized "my device" name; other conversations
        // get null.
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
            if (StringUtils.equals(AccountUtils.tbIdToHupanId(getAccountId(fragment)), conversation.getConversationId())) {
                return AppContext.getInstance().getContext().getString(R.string.my_device);
            }
        }
        return null;
    }

    @Override
    public List<String> getLongClickMenuList(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    @Override
    public String getConversationHeadPath(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public void onConversationItemClick(Fragment fragment, YWConversation conversation) {
    }

    @Override
    public void onConversationItemLongClick(Fragment fragment, YWConversation conversation, String menuItem) {
    }

    @Override
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
        // Creates the avatar helper that handleMyComputerConversationUIHead relies on.
        mAvatarDisplay = new IMAvatarDisplay();
    }

    @Override
    public void onResume(Fragment fragment) {
    }

    @Override
    public void onDestroy(Fragment fragment) {

    }

    @Override
    public void onInitFinished(IYWConversationFragment fragment) {
        // Held weakly, so the fragment can be collected while this advice still exists; users
        // check for that.
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public int getRoundRectRadius() {
        // Corner radius of 6 dp, converted to pixels on each call.
        return DimenUtils.dp2px(6);
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return true;
    }

    @Override
    public int getTribeConversationHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    @Override
    public void getCustomConversationTitleView(Fragment fragment, YWConversation conversation, TextView nicknameTextView) {
    }

    @Override
    public boolean initSearchData(Fragment fragment) {
        return false;
    }

    @Override
    public boolean getPullToRefreshEnabled() {
        return false;
    }
}
