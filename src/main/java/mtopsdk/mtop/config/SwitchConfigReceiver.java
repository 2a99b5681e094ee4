/*
 * Listens for the switch-config broadcast whose action name comes from ConfigContainer. On a match
 * it hands a refresh task to the SDK thread pool, so onReceive returns without parsing on the
 * receiver's thread. The task reloads the security API list, the response-sign API list and the
 * lock-interval map through SwitchConfigManager.
 */
package mtopsdk.mtop.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taobao.wswitch.business.ConfigContainer;

import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/**
 * function switch configuration change receiver.
 */
public class SwitchConfigReceiver extends BroadcastReceiver {
    private static final String TAG = "mtopsdk.SwitchConfigReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Action names are matched case-insensitively; a null intent, blank action or other
            // action is ignored.
            if (!StringUtils.isBlank(action) && action.equalsIgnoreCase(ConfigContainer.getInstance().getIntentActionName("mtopsdk_android_switch"))) {
                TBSdkLog.i(TAG, "[onReceive]  received  broadcast. actionName=" + action);
                this.parseSdkSwitchConfigBroadcast();
            }
        }
    }


    private void parseSdkSwitchConfigBroadcast() {
        // Runs the three updates in order; only the security list is merged into its existing
        // contents, the other two are rebuilt.
        Runnable parseTask = new Runnable() {

            @Override
            public void run() {
                // update security appKey api list: include/exclude
                SwitchConfigManager instance = SwitchConfigManager.getInstance();
                instance.updateSecurityAppKeyApiList();

                // update api require to validate response sign
                instance.updateValidateRespSignApiList();

                //update individual limit interval Map
                instance.updateIndividualApiLockIntervalMap();

            }
        };
        MtopSDKThreadPoolExecutorFactory.submit(parseTask);
        TBSdkLog.d(TAG, "submit parseSdkSwitchConfigBroadcast task to ThreadPool");

    }

}
