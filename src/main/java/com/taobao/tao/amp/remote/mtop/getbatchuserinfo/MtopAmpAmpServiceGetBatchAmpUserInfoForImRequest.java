/*
 * Carries the inputs for a batch user-info lookup: a preset endpoint name, version, flags and
 * business id, plus two target lists, one of ids and one of nicks, and a channel number. Both
 * lists start null and channel starts at 0. Nothing here ties the two lists together or checks
 * their sizes, so the getters return whatever the caller stored.
 */
package com.taobao.tao.amp.remote.mtop.getbatchuserinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAmpAmpServiceGetBatchAmpUserInfoForImRequest implements IAmpMtopRequest, IMTOPDataObject{
	private String API_NAME="mtop.amp.ampservice.getbatchampuserinfoforim";
	
	private String VERSION="2.0";
    
	private boolean NEED_ECODE = true;
	
	private boolean NEED_SESSION = true;

    private long bizId = 0;

    /**
     * Null until setTargetUserIds is called; the setter stores the list reference as given,
     * without copying it.
     */
    private List<Long> targetUserIds;

    private List<String> targetUserNicks;

    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long channel;

    static {
        ReportUtil.by(-1812133993);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    public long getBizId() {
        return bizId;
    }

    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public List<Long> getTargetUserIds() {
        return targetUserIds;
    }

    public void setTargetUserIds(List<Long> targetUserIds) {
        this.targetUserIds = targetUserIds;
    }

    public List<String> getTargetUserNicks() {
        return targetUserNicks;
    }

    public void setTargetUserNicks(List<String> targetUserNicks) {
        this.targetUserNicks = targetUserNicks;
    }

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }
}
