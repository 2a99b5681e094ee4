/*
 * Describes one call to the mtop API "mtop.amp.ampService.setRelation", version "1.0", carrying an
 * untyped map, a long target and a bizId. Unlike the other requests in this set, its API name does
 * not use the "mtop.taobao.amp.im" prefix. Defaults for the API name, version and the NEED_ECODE
 * and NEED_SESSION flags (both true) can be overridden per instance through their setters.
 */
package com.taobao.tao.amp.remote.mtop.relation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImSetRelationRequest implements IAmpMtopRequest,
                                                       IMTOPDataObject {

    static {
        ReportUtil.by(-1214281735);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * Typed as Object, so any value can be stored; null until setMap is called.
     */
    private Object map;

    public String getAPI_NAME() {
        return API_NAME;
    }

    private String API_NAME = "mtop.amp.ampService.setRelation";
    public String getVERSION() {
        return VERSION;
    }

    private String VERSION = "1.0";
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    private boolean NEED_ECODE = true;
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    private boolean NEED_SESSION = true;

    /**
     * Starts at 0; setTarget stores any long, negative values included, without checks.
     */
    private long target = 0;

    public Object getMap() {
        return this.map;
    }

    public void setMap(Object map) {
        this.map = map;
    }

    public long getTarget() {
        return this.target;
    }

    public void setTarget(long target) {
        this.target = target;
    }
    /**
     * Defaults to 0 until setBizId is called through the IAmpMtopRequest contract.
     */
    private long bizId = 0;

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    @Override
    public long getBizId() {
        return bizId;
    }

    public void setAPI_NAME(String apiName){
        this.API_NAME = apiName;
    }

    public void setVERSION(String version){
        this.VERSION = version;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }
}
