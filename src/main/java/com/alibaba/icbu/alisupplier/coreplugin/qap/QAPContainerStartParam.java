/*
 * Serializable holder for the values used to start a QAP container: an app key, a JSON parameter
 * object, and two string maps describing the package and the JS bundle. It only stores and returns
 * what callers set, with no validation.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class QAPContainerStartParam implements Serializable {

    private String appKey;
    private JSONObject param;
    /**
     * Java serialization of this object succeeds only if the map instances assigned to these
     * fields are themselves serializable.
     */
    private Map<String, String> qapPackage;
    private Map<String, String> jsBundle;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public Map<String, String> getQapPackage() {
        return qapPackage;
    }

    public void setQapPackage(Map<String, String> qapPackage) {
        this.qapPackage = qapPackage;
    }

    public Map<String, String> getJsBundle() {
        return jsBundle;
    }

    public void setJsBundle(Map<String, String> jsBundle) {
        this.jsBundle = jsBundle;
    }

    @Override
    public String toString() {
        // Includes all four fields, and null fields print as "null".
        return "QAPContainerStartParam{" +
                "appKey='" + appKey + '\'' +
                ", param=" + param +
                ", qapPackage=" + qapPackage +
                ", jsBundle=" + jsBundle +
                '}';
    }
}
