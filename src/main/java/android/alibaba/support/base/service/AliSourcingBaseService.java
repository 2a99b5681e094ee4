/*
 * Asks the gateway which country lies at a given latitude and longitude, and maps the answer to
 * LBSCountryInfo. A lazily created singleton builds a GET request in which the coordinates form
 * the URL and the parameters, and default parameters are added to the sent parameters only. The
 * request is executed with an OceanApiSignature and blocks the calling thread until the response
 * returns.
 */
package android.alibaba.support.base.service;

import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Base services of the sourcing app that go to the gateway: the country of a place.
 */
public class AliSourcingBaseService extends BaseApiWorker {

    private static final String URL_LAT_LON_COUNTRY =
            "https://gateway.example/openapi/param2/10/intl.mobile/getFullCountryNameByLongitudeAndLatitude/YOUR_APP_KEY";

    private static AliSourcingBaseService sInstance;

    /**
     * The method is synchronized, so two threads calling it at the same time cannot each create an
     * instance.
     */
    public static synchronized AliSourcingBaseService getInstance() {
        if (sInstance == null) {
            sInstance = new AliSourcingBaseService();
        }
        return sInstance;
    }

    /**
     * The country at the coordinates, or null when the gateway answers with another code than 200
     * or without a body.
     */
    public LBSCountryInfo locatedCountryInfo(double latitude, double longitude)
            throws InvokeException, ServerStatusException {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("latitude", String.valueOf(latitude));
        parameters.put("longitude", String.valueOf(longitude));
        // The copy is taken before the defaults are merged, so originalParameters holds only
        // latitude and longitude, while parameters also carries the defaults.
        HashMap<String, String> originalParameters = new HashMap<String, String>(parameters);

        String requestUrl = null;
        try {
            // parseUrlByParams gets its own copy of the map, so whatever it does to that map
            // leaves parameters unchanged.
            requestUrl = parseUrlByParams(URL_LAT_LON_COUNTRY, new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The defaults are merged after the URL is built, so they are sent as request parameters
        // and are not part of the URL.
        HashMap<String, String> defaultValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultValue != null) {
            parameters.putAll(defaultValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Get");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(new HashMap<String, File>());
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanServerResponse response = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        // A null response or any code other than 200 returns null, so callers must check for null;
        // the declared exceptions are separate from this case.
        if (response == null || response.responseCode != 200) {
            return null;
        }
        return (LBSCountryInfo) response.getBody(LBSCountryInfo.class);
    }
}
