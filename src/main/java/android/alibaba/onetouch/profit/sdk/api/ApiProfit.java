/*
 * Declares the four profit queries as annotated POST calls. Each method takes its endpoint from
 * ProfitApiconfig, gets default parameters through OceanApiDefaultParams and a signature through
 * OceanApiSignature, and maps every argument to the form key named in its _HTTP_PARAM. BizProfit
 * calls these methods through ApiProfit_ApiWorker, which builds the same requests by hand, so a
 * key or endpoint changed here must also be changed there. Every call takes the account's access
 * token first and returns an OceanServerResponse whose body the caller converts.
 */
package android.alibaba.onetouch.profit.sdk.api;

import android.alibaba.onetouch.profit.sdk.ProfitApiconfig;
import android.alibaba.onetouch.profit.sdk.pojo.OptionStatus;
import android.alibaba.onetouch.profit.sdk.pojo.OptionType;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitDetail;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitHomeData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * The wire names come from each _HTTP_PARAM value, not from the Java parameter names. Renaming a
 * parameter leaves the request unchanged, while editing an annotation string changes the form key
 * that is sent. The three long values of getProfitHomeData are epoch milliseconds produced by
 * BizProfit, and are 0 when a date was not given. getProfitDetail picks out a record by order
 * number, business type, query status and business id together.
 */
public interface ApiProfit {
    /**
     * 获取资金流水记录
     *
     * @param listType      列表类型
     * @param page          起始页码
     * @param pageSize      分页条数
     * @param orderNum      订单号
     * @param businessType  业务类型
     * @param status        状态
     * @param customerCode  客户编码
     * @param partitionStart 计划结算起始日期
     * @param partitionEnd   计划结算结束日期
     * @param partition      计划结算日期
     */
    @_HTTP_POST
    @_HTTP_URL(url = ProfitApiconfig._PROFIT_HOME)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ProfitHomeData> getProfitHomeData(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("listType") String listType,
            @_HTTP_PARAM("page") int page,
            @_HTTP_PARAM("pageSize") int pageSize,
            @_HTTP_PARAM("orderNum") String orderNum,
            @_HTTP_PARAM("businessType") String businessType,
            @_HTTP_PARAM("status") String status,
            @_HTTP_PARAM("customerCode") String customerCode,
            @_HTTP_PARAM("partitionStart") long partitionStart,
            @_HTTP_PARAM("partitionEnd") long partitionEnd,
            @_HTTP_PARAM("partition") long partition)
            throws InvokeException, ServerStatusException;


    /**
     * 获取资金类型列表
     */
    @_HTTP_POST
    @_HTTP_URL(url = ProfitApiconfig._PROFIT_OPTION_TYPE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OptionType> getProfitOptionType(
            @_HTTP_PARAM("access_token") String accessToken)
            throws InvokeException, ServerStatusException;


    /**
     * 获取资金状态列表
     */
    @_HTTP_POST
    @_HTTP_URL(url = ProfitApiconfig._PROFIT_OPTION_STATUS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OptionStatus> getProfitOptionStatus(
            @_HTTP_PARAM("access_token") String accessToken)
            throws InvokeException, ServerStatusException;


    /**
     * 获取资金流水详情
     *
     * @param orderNum      订单号
     * @param businessType  业务类型
     * @param queryStatus   查询状态
     * @param businessId    业务唯一id
     */
    @_HTTP_POST
    @_HTTP_URL(url = ProfitApiconfig._PROFIT_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ProfitDetail> getProfitDetail(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("orderNum") String orderNum,
            @_HTTP_PARAM("businessType") String businessType,
            @_HTTP_PARAM("queryStatus") String queryStatus,
            @_HTTP_PARAM("businessId") String businessId)
            throws InvokeException, ServerStatusException;
}
