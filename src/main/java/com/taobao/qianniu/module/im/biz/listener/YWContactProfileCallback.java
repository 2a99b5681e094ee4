/*
 * Supplies profile data, meaning show name and avatar, for a contact from the account's
 * ContactNickCache. A contact flagged as request-failed gets null. Otherwise an IYWContact is
 * built from the cached NORMAL nickname, and the avatar is included only when both values are
 * cached. The tag and profile-activity callbacks return null.
 */
package com.taobao.qianniu.module.im.biz.listener;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.IYWProfileCallbackEx;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.taobao.qianniu.module.im.biz.employ.ContactNickCache;

public class YWContactProfileCallback implements IYWProfileCallbackEx {

    private static final String sTag = "YWContactProfileCallback";
    private String accountId;
    private long userId;
    private ContactNickCache contactNickCache;
    private String nickTemp = null;
    private String avatarTemp = null;

    private int cbToken;

    public YWContactProfileCallback(String accountId) {

        this.accountId = accountId;
        this.userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(accountId);
        this.contactNickCache = ContactNickCache.getInstance(accountId);
    }

    @Override
    public IYWContact onFetchProfileInfo(final YWProfileCallbackParam param) {

        //默认优先获取此类型
        final IM.NickType nickType = IM.NickType.NORMAL;

        YWProfileCallbackParam.ProfileType profileType = YWProfileCallbackParam.ProfileType.TribeChat;

        YWProfileCallbackParam.ProfileType paramFlag = param.flag;

        // Checked first, so a flagged contact gets null without the nick or avatar being read.
        if (contactNickCache.isRequestFail(param.userid)) {
            LogUtil.d(sTag, "昵称请求失败 " + param.userid);
            return null;
        }

        // Kept in fields, so each call overwrites the values left by the previous one.
        nickTemp = contactNickCache.getNickCache(param.userid, nickType);
        avatarTemp = contactNickCache.getAvatarCache(param.userid);

        // Both values must be non-empty to count as a hit. A cached avatar without a nick, or a
        // nick without an avatar, takes the else branch.
        if (StringUtils.isNotEmpty(nickTemp) && StringUtils.isNotEmpty(avatarTemp)){

            LogUtil.d(sTag, "缓存命中昵称 " + nickTemp + param.userid);
            return getContact(param.appkey, param.userid, nickTemp, avatarTemp);

        }else {

            LogUtil.d(sTag, "staff没有缓存该员工，从数据库或者网络中获取 " + param.userid);

            LogUtil.d(sTag, "从最后一条消息的附带消息中获取昵称 " + param.userid + nickTemp);
            // The miss path still returns a contact, with whatever nick was cached (possibly null)
            // and a null avatar, even if an avatar was cached.
            return getContact(param.appkey, param.userid, nickTemp, null);
        }
    }

    @Override
    public Drawable onFetchUserTag(final YWProfileCallbackParam param) {
        return null;
    }

    @Override
    public Intent onShowProfileActivity(final YWProfileCallbackParam param) {
        return null;
    }

    /**
     * Wraps the values in an anonymous IYWContact that returns them unchanged; a null nick or
     * avatar is passed through as null.
     */
    private IYWContact getContact(final String appkey, final String userId, final String nick, final String avatar) {

        return new IYWContact() {
            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getAppKey() {
                return appkey;
            }

            @Override
            public String getAvatarPath() {
                return avatar;
            }

            @Override
            public String getShowName() {
                return nick;
            }
        };
    }

}
