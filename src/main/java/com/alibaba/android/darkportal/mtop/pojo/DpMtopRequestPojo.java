package com.alibaba.android.darkportal.mtop.pojo;

import java.util.Map;

/**
 * darkPortal business files
 * mtop request, as the Flutter side sends it in JSON
 */
public class DpMtopRequestPojo {

    /** Id of a streamed request, echoed in each of its responses. */
    public String msgId;

    public String apiName;

    public String version;

    /** "GET" or "POST". */
    public String method;

    public boolean isNeedLogin;

    public boolean appendDefaultParams;

    /** Schema of the page that sends the request. */
    public String pageSchema;

    public String currentRoute;

    public String utPageName;

    public Map<String, Object> params;

    public Map<String, String> extraHeader;

    /** Response headers to pass back: "*" for all, or their names separated by commas. */
    public String targetHeaderKeys;
}
