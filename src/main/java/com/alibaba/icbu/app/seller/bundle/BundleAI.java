/*
 * Bundle that connects the AI features to the app lifecycle. On app creation it initialises the AI
 * UI layer. On each successful login it initialises the per-account AI manager, registers two
 * service timeouts and refreshes the supported translation languages off the calling thread.
 */
package com.alibaba.icbu.app.seller.bundle;

import android.nirvana.core.async.Async;

import com.alibaba.ai.manager.AiManager;
import com.alibaba.ai.ui.manager.AiUiManager;
import com.alibaba.hermes.im.ai.language.AITranslateManager;
import com.alibaba.hermes.im.ai.reception.AIReceptionUtils;
import com.alibaba.icbu.alisupplier.bundle.AbsBundle;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;

public class BundleAI extends AbsBundle {
    private static final String TAG = "BundleAI";

    public static class Holder {
        static BundleAI instance = new BundleAI();
    }

    private BundleAI(){}

    public static BundleAI getInstance(){
        return Holder.instance;
    }

    @Override
    public String getName() {
        return "AI";
    }

    @Override
    public void onAppCreate(){
        AiUiManager.getInstance().init();
    }

    @Override
    public void onLoginSuccess(Account account) {
        String aliId = account.getStrAliId();
        // AiManager is looked up per Ali ID, so the init and the timeout registrations below apply
        // to the account that has just logged in.
        AiManager.getInstance(aliId).init();
        AiManager.getInstance(aliId).getTimeoutManager().registerTimeout("merchant_assistant", 15 * 1000L);
        // Both services get the same 15 000 ms timeout; the long literal keeps the product in long
        // arithmetic.
        AiManager.getInstance(aliId).getTimeoutManager().registerTimeout(AIReceptionUtils.SERVICE_MERCHANT_ASSISTANT_RECEPTION, 15 * 1000L);

        asyncUpdateAITranslationSupportLanguage();
    }

    public void asyncUpdateAITranslationSupportLanguage() {
        Async.on(() -> {
            AITranslateManager.updateTranslationSupportLanguage();
            return null;
        }).fireNetworkAsync();
    }

    @Override
    public void registerServices() {

    }


}
