// Stand-in for the outside library com.taobao.android.jarviswe.bean (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.bean;

import org.json.JSONObject;

public class JarvisPkgBean {
    public Object abtest;
    public Object abtestName;
    public Object abtestType;
    public Object appVersionsCdn;
    public Object appVersionsLocal;
    public Object augeGroup;
    public Object beta;
    public Object bucketMode;
    public Object cln;
    public Object condition;
    public String configCdnMd5;
    public String configCdnUrl;
    public JSONObject ea1;
    public Object forceGrayAppVersion;
    public boolean hasBeta;
    public Object hashSeed;
    public boolean isBeta;
    public String isCdnConfig;
    public Object isSelected;
    public Object mix;
    public Object mmd5;
    public Object publishVersion;
    public Object ratio;
    public JSONObject resource;
    public String sceneName;
    public Object solutionConfig;
    public String solutionName;
    public String taskName;
    public Object totalBuckets;
    public String trigger;
    public String triggerId;
    public Object url;
    public Object version;
    public JSONObject walleConfig;
}
