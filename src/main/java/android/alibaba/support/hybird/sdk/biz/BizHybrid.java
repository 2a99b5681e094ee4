/*
 * Fetches, over the network API, a URL that a web page can load to carry the app's login into web
 * content, and queries page version data for a list of URLs. passAuthApp2Web picks one of three
 * API calls. The legacy call is the default; when the registered IBizAuthApp opts in, one of two
 * newer calls is used, chosen by the runtime context's app flag. All requests go through one
 * shared static ApiHybrid worker. Each method returns null when the response is missing or not
 * successful.
 */
package android.alibaba.support.hybird.sdk.biz;

import android.alibaba.support.hybird.sdk.api.ApiHybrid;
import android.alibaba.support.hybird.sdk.api.ApiHybrid_ApiWorker;
import android.alibaba.support.hybird.sdk.pojo.SSRPageVersionMap;
import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;

public class BizHybrid {
    static final String TAG = "BizHybrid";
    /**
     * Single API worker shared by every static method here; all requests in this class go through
     * it.
     */
    private static ApiHybrid sApiHybrid = new ApiHybrid_ApiWorker();
    /**
     * Optional hook registered through setBizAuthAppImpl; while it is null, passAuthApp2Web always
     * takes the legacy call.
     */
    private static IBizAuthApp bizAuthAppImpl;

    public static String passAuthApp2Web(String targetUrl) throws MtopException, JSONException {
        boolean bNewQueryApi = false;
        if (null != bizAuthAppImpl) {
            bNewQueryApi = bizAuthAppImpl.useICBUPassAuth2WebApi();
        }
        if (bNewQueryApi) {
            // The flag-variant call sends no target URL, only a fixed source value, and reads its
            // result from a different response shape.
            if (!SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
                return passAuthApp2WebNew(targetUrl);
            } else {
                return passAuthApp2WebNewForAccio();
            }
        }

        String ret = null;
        MtopResponseWrapper mtopResponseWrapper = sApiHybrid.passAuthApp2Web(4, targetUrl);
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            ret = mtopResponseWrapper.getDataJsonObject().getString("passportUrl");
        }

        return ret;
    }

    public static String passAuthApp2WebNew(String targetUrl) throws MtopException, JSONException {
        String ret = null;
        MtopResponseWrapper mtopResponseWrapper = sApiHybrid.passAuthApp2WebNew(4, targetUrl);
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            ret = mtopResponseWrapper.getDataJsonObject().getString("passportUrl");
        }

        return ret;
    }

    public static String passAuthApp2WebNewForAccio() throws MtopException, JSONException {
        String passportUrl = null;
        MtopResponseWrapper mtopResponseWrapper = sApiHybrid.passAuthApp2WebNewForAccio("App");
        if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
            // This response nests passportUrl inside an inner "data" object, while the other two
            // calls read it from the top level of the data object.
            passportUrl = mtopResponseWrapper.getDataJsonObject().getJSONObject("data").getString("passportUrl");
        }

        return passportUrl;
    }

    public static SSRPageVersionMap queryPageVersionList(List<String> urlList) throws MtopException, JSONException {

        SSRPageVersionMap ssrPageVersionMap = null;
        // Unlike the auth calls, any failure here, including encoding or parsing, is caught and
        // logged, so callers get null instead of an exception.
        try {
            MtopResponseWrapper mtopResponseWrapper = sApiHybrid.queryPageVersionList(11170, convertUrlListToSplitString(urlList));
            if (mtopResponseWrapper != null && mtopResponseWrapper.isApiSuccess()) {
                ssrPageVersionMap = mtopResponseWrapper.parseResponseDataAsObject(SSRPageVersionMap.class);
            }
        } catch (Exception ex) {
            LogUtil.d(TAG, "queryPageVersionList:" + ex.toString());
        }

        return ssrPageVersionMap;
    }


    /**
     * URL-encodes each entry and joins them with commas, for example ["a b", "c,d"] gives
     * "a+b,c%2Cd". Entries that fail to encode or encode to empty are skipped, and a comma is
     * added only between kept entries. A null or empty list gives an empty string.
     */
    private static String convertUrlListToSplitString(List<String> urlStringList) {
        if (null == urlStringList || urlStringList.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < urlStringList.size(); i++) {
            String urlString = null;
            try {
                urlString = URLEncoder.encode(urlStringList.get(i),
                        "UTF-8");
            } catch (Exception e) {
            }

            if (TextUtils.isEmpty(urlString)) {
                continue;
            }
            if (sb.length() > 0)
                sb.append(",");
            sb.append(urlString);
        }

        return sb.toString();
    }

    public static void setBizAuthAppImpl(IBizAuthApp callback) {
        bizAuthAppImpl = callback;
    }

    public interface IBizAuthApp {
        boolean useICBUPassAuth2WebApi();
    }
}
