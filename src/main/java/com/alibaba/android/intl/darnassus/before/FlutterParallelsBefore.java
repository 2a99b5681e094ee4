/*
 * Runs a registered data request alongside opening a Flutter page and can report whether that
 * request is still in flight. getDataSync looks up the request classes registered for the schema's
 * host and records the first one's API name and parameters in a shared list while its synchronous
 * fetch runs. It then wraps the result as JSON in a Response. isParallels answers by checking that
 * same list.
 */
package com.alibaba.android.intl.darnassus.before;

import android.net.Uri;
import android.nirvana.ext.parallels.BaseParallelBefore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.mtop.pojo.DpMtopResponsePojo;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterParallels;
import com.alibaba.android.intl.teldrassil.base.inter.ParallelsResponsePojo;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

public class FlutterParallelsBefore extends BaseParallelBefore<FlutterParallelsBefore.Response> implements DarkPortalPlugin.ParallelsExistCallback {
    public static final String ID_FLUTTER_PARALLELS = "flutterParallels";
    private static boolean isInited = false;
    /**
     * Holds in-flight requests: an entry is added just before a fetch and removed in its finally
     * block, so it exists only while that fetch runs. Vector methods are synchronized, so lookups
     * can run on other threads.
     */
    private static Vector<ParallelsInfo> tempList = new Vector<>();


    public static class Response {
        public String data;
        public String mtopApi;

        public Map<String, String> params;

        public Response(String mtopApi, Map<String, String> params, String data) {
            this.mtopApi = mtopApi;
            this.data = data;
            this.params = params;
        }
    }

    public static class ParallelsInfo {
        public String mtopApi;

        public Map<String, String> params;

        public ParallelsInfo(String mtopApi, Map<String, String> params) {
            this.mtopApi = mtopApi;
            this.params = params;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof ParallelsInfo) {
                if (!TextUtils.equals(mtopApi, ((ParallelsInfo) obj).mtopApi)) {
                    return false;
                }

                // Two entries are equal when the API names match and the parameter maps are equal,
                // with both null counting as equal.
                if ((params == null && ((ParallelsInfo) obj).params == null)) {
                    return true;
                }

                if (Objects.equals(params, ((ParallelsInfo) obj).params)) {
                    return true;
                }

                return false;
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Sums the API and parameter hashes, so equal entries hash alike.
            return mtopApi.hashCode() + Objects.hashCode(params);
        }
    }

    public FlutterParallelsBefore() {
        // A static flag runs init once across all instances; init has no body.
        if (!isInited) {
            init();
            isInited = true;
        }
    }

    private String getHostOfScheme(String schemeUrl) {
        Uri uri = Uri.parse(schemeUrl);
        return uri.getHost();
    }

    private void init() {
    }

    @Override
    public String getId() {
        return ID_FLUTTER_PARALLELS;
    }

    @Override
    public boolean isParallels(String s, Map<String, String> map) {
        ParallelsInfo info = new ParallelsInfo(s, map);
        boolean result =  tempList.contains(info);
        if (!result) {
            // Fallback: an in-flight entry recorded with null parameters matches this API with any
            // parameters. Example: with (api, null) in flight, the query (api, {id=1}) misses the
            // first check and hits here.
            result = tempList.contains(new ParallelsInfo(s, null));
        }
        return result;
    }

    @Override
    public Response getDataSync(String schemeUrl) throws Exception {
        List<Class<? extends IFlutterParallels>> list = FlutterParallelsCenter.getInstance().getParallels(getHostOfScheme(schemeUrl));
        if (list == null || list.isEmpty()) {
            return null;
        }
        String data = null;
        long stTs = System.currentTimeMillis();
        // 只处理第一个注册的并行请求
        for (Class<? extends IFlutterParallels> clazz : list) {
            // Needs a public no-arg constructor; instantiation errors propagate to the caller.
            IFlutterParallels parallels = clazz.newInstance();
            Map<String, String> map = parallels.getParameters(schemeUrl);
            // Recorded before the fetch, so isParallels sees it while the call blocks.
            tempList.add(new ParallelsInfo(parallels.mtopApiName(), map));
            try {
                ParallelsResponsePojo response = parallels.getDataSync(schemeUrl);
                if (response != null && response.isSuccess()) {
                    DpMtopResponsePojo dpMtopResponse = new DpMtopResponsePojo();
                    dpMtopResponse.data = response.data;
                    dpMtopResponse.retCode = response.retCode;
                    dpMtopResponse.retMsg = response.retMsg;
                    data = JsonMapper.getJsonString(dpMtopResponse);
                }
            } finally {
                // Removes one equal entry, also when the fetch throws.
                tempList.remove(new ParallelsInfo(parallels.mtopApiName(), map));
            }

            // Returns inside the loop, so only the first registered class for the host is used;
            // the Response is returned even when data stayed null.
            return new Response(parallels.mtopApiName(), map, data);
        }

        return null;
    }

    public static Vector<ParallelsInfo> getRequestingApi() {
        // Hands out the live Vector, not a copy.
        return tempList;
    }
}
