/*
 * Declares the widget data call to the mobile gateway. It is an annotated method whose two
 * parameters become request fields named datasourceId and paramMap. ApiWidget_ApiWorker implements
 * it by building the request by hand.
 */
package android.alibaba.support.widget.sdk.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public interface ApiWidget {

    /**
     * 获取 Widget 数据
     *
     * @param datasourceId widget 数据的业务 id
     * @param paramMap 入参列表
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.mobile.gateway", apiVersion = "1.0")
    MtopResponseWrapper getWidgetMain(@_HTTP_PARAM("datasourceId") String datasourceId, @_HTTP_PARAM("paramMap") JSONObject paramMap) throws MtopException;
}
