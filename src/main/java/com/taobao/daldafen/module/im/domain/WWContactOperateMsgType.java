/*
 * Maps numeric contact-operation message codes to enum constants, each paired with a string
 * resource id for its description; valueOfCode scans the constants for a matching code.
 */
package com.taobao.daldafen.module.im.domain;

import com.alibaba.icbu.app.seller.R;

public enum WWContactOperateMsgType {
    //Contact option message type
    ACCEPT_VERIFY_REQUEST(2,R.string.ww_contact_optmsg_accept_verify_request),//对方接受了我的添加好友/我接受了对方的添加好友请求
    DENY_VERIFY_REQUEST(3,R.string.ww_contact_optmsg_deny_verify_request),//对方拒绝了我的添加好友请求/我拒绝了对方的添加好友请求
    NOTIFY_ADD_OK(4,R.string.ww_contact_optmsg_notify_add_ok),//通知对方对方说：我们已经添加成功了，你也把我添加到你的好友列表吧

    VERIFY_ADD_REQUEST(1,R.string.ww_contact_optmsg_verify_add_request),//向对方发送添加好友请求，你能添加我么？
    //让千牛客户端和旺信负载均衡，通知某方，联系人有变化，需要及时同步
    NOTIFY_CONTACT_NEED_SYNC(7,R.string.ww_contact_optmsg_notify_contact_need_sync),
    //通知客户端需要去和服务端请求联系人添加
    NOTIFY_SERVER_ADD(5,R.string.ww_contact_optmsg_notify_server_add),

    NOTIFY_SUGGEST_ADD(6,R.string.ww_contact_optmsg_notify_suggest_add),    //提问：我是否应该把xxx(用户信息)添加到我的联系人里面
    NOTIFY_ACCEPT_OK(10,R.string.ww_contact_optmsg_notify_accept_ok),//通知对方本地接受了好友请求
    NOTIFY_ACCEPT_DENY(11,R.string.ww_contact_optmsg_notify_accept_deny),//通知对方本地拒绝了好友请求
    NOTIFY_SYNC_ADD_OK(12,R.string.ww_contact_optmsg_notify_sync_add_ok),//通知对方添加了好友，需要在自己的存储里面进行相应的友盟同步添加
    ;

    /**
     * Declaration order does not follow code order (VERIFY_ADD_REQUEST, code 1, is declared
     * fourth), so lookups must go through the code rather than ordinal().
     */
    private WWContactOperateMsgType(int code,int descResId) {
    	this.code=code;
    	this.descResId=descResId;
    }
    private int code;
    private int descResId;

    public int getCode(){
    	return this.code;
    }
    public int getDescResId(){
    	return this.descResId;
    }
    public static WWContactOperateMsgType valueOfCode(int code){
    	// Linear scan over all constants. Codes 8 and 9, and any value below 1 or above 12, have
    	// no constant and return null, so callers must null-check. WWMessageType.valueOfCode
    	// differs here: it falls back to UNSUPPORT.
    	for(WWContactOperateMsgType wwContactOperateMsgType:WWContactOperateMsgType.values()){
    		if(wwContactOperateMsgType.getCode()==code){
    			return wwContactOperateMsgType;
    		}
    	}
    	return null;
    }
}
