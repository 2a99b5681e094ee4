/*
 * Supplies the feedback library with user details taken from the foreground account of the core
 * account API; login is reported as true without any check, and the avatar and nickname come back
 * null when no account handler is available.
 */
package com.daldafen.workbench.business.feedback;

import android.content.Context;

import com.alibaba.feedback.interfaces.IFeedbackUserInfo;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;

public class FeedbackUserInfoImpl implements IFeedbackUserInfo
{

    @Override
    public boolean checkLogin(Context context)
    {
        return true;
    }

    @Override
    public String getPortraitUrl()
    {
        IAccountBehalf iAccountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
        String portraitUrl = null;
        if (iAccountBehalf != null)
        {
            AccountEntity accountEntity = (AccountEntity) iAccountBehalf.getForeAccount();
            portraitUrl = accountEntity.getAvatar();
        }
        return portraitUrl;
    }

    @Override
    public String getNickname()
    {
        IAccountBehalf iAccountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
        // Reads the nick straight from the account handler, without the foreground-account cast
        // that getPortraitUrl uses.
        return iAccountBehalf != null ? iAccountBehalf.getForeAccountNick() : null;
    }

}
