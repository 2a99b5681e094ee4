package com.alibaba.android.intl.dp.bean;

import java.util.Map;

/**
 * The answer to one experiment lookup: whether the key names a running experiment, the group this
 * device falls in and the parameters of that group.
 */
public class Response {

    private boolean success;
    private String key;
    private String groupName;
    private Map<String, String> groupParams;

    public Response() {
    }

    public static Response notFound(String key) {
        Response response = new Response();
        response.key = key;
        return response;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<String, String> getGroupParams() {
        return groupParams;
    }

    public void setGroupParams(Map<String, String> groupParams) {
        this.groupParams = groupParams;
    }
}
