package com.alibaba.icbu.alisupplier.network.net;

/**
 * 封装目前APP需要使用到的Top接口
 *
 */
public enum TOP_API {
	GET_QUICK_PHRASE("taobao.daldafen.quickphrase.get", "daldafen_quickphrase_get_response"),
    UPDATE_QUICK_PHRASE("taobao.daldafen.quickphrase.update", "daldafen_quickphrase_update_response"),
    DELETE_QUICK_PHRASE("taobao.daldafen.quickphrase.delete", "daldafen_quickphrase_delete_response"),
    CREATE_QUICK_PHRASE("taobao.daldafen.quickphrase.create", "daldafen_quickphrase_create_response"),

    DELETE_QUICK_PHRASE_GROUP("taobao.daldafen.solution.group.delete", ""),
    UPDATE_QUICK_PHRASE_GROUP("taobao.daldafen.solution.group.write", ""),
    GET_TIME("taobao.time.get", "time_get_response"),
    DIAGNOSE_MSG_DISPATCH("taobao.daldafen.dispatch.setting.check", "daldafen_dispatch_setting_check_response");
	
    /**
     * Top API Name
     */
    public String method;
    /**
     * Top 返回的JSON中，结果的key
     */
    public String responseJsonKey;



    TOP_API(String method, String responseJsonKey) {
        this.method = method;
        this.responseJsonKey = responseJsonKey;
    }
}
