/*
 * Chooses the IM SDK's custom advice classes from the user's id. Users whose id counts as
 * international get replacement classes for global config, chat page UI, chat operations, the chat
 * fragment and the conversation list. All other users, and any pointcut not in the switch, get
 * null, so no custom class is supplied. Every call, whatever the user type, also installs
 * head-click handlers on that user's IM kit, and these open the member profile. The account is
 * looked up by the user's long id, and the current account is used when none matches.
 */
package com.taobao.daldafen.icbu.im;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.IYWCustomAdvice;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.qianniu.icbu.im.chat.IcbuIMChattingPageOperateion;
import com.taobao.qianniu.icbu.im.chat.IcbuIMChattingPageUI;
import com.taobao.daldafen.icbu.im.conversation.list.entry.ConversationEntriesOperation;
import com.taobao.daldafen.icbu.im.profile.IcbuProfileUtils;
import com.taobao.daldafen.icbu.im.translate.IcbuChattingFragmentAdvice;
import com.taobao.qianniu.icbu.im.util.IcbuImUtils;

public class IcbuImCustomAdvice implements IYWCustomAdvice {
    private static final String TAG = "IcbuImModule";

    @Override
    public Class<? extends BaseAdvice>  getCustomAdvice(PointCutEnum pointCutEnum, UserContext userContext) {
        // This flag decides only which advice classes are returned. The head-click registration
        // below does not depend on it.
        boolean isAliInternationalUser = AccountUtils.isEnAliIntUserId(userContext.getLongUserId());
        // Head click callbacks are registered for every user, not only international ones
        registerContactHeadCallback(userContext);

        LogUtil.d(TAG, "getCustomAdvice(longUserId=%s, pointCut=%s), isIntl=%s", userContext.getLongUserId(),  pointCutEnum.getName(), isAliInternationalUser);
        if (isAliInternationalUser){
            switch (pointCutEnum){
                case YWSDK_GLOBAL_CONFIG_POINTCUT:
                    return IcbuYWSDKGlobalConfig.class;
                case CHATTING_FRAGMENT_UI_POINTCUT:
                    return IcbuIMChattingPageUI.class;
                case CHATTING_FRAGMENT_OPERATION_POINTCUT:
                        return IcbuIMChattingPageOperateion.class;
               case CHATTING_FRAGMENT_POINTCUT:
                   return IcbuChattingFragmentAdvice.class;
                case CONVERSATION_FRAGMENT_POINTCUT:
                        return ConversationEntriesOperation.class;
            }
        }
        return null;
    }

    /**
     * The handlers are installed again on every getCustomAdvice call, once for each pointcut the
     * SDK asks about. If no IM kit exists for the resolved account, nothing is installed.
     */
    private static void registerContactHeadCallback(UserContext userContext) {
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userContext.getLongUserId());
        if(account == null){
            account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        // The account is cast to the Account model because getImKit takes that type, and the
        // account is captured as final so both anonymous handlers can use it.
        YWIMKit kit = IcbuImUtils.getImKit((Account) account);
        if (kit != null) {
            final IAccount fAccount = account;
            kit.getContactService().setContactHeadClickListener(new IYWContactHeadClickListener() {
                @Override
                public void onUserHeadClick(Fragment fragment, YWConversation ywConversation, String s, String s1, boolean b) {
                    IcbuProfileUtils.jumpToMemberProfile(fAccount, fragment.getContext(), s, s1, "IcbuImCustomAdvice");
                }

                @Override
                public void onCustomHeadClick(Fragment fragment, YWConversation ywConversation) {

                }

                @Override
                public void onTribeHeadClick(Fragment fragment, YWConversation ywConversation, long l) {

                }
            });
            kit.getContactService().setContactHeadClickCallback(new IYWContactHeadClickCallback() {
                @Override
                public Intent onDisposeProfileHeadClick(Context context, String s, String s1) {
                    // The profile is opened directly, and null is returned so the SDK gets no
                    // Intent of its own to start. The different source string tells this path
                    // apart from the listener's path.
                    IcbuProfileUtils.jumpToMemberProfile(fAccount, context, s, s1, "IcbuImCustomAdvice1");
                    return null;
                }

                @Override
                public Intent onShowProfileActivity(String s, String s1) {
                    return  null;
                }
            });

        }
    }
}
