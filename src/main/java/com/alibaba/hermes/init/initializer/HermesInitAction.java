/*
 * An init step that starts a push presenter by calling onResume when HermesManager says it is
 * needed, then tells any registered HermesModule initialize listener that the runtime environment
 * is ready.
 */
package com.alibaba.hermes.init.initializer;

import com.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesModule;
import com.alibaba.hermes.im.presenter.PresenterPushImpl;
import com.alibaba.hermes.init.action.BaseInitAction;

class HermesInitAction extends BaseInitAction {
    @Override
    public void init() {
        HermesModule hermesModule = HermesModule.getInstance();
        // Any throwable from the push setup is swallowed, so the listener below is still notified.
        try {
            if (HermesManager.isNeedDefaultImPushServer()) {
                PresenterPushImpl presenterPush = new PresenterPushImpl();
                presenterPush.onResume();
            }
        } catch (Throwable ignored) {
        }
        if (hermesModule.getHermesInitializeListener() != null) {
            hermesModule.getHermesInitializeListener().onAtmRuntimeEnvReady();
        }
    }
}
