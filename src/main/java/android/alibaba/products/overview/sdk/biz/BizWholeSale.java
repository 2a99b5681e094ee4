/*
 * Gets a PassAuthInfo for a target web URL using the signed-in account's access token. A lazily
 * created shared instance holds one API worker, and passAuthInfo sends the token, the URL and a
 * fixed numeric argument through it. The result is read out of the response body, and null stands
 * for "nothing obtained".
 */
package android.alibaba.products.overview.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.overview.sdk.api.ApiWholeSale;
import android.alibaba.products.overview.sdk.api.ApiWholeSale_ApiWorker;
import android.alibaba.products.overview.sdk.pojo.PassAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class BizWholeSale {

    /**
     * Created once per instance; because getInstance keeps one instance, every caller uses this
     * same worker.
     */
    private ApiWholeSale mApiWholeSale = new ApiWholeSale_ApiWorker();

    private static BizWholeSale sInstance = null;


    /**
     * Synchronized so that two threads making the first call cannot each create an instance; every
     * later call returns the stored one.
     */
    public static synchronized BizWholeSale getInstance() {
        if(sInstance == null) {
            sInstance = new BizWholeSale();
        }

        return sInstance;
    }


    /**
     * Returns null when there is no access token or no response; server-status and invocation
     * failures propagate as the declared exceptions rather than becoming null.
     */
    public PassAuthInfo passAuthInfo(String toWebURL) throws ServerStatusException, InvokeException {

        PassAuthInfo info = null;
        final String accessToken= MemberInterface.getInstance().getCurrentAccountAccessToken();
        // With a null token no request is sent at all.
        if(accessToken!=null) {
            final OceanServerResponse<PassAuthInfo> response = mApiWholeSale.passAuthApp2Web(accessToken,toWebURL,74147);
            if (response!=null) {
                info = response.getBody(PassAuthInfo.class);
            }
        }

        return info;
    }
}
