/*
 * Collects what describes one MTOP call: API name, version and method, string-valued parameters,
 * headers, page context, domain overrides, timeouts, retry count, and flags for login, caching,
 * stream mode and default parameters. A caller starts with build, then fills in parameters,
 * headers and options through the mutators. The methods only store, combine or normalize values.
 * The parameter and header maps are created on first insertion, so their getters return null until
 * something is added.
 */
package com.alibaba.intl.android.mtop;

import com.alibaba.intl.android.mtop.statistic.StatisticMtopStreamListener;
import com.alibaba.intl.android.network.extras.DefaultParamsUtil;
import com.taobao.tao.stream.IMtopStreamListener;

import java.util.HashMap;
import java.util.Map;

public class MtopRequestWrapper {

    /**
     * These fields are package-visible. In this class they are assigned only by build, and they
     * have getters but no setters.
     */
    String apiName;
    String apiVersion;
    String method;
    private String pageName;
    private String pageUrl;

    private Map<String, String> requestParametersStringMap;
    private Map<String, String> requestHeaders;

    /**
     * Public and off by default. setAppendDefaultParams writes this same field, so direct
     * assignment and the setter have the same effect.
     */
    public boolean appendDefaultParams = false;

    private boolean streamMode;

    private boolean useWua = false;


    public boolean sidIgnore = false;

    private boolean isUseCache = false;

    String onlineDomain;
    String preDomain;
    String dailyDomain;

    String userId;
    String userInfo;

    /**
     * Both timeouts stay at the int default of 0 unless a setter is called. This class gives 0 no
     * special meaning.
     */
    int socketTimeoutMilliSecond;
    int connectionTimeoutMilliSecond;

    private int subsequentTimeout;

    // default no retry
    private int retryTimes = 0;

    private String curRouteSchema;

    /**
     * Defaults to on, but isEnableStreamModeStatistic reports it only while streamMode is also
     * true.
     */
    private boolean enableStreamModeStatistic = true;

    /**
     * Sets only the three identity fields, with no null checks. Every other option keeps its field
     * default, for example retryTimes 0, appendDefaultParams false and withSimplifyDefaultParams
     * true.
     */
    public static MtopRequestWrapper build(String apiName, String apiVersion, String method) {
        MtopRequestWrapper wrapper = new MtopRequestWrapper();
        wrapper.apiName = apiName;
        wrapper.apiVersion = apiVersion;
        wrapper.method = method;
        return wrapper;
    }

    /**
     * Creates the header map on first use, and a repeated key replaces the earlier value. If
     * setRequestHeaders adopted a caller's map, this writes into that same map.
     */
    public void addRequestHeaders(String key, String value) {
        if (requestHeaders == null) {
            requestHeaders = new HashMap<String, String>();
        }
        requestHeaders.put(key, value);
    }

    /**
     * Creates the map on first use and stores each value as text: null becomes the empty string
     * and anything else becomes its toString, so 42 is stored as "42". A repeated key overwrites
     * the earlier value.
     */
    public void addRequestParameters(String key, Object value) {
        Map<String, String> requestParametersStringMap = this.requestParametersStringMap;
        if (requestParametersStringMap == null) {
            requestParametersStringMap = new HashMap<String, String>();
            this.requestParametersStringMap = requestParametersStringMap;
        }
        requestParametersStringMap.put(key, value == null ? "" : value.toString());
    }

    /**
     * The two booleans only choose which entries to add. The values come from DefaultParamsUtil
     * and are stored as strings under displayWidth and displayHeight.
     */
    public void enableDisplayRequestParameters(boolean width, boolean height) {
        if (width) {
            addRequestParameters("displayWidth", DefaultParamsUtil.getDisplayWidth());
        }
        if (height) {
            addRequestParameters("displayHeight", DefaultParamsUtil.getDisplayHeight());
        }
    }

    public void setCustomDomain(String onlineDomain, String preDomain, String dailyDomain) {
        this.onlineDomain = onlineDomain;
        this.preDomain = preDomain;
        this.dailyDomain = dailyDomain;
    }

    /**
     * 此为当前页面名称
     *
     * @param pageName 当前页面名称
     * @return this
     */
    public MtopRequestWrapper setPageName(String pageName) {
        // 传入 null 可以初始化 pageName
        if (pageName != null && pageName.trim().length() == 0) {
            // A whitespace-only name such as "  " is stored as null, so getPageName returns null
            // for both a blank value and no value.
            this.pageName = null;
        } else {
            this.pageName = pageName;
        }
        return this;
    }

    /**
     * 此为当前页面链接
     *
     * @param pageUrl 当前页面链接
     * @return this
     */
    public MtopRequestWrapper setPageUrl(String pageUrl) {
        // Uses the same rule as setPageName: blank text becomes null, and anything else, null
        // included, is kept as passed.
        if (pageUrl != null && pageUrl.trim().length() == 0) {
            this.pageUrl = null;
        } else {
            this.pageUrl = pageUrl;
        }
        return this;
    }

    /**
     * A null argument is ignored. When no headers exist yet, or the current map is empty, the
     * passed map itself is kept rather than copied, so later additions go into the caller's map.
     * Otherwise the passed entries are merged in and overwrite matching keys.
     */
    public void setRequestHeaders(Map<String, String> requestHeaders) {
        if (requestHeaders == null) {
            return;
        }
        if (this.requestHeaders == null || this.requestHeaders.isEmpty()) {
            this.requestHeaders = requestHeaders;
        } else {
            this.requestHeaders.putAll(requestHeaders);
        }
    }

    /**
     * Includes the identity fields, login flag, parameter and header maps, domains, userInfo,
     * timeouts and retries. Page, stream, cache and business fields do not appear in the text.
     */
    @Override
    public String toString() {
        return "MtopRequestWrapper{" +
                "apiName='" + apiName + '\'' +
                ", apiVersion='" + apiVersion + '\'' +
                ", needLogin=" + needLogin +
                ", method='" + method + '\'' +
                ", appendDefaultParams=" + appendDefaultParams +
                ", requestParametersStringMap=" + requestParametersStringMap +
                ", requestHeaders=" + requestHeaders +
                ", useWua=" + useWua +
                ", onlineDomain='" + onlineDomain + '\'' +
                ", preDomain='" + preDomain + '\'' +
                ", dailyDomain='" + dailyDomain + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", socketTimeoutMilliSecond=" + socketTimeoutMilliSecond +
                ", connectionTimeoutMilliSecond=" + connectionTimeoutMilliSecond +
                ", retryTimes=" + retryTimes +
                '}';
    }

    private boolean needLogin = false;

    private IMtopStreamListener streamListener;

    private String utPageName;

    private String bizId;
    private String bizTopic;

    public boolean withSimplifyDefaultParams = true;

    StatisticMtopStreamListener statisticStreamListener;

    /**
     * The third argument is ignored, so this call is the same as addRequestParameters(userParams,
     * data).
     */
    @Deprecated
    public void addRequestParameters(String userParams, Object data, String ignored) {
        addRequestParameters(userParams, data);
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizTopic() {
        return bizTopic;
    }

    public void setBizTopic(String bizTopic) {
        this.bizTopic = bizTopic;
    }

    public int getConnectionTimeoutMilliSecond() {
        return connectionTimeoutMilliSecond;
    }

    public void setConnectionTimeoutMilliSecond(int connectionTimeoutMilliSecond) {
        this.connectionTimeoutMilliSecond = connectionTimeoutMilliSecond;
    }

    public String getCurRouteSchema() {
        return curRouteSchema;
    }

    public void setCurRouteSchema(String curRouteSchema) {
        this.curRouteSchema = curRouteSchema;
    }

    public String getMethod() {
        return method;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Returns the live map, not a copy, or null if no header was ever set. Changes made through it
     * affect this request.
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public Map<String, String> getRequestParametersAsStringMap() {
        return requestParametersStringMap;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getSocketTimeoutMilliSecond() {
        return socketTimeoutMilliSecond;
    }

    public void setSocketTimeoutMilliSecond(int socketTimeoutMilliSecond) {
        this.socketTimeoutMilliSecond = socketTimeoutMilliSecond;
    }

    public IMtopStreamListener getStreamListener() {
        return streamListener;
    }

    public void setStreamListener(IMtopStreamListener streamListener) {
        this.streamListener = streamListener;
    }

    public int getSubsequentTimeout() {
        return subsequentTimeout;
    }

    public void setSubsequentTimeout(int subsequentTimeout) {
        this.subsequentTimeout = subsequentTimeout;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getUtPageName() {
        return utPageName;
    }

    public void setUtPageName(String utPageName) {
        this.utPageName = utPageName;
    }

    /**
     * True only when streamMode and enableStreamModeStatistic are both set. While streamMode is
     * false, the statistic flag has no effect here.
     */
    public boolean isEnableStreamModeStatistic() {
        return streamMode && enableStreamModeStatistic;
    }

    public void setEnableStreamModeStatistic(boolean enableStreamModeStatistic) {
        this.enableStreamModeStatistic = enableStreamModeStatistic;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isStreamMode() {
        return streamMode;
    }

    public void setStreamMode(boolean streamMode) {
        this.streamMode = streamMode;
    }

    public boolean isUseCache() {
        return isUseCache;
    }

    public void setUseCache(boolean useCache) {
        isUseCache = useCache;
    }

    public boolean isUseWua() {
        return useWua;
    }

    public void setUseWua(boolean useWua) {
        this.useWua = useWua;
    }

    public void setAppendDefaultParams(boolean appendDefaultParams) {
        this.appendDefaultParams = appendDefaultParams;
    }

    public void setWithSimplifyDefaultParams(boolean withSimplifyDefaultParams) {
        this.withSimplifyDefaultParams = withSimplifyDefaultParams;
    }

}
