/*
 * Implements ApiWidget by building a POST request to the same gateway API and version named in the
 * interface annotation. It adds both arguments as request parameters and runs the request through
 * BaseApiWorker, which parses the result into a response wrapper.
 */
package android.alibaba.support.widget.sdk.api;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class ApiWidget_ApiWorker extends BaseApiWorker implements ApiWidget {

    @Override
    public MtopResponseWrapper getWidgetMain(String datasourceId, JSONObject paramMap) throws MtopException {

        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.gateway", "1.0", "POST");

        mtopRequestWrapper.addRequestParameters("datasourceId", datasourceId);
        mtopRequestWrapper.addRequestParameters("paramMap", paramMap);

        // Turning this off keeps the default parameter set out of the request, so it carries the
        // two fields added above.
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }


}
