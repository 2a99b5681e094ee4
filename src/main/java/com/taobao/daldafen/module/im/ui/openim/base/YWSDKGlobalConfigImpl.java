/*
 * Answers the IM SDK's global feature switches. Online status by gray avatar is on, while the
 * expression mall, GIF view and manual audio-to-text are off. Read status is forced on for one app
 * id, and automatic audio-to-text is read once from a per-user preference.
 */
package com.taobao.daldafen.module.im.ui.openim.base;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWSDKGlobalConfig;
import com.alibaba.mobileim.utility.UserContext;

/**
 * 官方定制ui类
 */
public class YWSDKGlobalConfigImpl extends YWSDKGlobalConfig {

    private boolean mIsAudio2TextInited;
    /**
     * This field is public and static, so every instance shares the cached automatic audio-to-text
     * value; enableAutoRecognizeAudio2Text writes it.
     */
    public static boolean sEnableAudio2Text;

    private YWSDKGlobalConfigImpl(Pointcut pc) {
        super(pc);
    }

    @Override
    public boolean enableShowOnlineStatusByGrayHead() {
        return true;
    }

    @Override
    public boolean enableExpressionMall() {
        return false;
    }

    @Override
    public boolean enableGifView() {
        return false;
    }

    @Override
    public boolean enableMsgReadStatus(UserContext context) {
        if(context.getAppid() == 164738) {
            return true;
        }
        // For app ids other than 164738, the SDK's own default decides.
        return super.enableMsgReadStatus(context);
    }

    @Override
    public boolean enableRecognizeAudio2Text(UserContext context) {
        return false;
    }

    @Override
    public boolean enableAutoRecognizeAudio2Text() {
        if (!mIsAudio2TextInited) {
            IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
            // With no account, the id stays 0 and the key becomes the prefix followed by 0. An
            // unset preference reads as true.
            long foreUserId = 0;
            if (accountBehalf != null) {
                foreUserId = accountBehalf.getForeAccountUserId();
            }
            sEnableAudio2Text = PriviVel.global().getBoolean("ww_auto_audio2text_key" + foreUserId, true);
            // After the first read, this instance does not consult the preference again; later
            // calls return whatever sEnableAudio2Text holds.
            mIsAudio2TextInited = true;
        }
        return sEnableAudio2Text;
    }
}
