/*
 * Declares the two sync endpoints as annotated methods. Each is a POST to a URL from
 * ApiAccsConfig, with OceanApiDefaultParams adding default parameters and OceanApiSignature
 * signing the call. ApiAccs_ApiWorker implements both methods by building and executing the
 * request directly. dataVersionNotice reports a data version for a data type and gets a Boolean
 * back. pullChangeRecords sends a data version and sync type and receives an AccsPushData, whose
 * keyed sections the database processors read.
 */
package android.alibaba.businessfriends.sdk.api;

import android.alibaba.businessfriends.sdk.ApiAccsConfig;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

public interface ApiAccs {

    @_HTTP_POST
    @_HTTP_URL(url = ApiAccsConfig._DATA_VERSION_NOTICE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> dataVersionNotice(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("dataVersion") int dataVersion,
            @_HTTP_PARAM("dataType") String dataType,
            @_HTTP_PARAM("_aop_nonce") String _aop_nonce
    ) throws InvokeException, ServerStatusException;

    /**
     * 接口方法：pull变更信息
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiAccsConfig._PULL_CHANGE_RECORDS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccsPushData> pullChangeRecords(
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("dataVersion") int dataVersion,
            @_HTTP_PARAM("accsSyncType") String accsSyncType,
            @_HTTP_PARAM("_aop_nonce") String _aop_nonce
    ) throws InvokeException, ServerStatusException;

}
