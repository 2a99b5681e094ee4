/*
 * Carries the parameters of a config lookup call: an API name and version, two flags, then a
 * config key, business id, subtype, config type and config version. Every value is a private
 * instance field with a default and a getter/setter pair, so a caller builds one instance, sets
 * only what the lookup needs and passes it on.
 */
package com.taobao.tao.amp.remote.mtop.config;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.base.IAmpMtopRequest;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoAmpImGetconfigRequest implements IAmpMtopRequest,IMTOPDataObject {

    /**
     * The API name and version are ordinary mutable fields, not constants, so a setter can point a
     * single instance at another API name or version.
     */
    private String API_NAME = "mtop.taobao.amp.im.getconfig";
    private String VERSION  = "1.0";
    /**
     * Both flags start true and change only through their setters.
     */
    private boolean NEED_ECODE   = true;
    private boolean NEED_SESSION = true;
    /**
     * Optional values start as null or 0, and a getter on a field never set returns that default.
     */
    private String configKey = null;
	private long bizId = 0;
    private String subType = null;
	private long configType = 0;
	private long version = 0;

    static {
        ReportUtil.by(-1928280411);
        ReportUtil.by(-350052935);
        ReportUtil.by(1591523959);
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

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

	/**
	 * getBizId and setBizId override IAmpMtopRequest, so code that holds only the interface can
	 * still read and set the business id.
	 */
	@Override
	public long getBizId() {
		return this.bizId;
	}

    @Override
    public void setBizId(long bizId) {
        this.bizId = bizId;
    }

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public long getConfigType() {
		return configType;
	}

	public void setConfigType(long configType) {
		this.configType = configType;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

}
