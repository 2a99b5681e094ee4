/*
 * Serves push-channel commands sent over the remote API channel: switching the push mode, running
 * a diagnosis and reporting two mode flags. execute maps each command number to a handler. Each
 * handler fetches ISysMCService from ServiceManager and turns its answer into a RemoteResponse.
 * The static generators build request Bundles under the keys the handlers read back.
 */
package com.alibaba.icbu.alisupplier.mc.executor;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.coreapi.system.service.ISysMCService;
import com.alibaba.icbu.alisupplier.mc.IRemoteApiExecutor;
import com.alibaba.icbu.alisupplier.mc.api.RemoteApi;
import com.alibaba.icbu.alisupplier.mc.api.RemoteResponse;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class RBMCApiExecutor implements IRemoteApiExecutor {
    private static final String TAG = "RBMCApiExecutor";
    public static final String TYPE = "rb_mc";

    public static final int CMD_SWITCH_PUSH_CHANNEL = 3;
    public static final int CMD_DIAGNOSE = 4;
    public static final int CMD_CHECK_IS_MI_PUSH_MODE = 5;
    public static final int CMD_CHECK_IS_USER_DISABLE_MI_PUSH_MODE = 6;

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public RemoteResponse execute(RemoteApi api) throws RemoteException {
        switch (api.getApi()) {
            case CMD_SWITCH_PUSH_CHANNEL:
                return doSwitchPushChannel(api);
            case CMD_DIAGNOSE:
                return doPushDiagnose();
            case CMD_CHECK_IS_MI_PUSH_MODE:
                return doCheckIsMiPushMode();
            case CMD_CHECK_IS_USER_DISABLE_MI_PUSH_MODE:
                return doCheckIsUserDisableMiPushMode();
            default:
                // Unknown command numbers return -3, the same code used for bad switch parameters
                // and a failed diagnosis.
                return new RemoteResponse(-3);
        }
    }

    /**
     * Reports the flag as an int under "i": 1 when the service answers yes, 0 when it answers no
     * or is not registered, so a caller cannot tell those last two cases apart.
     */
    private RemoteResponse doCheckIsMiPushMode() {
        RemoteResponse response = new RemoteResponse();
        ISysMCService mcService = ServiceManager.getInstance().getService(ISysMCService.class);
        response.putInt("i", mcService != null ? (mcService.isMiPushMode() ? 1 : 0) : 0);
        return response;
    }

    private RemoteResponse doCheckIsUserDisableMiPushMode() {
        RemoteResponse response = new RemoteResponse();
        ISysMCService mcService = ServiceManager.getInstance().getService(ISysMCService.class);
        response.putInt("i", mcService != null ? mcService.isUserForceDisableMiPush() ? 1 : 0 : 0);
        return response;
    }

    /**
     * On success, copies the pair's first array to "b" and its second to "u" with code 0. A
     * missing service or a null pair yields -3.
     */
    private RemoteResponse doPushDiagnose() {
        LogUtil.d(TAG, "doPushDiagnose");
        Pair<long[], long[]> result = null;
        ISysMCService mcService = ServiceManager.getInstance().getService(ISysMCService.class);
        if (mcService != null) {
            result = mcService.diagnose();
        }
        if (result != null) {
            RemoteResponse response = new RemoteResponse(0);
            response.putLongArray("b", result.first);
            response.putLongArray("u", result.second);
            return response;
        }
        return new RemoteResponse(-3);
    }

    private RemoteResponse doSwitchPushChannel(RemoteApi api) {
        // -1 marks an absent key, so a caller that sends -1 on purpose is treated as missing. For
        // example, f=1 with m=0 goes ahead, while f=1 alone returns -3.
        int forceDisable = api.getIntParam("f",-1);
        int miPush = api.getIntParam("m",-1);
        if(forceDisable == -1 || miPush == -1){
            return new RemoteResponse(-3);
        }else{
            ISysMCService mcService = ServiceManager.getInstance().getService(ISysMCService.class);
            if(mcService != null){
                // The mode is stored before the channel is switched. With no registered service
                // neither call runs, yet code 0 is still returned.
                mcService.updatePushMode(forceDisable,miPush);
                mcService.switchChannel();
            }
            return new RemoteResponse(0);
        }
    }

    public static Bundle generatorLoginOrLogoutParam(String nodeId) {
        Bundle msgBundle = new Bundle();
        msgBundle.putString("l", nodeId);
        return msgBundle;
    }

    /**
     * Writes both ints under "f" and "m", the keys doSwitchPushChannel reads with -1 as the
     * default.
     */
    public static Bundle generatorSwitchPushModeParam(int forceDisable, int miPush) {
        Bundle bundle = new Bundle();
        bundle.putInt("f", forceDisable);
        bundle.putInt("m", miPush);
        return bundle;
    }
}
