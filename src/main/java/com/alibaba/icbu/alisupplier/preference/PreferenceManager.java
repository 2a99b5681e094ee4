/*
 * Process-wide holder for the account, language and config implementations. The single instance is
 * created lazily under a class lock. getLanguageImpl falls back to CoreApiImpl's implementation
 * until one is set. getAccountImpl and getConfigImpl return null until set. getContext always
 * delegates to CoreApiImpl.
 */
package com.alibaba.icbu.alisupplier.preference;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;

public class PreferenceManager {
    private static PreferenceManager mInstance;
    private IAccountBehalf mAccountImpl;
    private ILanguage mLanguageImpl;
    private IConfig mConfigImpl;
    public static PreferenceManager getInstance(){
        if(mInstance == null){
            synchronized (PreferenceManager.class){
                if(mInstance == null){
                    mInstance = new PreferenceManager();
                }
            }
        }
        return mInstance;
    }

    public ILanguage getLanguageImpl() {
        return mLanguageImpl == null ? CoreApiImpl.getInstance().getLanguageImpl() : mLanguageImpl;
    }

    public IAccountBehalf getAccountImpl() {
        return mAccountImpl;
    }

    public IConfig getConfigImpl() {
        return mConfigImpl;
    }

    public Context getContext() {
        return CoreApiImpl.getInstance().getContext();
    }

    public void setAccountImpl(IAccountBehalf accountImpl) {
        mAccountImpl = accountImpl;
    }

    public void setConfigImpl(IConfig configImpl) {
        mConfigImpl = configImpl;
    }

    public void setLanguageImpl(ILanguage languageImpl) {
        mLanguageImpl = languageImpl;
    }
}
