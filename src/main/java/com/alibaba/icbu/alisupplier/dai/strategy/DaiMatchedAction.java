/*
 * Describes one action read from JSON: its type, a url and optional string extras.
 */
package com.alibaba.icbu.alisupplier.dai.strategy;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class DaiMatchedAction implements Serializable {

    /**
     * Known values for the type field. The field itself is a plain string and is not checked
     * against them here.
     */
    public final static String TYPE_POPLAYER = "poplayer";
    public final static String TYPE_ROUTE = "router";
    public final static String TYPE_UT = "ut";
    public final static String TYPE_TOAST = "toast";
    public final static String TYPE_NOTIFICATION = "notification";
    public final static String TYPE_MTOP = "mtop";

    @JSONField(name = "type")
    public String type = "";

    @JSONField(name = "url")
    public String url = "";

    /**
     * Stays null when the JSON has no extras, so readers must check for null.
     */
    @JSONField(name = "extras")
    public HashMap<String, String> extras = null;

}
