package com.taobao.daldafen.module.im.pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request object for the mtop API named in API_NAME. The version and the ecode and session flags
 * have defaults but can be changed per instance; functionName starts as null and is the only
 * business field.
 */
public class GangesIsInGrayScaleForAppRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.intl.ganges.isInGrayScaleForApp";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;
    /**
     * 功能key
     */
    private String functionName = null;

    /**
     * @return the aPI_NAME
     */
    public String getAPI_NAME() {
        return API_NAME;
    }

    /**
     * @param apiNAME the aPI_NAME to set
     */
    public void setAPI_NAME(String apiNAME) {
        API_NAME = apiNAME;
    }

    /**
     * @return the vERSION
     */
    public String getVERSION() {
        return VERSION;
    }

    /**
     * @param version the vERSION to set
     */
    public void setVERSION(String version) {
        VERSION = version;
    }

    /**
     * @return the nEED_ECODE
     */
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    /**
     * @param needEcode the nEED_ECODE to set
     */
    public void setNEED_ECODE(boolean needEcode) {
        NEED_ECODE = needEcode;
    }

    /**
     * @return the nEED_SESSION
     */
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    /**
     * @param needSession the nEED_SESSION to set
     */
    public void setNEED_SESSION(boolean needSession) {
        NEED_SESSION = needSession;
    }

    /**
     * @return the functionName
     */
    public String getFunctionName() {
        return functionName;
    }

    /**
     * @param functionName the functionName to set
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

}
