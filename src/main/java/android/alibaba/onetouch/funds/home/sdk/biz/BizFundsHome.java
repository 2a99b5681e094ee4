/*
 * Gets the funds home screen data for the signed-in account as a flat list of rows. A lazily
 * created single instance holds an ApiFundsHome_ApiWorker. getFundsHomeData reads the current
 * account's access token from MemberInterface and calls the API with it. It hands the body of an
 * HTTP 200 response to FundsHomeDataHandler for flattening.
 */
package android.alibaba.onetouch.funds.home.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.funds.home.sdk.api.ApiFundsHome;
import android.alibaba.onetouch.funds.home.sdk.api.ApiFundsHome_ApiWorker;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeBaseData;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeData;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class BizFundsHome {


    private static BizFundsHome sInstance;
    private ApiFundsHome mApiFundsHome = new ApiFundsHome_ApiWorker();

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static BizFundsHome getInstance() {
        if (null == sInstance) {
            sInstance = new BizFundsHome();
        }
        return sInstance;
    }


    public ArrayList<FundsHomeBaseData> getFundsHomeData() throws ServerStatusException, InvokeException {

        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info == null)
            return null;

        ArrayList<FundsHomeBaseData> baseDataList = null;
        // Network and server-status exceptions from the API call are not caught here and reach the
        // caller.
        OceanServerResponse<FundsHomeData> response = mApiFundsHome.getFundsHomeData(info.accessToken);
        if (response != null && response.responseCode == HttpURLConnection.HTTP_OK) {
            FundsHomeData _apiData = response.getBody(FundsHomeData.class);
            if (null != _apiData) {
                FundsHomeDataHandler dataHandler = new FundsHomeDataHandler();
                baseDataList = dataHandler.handlerData(_apiData);
            }
        }
        // Null here means a null response, a non-200 code or an empty body; a signed-out user also
        // gets null, from the check above.
        return baseDataList;
    }


}
