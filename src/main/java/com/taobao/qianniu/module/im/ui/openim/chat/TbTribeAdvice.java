/*
 * Overrides the group-creation entry of the Taobao tribe customizer so that creating a group opens
 * an H5 creation page in TbTribeCreateActivity. The page is opened for the account matching the
 * current IM user. The page host is chosen by the IM channel environment, and the method returns
 * true after the activity is started.
 */
package com.taobao.qianniu.module.im.ui.openim.chat;

import android.taobao.windvane.config.WVServerConfig;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.taobaotribe.aop.TbTribeCustomizer;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.ui.openim.tribe.TbTribeCreateActivity;

public class TbTribeAdvice extends TbTribeCustomizer {

    AccountManager accountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(-656386852);
    }

    public TbTribeAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean startCreateTribe(UserContext userContext) {
        // The IM long user id is converted to a Taobao id to look up the Account, which is handed
        // to the activity as an extra.
        Account account = accountManager.getAccount(AccountUtils.hupanIdToTbId(userContext.getLongUserId()));
        String createTribeUrl = "https://h5.m.taobao.com/app/chatting/www/create/index.html?app=qn&titleBarColor=amp";
        // Only the pre-release environment switches to the wapa host; every other environment
        // keeps the production URL set above.
        if (IMChannel.getEnvType().getValue() == WXType.WXEnvType.pre.getValue() ){// 如果是预发环境
            createTribeUrl = "https://h5.wapa.taobao.com/app/chatting/www/create/index.html?app=qn&titleBarColor=amp";
        }
        if(WVServerConfig.isTrustedUrl(createTribeUrl)) {
            // Any needCookie=1 marker is stripped from the URL before it is passed to the
            // activity.
            TbTribeCreateActivity.startActivity(AppContext.getInstance().getContext(), createTribeUrl.replace("needCookie=1", ""), null, account);
        } else {
            TbTribeCreateActivity.startActivity(AppContext.getInstance().getContext(), createTribeUrl.replace("needCookie=1", ""), null, account);
        }
        return true;
    }

}
