/*
 * Builds a fresh map of default request parameters on each call from the system locale, the
 * default time zone and the shared tracking step counter. POST requests also get the current time
 * in milliseconds.
 */
package android.alibaba.support.ocean.api;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.util.LocaleUtil;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * 开放接口（ocean）请求附带的默认参数：语言、时区、埋点步数与时间戳。
 * 接口声明通过 {@code @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)} 选用它。
 */
public class OceanApiDefaultParams {

    /**
     * @param isPost POST 请求时为 true；GET 请求的参数在地址里，不附带时间戳
     * @return 新建的默认参数表
     */
    public HashMap<String, String> getDefaultParamsValue(boolean isPost) {
        HashMap<String, String> params = new HashMap<>();
        params.put("language", LocaleUtil.getSystemLocaleCode());
        params.put("timeZone", TimeZone.getDefault().getID());
        // The step is read when the map is built, so each request carries the counter's value at
        // that moment.
        params.put("step", String.valueOf(AnalyticsTrackerUtil.mStep));
        if (isPost) {
            params.put("_aop_timestamp", String.valueOf(System.currentTimeMillis()));
        }
        return params;
    }
}
