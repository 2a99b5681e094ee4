/*
 * Singleton gateway that lists and likes survey futures for the signed-in account. Each call reads
 * the current account and passes its access token to the ApiSurvey worker. Only a non-null
 * response with code 200 counts as success. With no account, or with any other code, listing
 * returns null and liking returns false. Network and server exceptions reach the caller.
 */
package android.alibaba.onetouch.order.survey.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.order.survey.sdk.api.ApiSurvey;
import android.alibaba.onetouch.order.survey.sdk.api.ApiSurvey_ApiWorker;
import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class BizSurvey {
    private static BizSurvey sSingltone;
    private ApiSurvey mApiSurvey = new ApiSurvey_ApiWorker();

    /**
     * Creates the one shared instance on first use. The method is synchronized so that two first
     * calls made at the same time cannot each build one.
     */
    public static synchronized BizSurvey getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizSurvey();
        }
        return sSingltone;
    }

    public ArrayList<FutureList.FutureInfo> listOneTouchFutures() throws InvokeException,
            ServerStatusException {
        ArrayList<FutureList.FutureInfo> futureList = null;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo!=null) {
            OceanServerResponse response = mApiSurvey.listOneTouchFutrue(accountInfo.accessToken);
            // The code must be 200 before the body is parsed. Otherwise futureList stays null
            // rather than empty, so callers must check for null.
            if(response!=null && response.responseCode == 200){
                futureList = response.getListBody(FutureList.FutureInfo.class);
            }
        }

        return futureList;
    }

    public boolean likeOneTouchFuture(String id) throws InvokeException,
            ServerStatusException {
        boolean result = false;
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if(accountInfo!=null) {
            // The future id is sent as given. A true result only means the server answered 200,
            // not that the like count changed.
            OceanServerResponse response = mApiSurvey.likeOneTouchFutrue(accountInfo.accessToken, id);
            if(response!=null && response.responseCode == 200){
                result = true;
            }
        }

        return result;
    }
}
