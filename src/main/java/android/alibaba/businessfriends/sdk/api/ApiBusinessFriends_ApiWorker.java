/*
 * Implements ApiBusinessFriends by hand. Each method builds an MtopRequestWrapper with the API
 * name, version 1.0 and POST, adds its arguments under fixed keys, sets the login and
 * default-parameter flags, and runs it through executeMtopRequest from BaseApiWorker. Every method
 * except listAccountBaseInfo catches MtopException, prints its stack trace and returns null, so a
 * null result is how callers see a failed request. Responses come back as the raw
 * OceanServerResponse class, leaving body parsing to the caller.
 */
package android.alibaba.businessfriends.sdk.api;

import android.alibaba.businessfriends.sdk.pojo.NewRecommendConnectionList;
import android.alibaba.businessfriends.sdk.pojo.PullChangedRecords;
import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class ApiBusinessFriends_ApiWorker extends BaseApiWorker implements ApiBusinessFriends  {

    @Override
    public OceanServerResponse<PullChangedRecords> businessFriendPullChangeRecrods(int dataVersion, String accsSyncType, String nonce) {

        // These string keys are what the server receives; renaming one here changes the request
        // even if the interface annotation still shows the old key.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.businessFriendPullChangeRecrods", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("dataVersion", dataVersion);
        mtopRequestWrapper.addRequestParameters("accsSyncType", accsSyncType);
        mtopRequestWrapper.addRequestParameters("_aop_nonce", nonce);
        mtopRequestWrapper.setNeedLogin(true);
        // Default parameters are left off for this call, as for every login call here except
        // listAccountBaseInfo.
        mtopRequestWrapper.appendDefaultParams = false;


        try {
            // The raw class is passed, so the PullChangedRecords type is not checked here; the
            // caller extracts it later with getBody.
            return this.executeMtopRequest(mtopRequestWrapper, OceanServerResponse.class);
        } catch (MtopException e) {
            e.printStackTrace();
            // Null stands for a failed request, and BizBusinessFriends maps it to a null result.
            return null;
        }
    }

    @Override
    public OceanServerResponse<Tag> requestListTagInfo() {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.businessFriendListTagInfo", "1.0", "POST");
        // setNeedLogin is not called here, so the wrapper's own default login setting applies, and
        // no request parameters are added before the default ones.
        mtopRequestWrapper.appendDefaultParams = true;
        try {
            return this.executeMtopRequest(mtopRequestWrapper, OceanServerResponse.class);
        } catch (MtopException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public MtopResponseWrapper listAccountBaseInfo(String loginIds, int startRow, int pageSize, String nonce) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.listAccountBaseInfo", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("loginId", loginIds);
        mtopRequestWrapper.addRequestParameters("startRow", startRow);
        mtopRequestWrapper.addRequestParameters("pageSize", pageSize);
        mtopRequestWrapper.addRequestParameters("_aop_nonce", nonce);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = true;
        // There is no try/catch, so an MtopException propagates;
        // BizBusinessFriends.getIntlContactInfoFromServer also turns a null or failed wrapper into
        // its own MtopException.
        return this.executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public OceanServerResponse<Boolean> syncATMToServer(String atmdel, String atmadd, String nonce) {

        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.syncATMToServer", "1.0", "POST");
        // del and add each carry a JSON string that the caller built from a list.
        mtopRequestWrapper.addRequestParameters("del", atmdel);
        mtopRequestWrapper.addRequestParameters("add", atmadd);
        mtopRequestWrapper.addRequestParameters("_aop_nonce", nonce);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        try {
            return this.executeMtopRequest(mtopRequestWrapper, OceanServerResponse.class);
        } catch (MtopException e) {
            e.printStackTrace();
            // A null here makes BizBusinessFriends.syncATMToServer return false.
            return null;
        }
    }

    @Override
    public OceanServerResponse<NewRecommendConnectionList> listNewConnections(int startRow, int pageSize, String nonce) {

        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.businessFriendListNewRecommend", "1.0", "POST");
        // startRow and pageSize are passed through unchanged from the caller's paging.
        mtopRequestWrapper.addRequestParameters("startRow", startRow);
        mtopRequestWrapper.addRequestParameters("pageSize", pageSize);
        mtopRequestWrapper.addRequestParameters("_aop_nonce", nonce);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        try {
            // Returns the raw response; BizBusinessFriends only reads the body when responseCode
            // is 200.
            return this.executeMtopRequest(mtopRequestWrapper, OceanServerResponse.class);
        } catch (MtopException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public OceanServerResponse<Boolean> updateBaseInfo(String businessFriendId, String noteName, String tagKeys, String description, String nonce) {

        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.businessFriendUpdateBaseInfo", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("businessFriendId", businessFriendId);
        mtopRequestWrapper.addRequestParameters("noteName", noteName);
        mtopRequestWrapper.addRequestParameters("tagKeys", tagKeys);
        mtopRequestWrapper.addRequestParameters("description", description);
        mtopRequestWrapper.addRequestParameters("_aop_nonce", nonce);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        try {
            return this.executeMtopRequest(mtopRequestWrapper, OceanServerResponse.class);
        } catch (MtopException e) {
            e.printStackTrace();
            // A null return makes BizBusinessFriends.updateBaseInfo throw MtopException(-1, "")
            // rather than return a value.
            return null;
        }
    }

    @Override
    public OceanServerResponse<Boolean> mergeToContact(String mergeFrom, String businessFriendIds, String nonce) {


        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.businessFriendMergeToContact", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("mergeFrom", mergeFrom);
        // businessFriendIds is one string holding the serialized id list, not a repeated
        // parameter.
        mtopRequestWrapper.addRequestParameters("businessFriendIds", businessFriendIds);
        mtopRequestWrapper.addRequestParameters("_aop_nonce", nonce);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        try {
            return this.executeMtopRequest(mtopRequestWrapper, OceanServerResponse.class);
        } catch (MtopException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public OceanServerResponse<Boolean> deleteFromContact(String businessFriendIds, String nonce) {

        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.businessFriendDeleteFromContact", "1.0", "POST");
        // Uses the same businessFriendIds key as mergeToContact;
        // BizBusinessFriends.deleteContactsInfo sends a one-element collection here.
        mtopRequestWrapper.addRequestParameters("businessFriendIds", businessFriendIds);
        mtopRequestWrapper.addRequestParameters("_aop_nonce", nonce);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        try {
            return this.executeMtopRequest(mtopRequestWrapper, OceanServerResponse.class);
        } catch (MtopException e) {
            e.printStackTrace();
            return null;
        }
    }
}
