/*
 * Declares four GET calls in the mobile namespace. Each is signed with OceanApiSignature, sent
 * without auth, takes a single string query parameter and returns an OceanServerResponse around
 * one payload type. OreoApi_ApiWorker repeats these values as literals rather than reading the
 * annotations, so the two must be kept in step. Java parameter names do not always match the query
 * keys: getOreoModule sends moduleTaskList as moduleName.
 */
package android.alibaba.oreo.api;

import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.oreo.pojo.OptCloseBanner;
import android.alibaba.oreo.pojo.OreoModuleCheckUpdateDO;
import android.alibaba.oreo.pojo.OreoModuleFetchDO;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

/**
 * Oreo api
 *
 */

public interface OreoApi {
    /**
     * 获取天眼业务相关信息
     * @return OptBannerInfo
     */
    @RpcRequestAnno(apiName = "checkAndGetOptActivityBannerInfo",
            namespace = "mobile",
            needAuth = false,
            isQuake = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OptBannerInfo> checkAndGetOptActivityBannerInfo(@_HTTP_PARAM("sceneNumber")String sceneNumber);

    /**
     * 获取天眼模块
     */
    @RpcRequestAnno(apiName = "getModuleOreo",
            namespace = "mobile",
            needAuth = false,
            isQuake = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OreoModuleFetchDO> getOreoModule(@_HTTP_PARAM("moduleName")String moduleTaskList);

    /**
     * 检查天眼模块更新
     */
    @RpcRequestAnno(
            apiName = "templateUpdateOreo",
            namespace = "mobile",
            needAuth = false,
            isQuake = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OreoModuleCheckUpdateDO> checkOreoModuleUpdate(@_HTTP_PARAM("moduleList") String moduleList);

    /**
     * Uses the same sceneNumber key as checkAndGetOptActivityBannerInfo, so one scene number
     * identifies a banner for both fetching and closing.
     */
    @RpcRequestAnno(apiName = "closeOptActivityBanner",
            namespace = "mobile",
            needAuth = false,
            isQuake = true)
    @_HTTP_GET
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OptCloseBanner> closeOptActivityBanner(@_HTTP_PARAM("sceneNumber")String sceneNumber);
}
