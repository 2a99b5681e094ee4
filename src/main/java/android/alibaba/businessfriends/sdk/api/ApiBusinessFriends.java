/*
 * Declares the remote calls for business-friend contacts as annotated methods. Each annotation
 * names a gateway API, its version 1.0, the POST method and whether a logged-in session is needed,
 * and each parameter annotation gives the key its value is sent under.
 * ApiBusinessFriends_ApiWorker implements these methods by building the same requests by hand.
 * BizBusinessFriends calls them and, for every call that needs login, passes a nonce built from
 * the current account.
 */
package android.alibaba.businessfriends.sdk.api;

import android.alibaba.businessfriends.sdk.pojo.NewRecommendConnectionList;
import android.alibaba.businessfriends.sdk.pojo.PullChangedRecords;
import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public interface ApiBusinessFriends {
    /**
     * The only call here marked needLogin = false and the only one with no parameters, so it is
     * also the only one BizBusinessFriends issues without first reading the current account.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.businessFriendListTagInfo", apiVersion = "1.0", appendDefaultParams = true, enableDefaultParams = false, method = "POST",
            needLogin = false)
    public OceanServerResponse<Tag> requestListTagInfo();

    /**
     * Unlike the other methods, this returns the raw response wrapper and declares MtopException,
     * so gateway failures reach the caller instead of being turned into null; startRow and
     * pageSize page through the accounts named in loginId.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.listAccountBaseInfo", apiVersion = "1.0", appendDefaultParams = true, enableDefaultParams = false, method = "POST",
            needLogin = true)
    public MtopResponseWrapper listAccountBaseInfo(@_HTTP_PARAM("loginId")String loginId, @_HTTP_PARAM("startRow")int startRow, @_HTTP_PARAM("pageSize")int pageSize, @_HTTP_PARAM("_aop_nonce")String nonce) throws MtopException;

    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.syncATMToServer", apiVersion = "1.0", enableDefaultParams = false, method = "POST",
            needLogin = true)
    public OceanServerResponse<Boolean> syncATMToServer(@_HTTP_PARAM("del")String atmdel, @_HTTP_PARAM("add")String atmadd, @_HTTP_PARAM("_aop_nonce")String nonce);

    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.businessFriendListNewRecommend", apiVersion = "1.0", enableDefaultParams = false, method = "POST",
            needLogin = true)
    public OceanServerResponse<NewRecommendConnectionList> listNewConnections(@_HTTP_PARAM("startRow")int startRow, @_HTTP_PARAM("pageSize")int pageSize, @_HTTP_PARAM("_aop_nonce")String nonce);

    /**
     * The worker sends hintInfos under the key businessFriendIds, and BizBusinessFriends fills it
     * with a JSON string of an id list rather than a single id.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.businessFriendMergeToContact", apiVersion = "1.0", enableDefaultParams = false, method = "POST",
            needLogin = true)
    public OceanServerResponse<Boolean> mergeToContact(@_HTTP_PARAM("mergeFrom")String mergeFrom,
                                                 @_HTTP_PARAM("businessFriendIds")String hintInfos,
                                                 @_HTTP_PARAM("_aop_nonce")String nonce);

    /**
     * The worker sends hintInfos under tagKeys and hint under description, matching these
     * annotation keys rather than the Java parameter names.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.businessFriendUpdateBaseInfo", apiVersion = "1.0", enableDefaultParams = false, method = "POST",
            needLogin = true)
    public OceanServerResponse<Boolean> updateBaseInfo(@_HTTP_PARAM("businessFriendId")String businessFriendId,
                                                 @_HTTP_PARAM("noteName")String noteName,
                                                 @_HTTP_PARAM("tagKeys")String hintInfos,
                                                 @_HTTP_PARAM("description")String hint,
                                                 @_HTTP_PARAM("_aop_nonce")String nonce);

    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.businessFriendDeleteFromContact", apiVersion = "1.0", enableDefaultParams = false, method = "POST",
            needLogin = true)
    public OceanServerResponse<Boolean> deleteFromContact(@_HTTP_PARAM("businessFriendIds")String hintInfo,
                                                       @_HTTP_PARAM("_aop_nonce") String nonce);

    /**
     * dataVersion goes out as an int, and BizBusinessFriends passes the fixed value CONTACTS as
     * accsSyncType.
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.businessFriendPullChangeRecrods", apiVersion = "1.0", enableDefaultParams = false, method = "POST",
            needLogin = true)
    public OceanServerResponse<PullChangedRecords> businessFriendPullChangeRecrods(@_HTTP_PARAM("dataVersion") int dataVersion, @_HTTP_PARAM("accsSyncType") String accsSyncType,
                                                                                   @_HTTP_PARAM("_aop_nonce") String nonce);
}
