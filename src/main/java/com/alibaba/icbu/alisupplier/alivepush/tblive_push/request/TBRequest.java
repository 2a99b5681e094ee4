package com.alibaba.icbu.alisupplier.alivepush.tblive_push.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A gateway request described by its fields: api name and version, whether it needs the signed-in
 * session, and its parameters.
 */
public class TBRequest {
    public String apiName;
    public String apiVersion;
    public boolean needLogin;
    public Map<String, String> paramMap = new HashMap<>();
}
