/*
 * Starts an IM login for one account id and reports whether the request reached the login service.
 * An empty id does not attempt a login: it sends an immediate error to the callback, if there is
 * one, and records a monitoring event.
 */
package com.alibaba.hermes.im.login;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.callback.AtmCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.util.ImUtils;

public class HermesLogin {


    /**
     * Returns true only when the login call was issued without a linkage error. The callback, not
     * this return value, reports whether the login actually succeeded.
     */
    public static boolean doLogin(String selfAliId, @Nullable AtmCallback<Boolean> callback,TrackFrom trackFrom) {
        if (TextUtils.isEmpty(selfAliId)) {
            if (callback != null) {
                callback.onError(new ImException("No_icbu_account_login"), null);
            }
            // The id is written as NULL when it was null, so the event tells a null id apart from
            // an empty one.
            TrackMap trackMap=new TrackMap("case","HermesLogin_doLogin");
            trackMap.addMap(trackFrom);
            trackMap.addMap("error", "No_icbu_account_login");
            trackMap.addMap("selfAliId", selfAliId==null?"NULL":selfAliId);
            ImUtils.monitorUT("ImLoginMonitor",trackMap);

            return false;
        }
        try{
            ImEngine.withAliId(selfAliId).getLoginService().login(callback,trackFrom);
            return true;
        }catch (LinkageError error){
            final RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            // In debug, HTTPS-hook or monkey runs the linkage error is rethrown so it surfaces.
            // Otherwise it is printed and the method falls through to return false.
            if (runtimeContext.isDebug()||runtimeContext.isHttpsHook()||runtimeContext.isMonkeyEnable()){
                throw error;
            }
            error.printStackTrace();
        }
        return false;
    }



    private HermesLogin() {
    }
}
