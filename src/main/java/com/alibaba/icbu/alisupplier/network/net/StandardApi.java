/*
 * Describes one API call by its kind (WG, JDY or TOP), its scheme type (HTTP or HTTPS), its HTTP
 * method, its name and the JSON key its result is parsed under. Every private constructor chains
 * to the five-argument one, filling in HTTP and GET where the caller gives no value. The static
 * create methods are the only way to build one, and the setters let any field change afterwards
 * without checks.
 */
package com.alibaba.icbu.alisupplier.network.net;

/**
 * 封装标准接口。这类接口的唯一标识是{@link #apiName}。
 */
public final class StandardApi {

    /**
     * Kind codes for apiType. They overlap in value with HTTP and HTTPS below (WG_API equals HTTP,
     * JDY_API equals HTTPS), so an int alone does not tell which field it belongs to.
     */
    public static final  int JDY_API = 1;
    public static final  int TOP_API = 2;
    public static final  int WG_API = 0;

    public static final  int HTTP = 0;
    public static final  int HTTPS = 1;


    private String apiName;
    private int apiType;
    private int httpType;
    private Request.HttpMethod httpMethod;
    private String parseKey;

    /**
     * Leaves parseKey null.
     */
    private StandardApi(int apiType, String apiName) {
        this(apiType, apiName, null);

    }


    private StandardApi(int apiType, String apiName, String parseKey) {
        this(apiType, HTTP, Request.HttpMethod.GET, apiName, parseKey);
    }

    private StandardApi(int apiType, int httpType, String apiName, String parseKey) {
        this(apiType, httpType, Request.HttpMethod.GET, apiName, parseKey);
    }

    private StandardApi(int apiType, Request.HttpMethod httpMethod, String apiName, String parseKey) {
        this(apiType, HTTP, httpMethod, apiName, parseKey);
    }

    /**
     * Every other constructor ends here. No argument is checked, so a null name or method is
     * stored as given.
     */
    private StandardApi(int apiType, int httpType, Request.HttpMethod httpMethod, String apiName, String parseKey) {
        this.apiType = apiType;
        this.httpType = httpType;
        this.httpMethod = httpMethod;
        this.apiName = apiName;
        this.parseKey = parseKey;
    }


    /**
     * 构建WG类型的API
     * @param apiName 接口名
     * @param parseKey json解析的key，传入null，则外部进行解析
     */
    public static StandardApi createWGApi(String apiName, String parseKey) {
        return new StandardApi(WG_API, apiName, parseKey);
    }

    /**
     * Keeps GET; only the scheme type is chosen.
     */
    public static StandardApi createWGApi(int httpType, String apiName, String parseKey) {
        return new StandardApi(WG_API, httpType, apiName, parseKey);
    }

    /**
     * Keeps HTTP; only the method is chosen.
     */
    public static StandardApi createWGApi(Request.HttpMethod httpMethod, String apiName, String parseKey) {
        return new StandardApi(WG_API, httpMethod, apiName, parseKey);
    }

    /**
     * JDY接口
     * @param apiName 接口名
     * @param parseKey 解析的key,传入null，则外部进行解析
     * @return
     */
    public static StandardApi createJDYApi(String apiName, String parseKey) {
        return new StandardApi(JDY_API, apiName, parseKey);
    }

    public static StandardApi createJDYApi(int httpType, String apiName, String parseKey) {
        return new StandardApi(JDY_API, httpType, apiName, parseKey);
    }

    public static StandardApi createJDYApi(Request.HttpMethod httpMethod, String apiName, String parseKey) {
        return new StandardApi(JDY_API, httpMethod, apiName, parseKey);
    }

    /**
     * GET over HTTP; requestTopApi uses the overload below and passes GET explicitly.
     */
    public static StandardApi createTopApi(String apiName, String parseKey) {
        return new StandardApi(TOP_API, apiName, parseKey);
    }

    public static StandardApi createTopApi(Request.HttpMethod httpMethod, String apiName, String parseKey) {
        return new StandardApi(TOP_API, httpMethod, apiName, parseKey);
    }

    /**
     * 接口类型
     * @return 返回 {@link #JDY_API} 或者 {@link #WG_API} 或者 {@link #TOP_API}
     */
    public int getApiType() {
        return apiType;
    }
    /**
     * Any int is accepted, including values outside the three kind codes.
     */
    public void setApiType(int apiType) {
        this.apiType = apiType;
    }

    public int getHttpType() {
        return httpType;
    }

    /**
     * Any int is accepted, not only HTTP or HTTPS.
     */
    public void setHttpType(int httpType) {
        this.httpType = httpType;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public Request.HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(Request.HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getParseKey() {
        return parseKey;
    }

    public void setParseKey(String parseKey) {
        this.parseKey = parseKey;
    }
}
