package com.alibaba.security.realidentity.bean;

import java.io.Serializable;

/**
 * 设备信息
 *
 */
public class DeviceInfo extends AbsDeviceInfo implements Serializable {

    /**
     * Umid Token
     */
    private String umidToken;
    /**
     * Wua Token
     */
    private String wuaToken;

    /**
     * 获取Umid Token
     *
     * @return Umid Token
     */
    public String getUmidToken() {
        // Returns null until setUmidToken is called; the value is stored as passed, without
        // checks.
        return umidToken;
    }

    /**
     * 获取Wua Token
     *
     * @return Wua Token
     */
    public String getWuaToken() {
        // Returns null until setWuaToken is called; no default token is supplied.
        return wuaToken;
    }

    /**
     * 设置Umid Token
     *
     * @param umidToken Umid Token
     */
    public void setUmidToken(String umidToken) {
        this.umidToken = umidToken;
    }

    /**
     * 设置Wua Token
     *
     * @param wuaToken Wua Token
     */
    public void setWuaToken(String wuaToken) {
        this.wuaToken = wuaToken;
    }
}
