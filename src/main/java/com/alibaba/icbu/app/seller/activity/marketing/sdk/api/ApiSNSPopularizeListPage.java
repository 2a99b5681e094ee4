/*
 * Declares the SNS promotion calls to the mobile gateway through annotations. The calls fetch the
 * promoted product list, shorten a URL, bind an SNS account by temporary token or by SNS access
 * token, read minisite info and check binding status. Each method names its endpoint, a
 * default-parameter provider and a signer class, and each @_HTTP_PARAM names the request parameter
 * its argument is sent under. The two methods without @_HTTP_POST are built as GET requests by the
 * worker class, and the four with it as POST. Every method takes the session access_token and
 * returns an OceanServerResponse typed to its entity.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAccountBindEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSBindingStatusEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSMinisiteInfoEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSPopularizeListModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShortUrlModel;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiSNSPopularizeListPage {

    /**
     * 查询SNS动态推广相关的数据
     * @param access_token 冗余 每个方法都会有
     */
    @_HTTP_URL(url = ApiConfig._SNS_POPULARIZE_LIST_PAGE_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<SNSPopularizeListModel> getSNSPopularizeListInfo(
        @_HTTP_PARAM("access_token") String access_token
    ) throws InvokeException, ServerStatusException;

    /**
     * 长URL转短URL
     * @param access_token 冗余 每个方法都会有
     */
    @_HTTP_URL(url = ApiConfig._SNS_POPULARIZE_URL_LONG_TO_SHORT)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<SNSShortUrlModel> generateShortUrl(
        @_HTTP_PARAM("access_token") String access_token,
        @_HTTP_PARAM("srcUrl") String srcUrl
    ) throws InvokeException, ServerStatusException;


    //绑定sns用户
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsAccountBind/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<SNSAccountBindEntity> snsAccountBind(
        @_HTTP_PARAM("access_token") String access_token,
        @_HTTP_PARAM("snsMember") String snsMember,
        @_HTTP_PARAM("snsPlatform") String snsPlatform,
        @_HTTP_PARAM("tempToken") String tempToken,
        @_HTTP_PARAM("rebinding") boolean rebinding,
        @_HTTP_PARAM("userId") String userId
    ) throws InvokeException, ServerStatusException;



    //绑定sns用户 通过access_token
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsAccountBindByAccessToken/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<SNSAccountBindEntity> snsAccountBindByAccessToken(
        @_HTTP_PARAM("access_token") String access_token,
        @_HTTP_PARAM("snsPlatform") String snsPlatform,
        @_HTTP_PARAM("snsMember") String snsMember,
        @_HTTP_PARAM("snsAccessToken") String snsAccessToken,
        @_HTTP_PARAM("accessTokenDeathTimestamp") String accessTokenDeathTimestamp,
        @_HTTP_PARAM("userId") String userId
    ) throws InvokeException, ServerStatusException;

    //获取minisite信息
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMinisiteInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<SNSMinisiteInfoEntity> snsMinisiteInfo(
        @_HTTP_PARAM("access_token") String access_token
    ) throws InvokeException, ServerStatusException;

    //检查用户的绑定状态
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkSnsAccountBindingStatus/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<SNSBindingStatusEntity> snsCheckAccountBindingStatus(
        @_HTTP_PARAM("access_token") String access_token
    ) throws InvokeException, ServerStatusException;
}
