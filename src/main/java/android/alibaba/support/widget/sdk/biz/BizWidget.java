/*
 * Fetches widget card data for a data source. getWidgetMain puts the app language into a JSON
 * param map and sends it through one shared ApiWidget worker. A missing or failed response becomes
 * an MtopException, and a successful one is parsed into a ProductWidgetCard.
 */
package android.alibaba.support.widget.sdk.biz;

import android.alibaba.support.widget.model.ProductWidgetCard;
import android.alibaba.support.widget.sdk.api.ApiWidget;
import android.alibaba.support.widget.sdk.api.ApiWidget_ApiWorker;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

public class BizWidget {

    private ApiWidget mApiWidget = new ApiWidget_ApiWorker();
    private static BizWidget sSingltone;

    /**
     * Created lazily; synchronized so that concurrent first calls from different threads end up
     * with one shared instance.
     */
    public static synchronized BizWidget getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizWidget();
        }

        return sSingltone;
    }

    /**
     * 网络请求 widget 数据
     * 
     * @param dataSourceId 数据源id
     * @param systemLanguage app当前使用的语言
     */
    public ProductWidgetCard getWidgetMain(String dataSourceId, String systemLanguage) throws MtopException {
        JSONObject paramMap = new JSONObject();
        paramMap.put("systemLanguage", systemLanguage);
        MtopResponseWrapper response = mApiWidget.getWidgetMain(dataSourceId, paramMap);

        // A null response becomes error code -1, so callers only have to handle one exception
        // type.
        if (response == null) {
            throw new MtopException(-1, "No Response");
        }

        if (!response.isApiSuccess()) {
            throw new MtopException(response.getResponseCode(), response.getRetMsg());
        }
        
        return response.parseResponseDataAsObject(ProductWidgetCard.class);
    }
}
