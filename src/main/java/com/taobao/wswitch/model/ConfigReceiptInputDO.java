/*
 * Carries the parameters of the receipt call that tells the server the switch data arrived: the
 * group name, the updated cversion, the user token, a gid and an err value. API_NAME and VERSION
 * are final and have getters only, so unlike ConfigDetailInputDO and ConfigTokenInputDO they
 * cannot be changed. No toString is defined here, so printing an instance shows the default Object
 * form.
 */
package com.taobao.wswitch.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

import pnf.this_.object.does.not.Exist;

/**
 * 通知服务器端开关数据已经成功拿到回执
 */
public class ConfigReceiptInputDO implements IMTOPDataObject {

    //API
    private final String API_NAME = "mtop.auks.mc.receipt";

    //VERSION
    private final String VERSION = "1.0";

    // 开关组
    private String gname;

    // 回执凭证携带 cver 凭证携带更新后的版本
    private String cversion;

    //用户在服务端认证的atoken
    private String token;

    private String gid;

    private String err;

    /**
     * Leaves all five request fields null, to be filled through the setters.
     */
    public ConfigReceiptInputDO() {
        super();
    }

    /**
     * Takes its values in the order gname, cversion, token, gid, err and stores them as given. All
     * five parameters are Strings, so the compiler cannot catch arguments passed in the wrong
     * order.
     */
    public ConfigReceiptInputDO(String gname, String cversion,
                                String token, String gid, String err) {
        super();
        this.gname = gname;
        this.cversion = cversion;
        this.token = token;
        this.gid = gid;
        this.err = err;
    }

    public String getAPI_NAME() {
        Exist.mark(Exist.check() ? 1 : 0);
        return API_NAME;
    }


    public String getCversion() {
        Exist.mark(Exist.check() ? 1 : 0);
        return cversion;
    }

    public String getErr() {
        Exist.mark(Exist.check() ? 1 : 0);
        return err;
    }

    public String getGid() {
        Exist.mark(Exist.check() ? 1 : 0);
        return gid;
    }

    public String getGname() {
        Exist.mark(Exist.check() ? 1 : 0);
        return gname;
    }

    public String getToken() {
        Exist.mark(Exist.check() ? 1 : 0);
        return token;
    }

    public String getVERSION() {
        Exist.mark(Exist.check() ? 1 : 0);
        return VERSION;
    }

    public void setCversion(String cversion) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.cversion = cversion;
    }

    public void setErr(String err) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.err = err;
    }

    public void setGid(String gid) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.gid = gid;
    }

    public void setGname(String gname) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.gname = gname;
    }

    public void setToken(String token) {
        Exist.mark(Exist.check() ? 1 : 0);
        this.token = token;
    }


}
