/*
 * Describes one user-info request by nickname: the API name and version, the ecode and session
 * flags, and the target nick, target user ID, channel and business ID. Every value is an instance
 * field with a setter, so each request can override its defaults on its own.
 */
package com.taobao.tao.amp.remote.mtop.accountinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopCybertronFollowAccountByNickRequest implements IAmpMtopRequest, IMTOPDataObject {
    /**
     * These four settings look like constants but are mutable per instance, so setAPI_NAME or
     * setVERSION changes only this object.
     */
    private String API_NAME = "mtop.amp.ampservice.getampuserinfo";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * targetNick starts null and the numeric fields below start at 0 until they are set.
     */
    private String targetNick = null;
    private long targetUserId = 0;//目标用户id
    private long channel = 0;
    private long bizId = 0;

    static {
        ReportUtil.by(1738475178);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
    }

    /**
     * getBizId and setBizId are the members that IAmpMtopRequest requires, and bizId starts at 0.
     */
    @Override
    public long getBizId() {
        return bizId;
    }
    @Override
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

    public String getTargetNick() {
        return targetNick;
    }

    public void setTargetNick(String targetNick) {
        this.targetNick = targetNick;
    }

    public long getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public long getChannel() {
        return channel;
    }

    public void setChannel(long channel) {
        this.channel = channel;
    }
}
