/*
 * Keeps per-user recommendation state in the store returned by PriviVel.account(userId): a read
 * flag and a timestamp for each resource type and id, and an unread counter for each named key.
 * Each accessor builds a prefixed key string and reads or writes an int or long under it, with 0
 * as the default when nothing is stored. The post-login callback forwards to onLogin, whose body
 * is empty, and the logout callbacks do nothing.
 */
package com.daldafen.mc.bussiness.manager;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 推荐资源服务类
 */
public class RecommendResourceManager extends BaseManager implements LoginJdyCallback {
    final static public String TAG = "RecommendResManager";
    
    /**
     * Counter key used by hasUnreadCategory, stored as "recommend_unread_category".
     */
    final static public String KEY_CATEGORY ="category";

    static {
        ReportUtil.by(-1488891784);
        ReportUtil.by(-283843279);
    }
    
    
    /**
     * True only when the stored count is positive; an unset counter reads as 0, so a user who was
     * never written to has nothing unread.
     */
    public boolean hasUnreadCategory(String userId){
    	return getUnreadCount(userId, KEY_CATEGORY)>0;
    }
    
    
    /**
     * Type and id follow the prefix, e.g. type "banner" and id "7" give "recommend_banner_7";
     * getTimeKey inserts "time_" so a read flag and a time for the same resource sit under
     * different keys.
     */
    private String getRecommendKey(String resType,String resourceId){
    	return "recommend_"+resType+"_"+resourceId;
    }
    private String getTimeKey(String resType,String resourceId){
    	return "recommend_time_"+resType+"_"+resourceId;
    }
    private String getUnreadKey(String unreadKey){
    	return "recommend_unread_"+unreadKey;
    }
    /**
     * Returns 0 when the counter was never set.
     */
    public int getUnreadCount(String userId,String unreadKey){
    	int count = PriviVel.account(userId)
                .getInt(getUnreadKey(unreadKey), 0);
    	return count;
    }
    public void setUnreadCount(String userId,String unreadKey,int count){
    	PriviVel.account(userId)
        .putInt(getUnreadKey(unreadKey), count);
    }
    
    /**
     * 是否已读
     */
    public boolean isRead(String userId,String resType, String resourceId){
    	// Only the exact value 1 counts as read; an unset key reads as 0, and 0 or any other
    	// stored value means unread.
    	int read = PriviVel.account(userId)
                .getInt(getRecommendKey(resType, resourceId), 0);
    	return read==1;
    }
    /**
     * 设置已读
     */
    public void setRead(String userId,String resType, String resourceId,int read){
    	// Stores whatever int is passed; since isRead accepts only 1, passing 0 marks the resource
    	// unread again.
    	PriviVel.account(userId)
                .putInt(getRecommendKey(resType, resourceId), read);
    }
    
    private long getTime(String userId,String resType, String resourceId){
    	// Returns 0 when no time was stored.
    	long value = PriviVel.account(userId)
                .getLong(getTimeKey(resType,resourceId), 0);
    	return value;
    }
    
    public void setTime(String userId,String resType, String resourceId,long time){
    	PriviVel.account(userId)
                .putLong(getTimeKey(resType,resourceId), time);
    }
    

    @Override
    public void onPostLogin(IAccount account, boolean newAccount) {
        onLogin(account);
    }

    @Override
    public void onPostLogoutAll() {

    }

    @Override
    public void onPreLogout(IAccount account, boolean accountChange) {

    }

    public void onLogin(IAccount account) {

    }

}
