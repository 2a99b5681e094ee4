/*
 * Carries a list of Rubik items together with five strings kept beside it. Every field is public
 * and also has a plain getter and setter, and no method does more than store or return a value.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.util.ArrayList;

/**
 * Does not implement Serializable, unlike most classes beside it, so writing it to an object
 * stream fails.
 */
public class RubikList {

    public String clickCid;
    public String exposeCid;
    public String traceLog;
    public String nativeParam;
    public String param;
    public ArrayList<Rubik> rubikDataList;
    public String getClickCid() {
        return clickCid;
    }
    public void setClickCid(String clickCid) {
        this.clickCid = clickCid;
    }
    public String getNativeParam() {
        return nativeParam;
    }
    public void setNativeParam(String nativeParam) {
        this.nativeParam = nativeParam;
    }
    public String getParam() {
        return param;
    }
    public void setParam(String param) {
        this.param = param;
    }
    public String getExposeCid() {
        return exposeCid;
    }
    public void setExposeCid(String exposeCid) {
        this.exposeCid = exposeCid;
    }
    public String getTraceLog() {
        return traceLog;
    }
    public void setTraceLog(String traceLog) {
        this.traceLog = traceLog;
    }
    /**
     * Returns the stored list itself, which is null until setRubikDataList is called.
     */
    public ArrayList<Rubik> getRubikDataList() {
        return rubikDataList;
    }
    public void setRubikDataList(ArrayList<Rubik> rubikDataList) {
        this.rubikDataList = rubikDataList;
    }
    
    
    
}
