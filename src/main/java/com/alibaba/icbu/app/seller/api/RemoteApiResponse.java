/*
 * Plain holder for one remote call's result: a type tag, a JSON payload, an integer status and a
 * memo, all public and freely changed by callers.
 */
package com.alibaba.icbu.app.seller.api;

import org.json.JSONObject;

public class RemoteApiResponse {

    public RemoteApiResponse() {
    }

    public RemoteApiResponse(String type, JSONObject obj, int status, String memo) {
        this.memo = memo;
        this.obj = obj;
        this.status = status;
        this.type = type;
    }

    public String memo;
    public JSONObject obj;
    public int status;
    public String type;
}
