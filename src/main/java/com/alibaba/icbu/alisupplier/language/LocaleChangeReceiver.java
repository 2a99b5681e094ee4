/*
 * Calls SwitchLanguageManager.switchLanguageFromSystem on a locale-change broadcast when the
 * network is up. A locale change seen while offline is deferred through a flag until a later
 * broadcast arrives with the network available.
 */
package com.alibaba.icbu.alisupplier.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;

public class LocaleChangeReceiver extends BroadcastReceiver {

    // 语言切换标记
    private static boolean switchLangFlag = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context con = CoreApiImpl.getInstance().getContext();
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
            if (!NetworkUtils.checkNetworkStatus(con)) {
                switchLangFlag = false;
                return;
            }
            SwitchLanguageManager.switchLanguageFromSystem();
        } else {
            // Any other action runs the deferred switch once the network is back and then resets
            // the flag, so it runs only once.
            if (NetworkUtils.checkNetworkStatus(con) && !switchLangFlag) {
                switchLangFlag = true;
                SwitchLanguageManager.switchLanguageFromSystem();
            }
        }
    }
}
