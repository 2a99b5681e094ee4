/*
 * Implements OreoApi by hand. Each method builds a QuakeRequest with the api name and namespace
 * from the interface's annotations, adds default parameters plus its one query parameter, and
 * sends it through OceanSdk with a new OceanApiSignature. It then parses the raw response into an
 * OceanServerResponse. The four methods differ only in api name, parameter key and payload type. A
 * parse failure is printed and swallowed, so each method then returns null and callers must check
 * for it.
 */
package android.alibaba.oreo.api;

import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.oreo.pojo.OptCloseBanner;
import android.alibaba.oreo.pojo.OreoModuleCheckUpdateDO;
import android.alibaba.oreo.pojo.OreoModuleFetchDO;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.icbu.android.ocean.QuakeRequest;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * 具体实现
 */

public class OreoApi_ApiWorker extends BaseApiWorker implements OreoApi {
    @Override
    public OceanServerResponse<OreoModuleFetchDO> getOreoModule(String moduleTaskList) {
        // The namespace mobile, the api name and Get must match OreoApi's annotations for this
        // method.
        QuakeRequest request = new QuakeRequest(false,
                0, "mobile", "getModuleOreo", "Get");
        request.setAutoAddDefaultParams(true);
        // The key is moduleName even though the argument is a task list; the server sees the key,
        // not the Java name.
        request.addParameters("moduleName", moduleTaskList, "none");
        Response rawResp = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        OceanServerResponse<OreoModuleFetchDO> oceanRet = null;
        try {
            // Only parsing is guarded; an exception thrown by syncRequestResponse above is not
            // caught here and reaches the caller.
            oceanRet = parseResponse(OceanServerResponse.class,rawResp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oceanRet;
    }

    @Override
    public OceanServerResponse<OreoModuleCheckUpdateDO> checkOreoModuleUpdate(String moduleNameList) {
        QuakeRequest request = new QuakeRequest(false,
                0, "mobile", "templateUpdateOreo", "Get");
        request.setAutoAddDefaultParams(true);
        // Sent under moduleList, the same key OreoApi declares for checkOreoModuleUpdate.
        request.addParameters("moduleList", moduleNameList, "none");
        Response rawResp = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        OceanServerResponse<OreoModuleCheckUpdateDO> oceanRet = null;
        try {
            oceanRet = parseResponse(OceanServerResponse.class,rawResp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oceanRet;
    }

    @Override
    public OceanServerResponse<OptBannerInfo> checkAndGetOptActivityBannerInfo(String sceneNumber) {
        QuakeRequest request = new QuakeRequest(false,
                0, "mobile", "checkAndGetOptActivityBannerInfo", "Get");
        request.setAutoAddDefaultParams(true);
        request.addParameters("sceneNumber", sceneNumber, "none");
        Response rawResp = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        OceanServerResponse<OptBannerInfo> oceanRet = null;
        try {
            oceanRet = parseResponse(OceanServerResponse.class,rawResp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oceanRet;
    }

    @Override
    public OceanServerResponse<OptCloseBanner> closeOptActivityBanner(String sceneNumber) {
        QuakeRequest request = new QuakeRequest(false,
                0, "mobile", "closeOptActivityBanner", "Get");
        request.setAutoAddDefaultParams(true);
        request.addParameters("sceneNumber", sceneNumber, "none");
        Response rawResp = OceanSdk.syncRequestResponse(request, new OceanApiSignature(), "");
        OceanServerResponse<OptCloseBanner> oceanRet = null;
        try {
            // Same null-on-parse-failure rule as the other three methods.
            oceanRet = parseResponse(OceanServerResponse.class,rawResp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oceanRet;
    }

}
