/*
 * Classifies, converts and compares chat account ids, which carry an eight-letter site prefix such
 * as SITE_CNTAOBAO followed by the short id, with an optional ":child" part for sub-accounts.
 * Prefix tests are plain startsWith checks, and most of them, together with the converters, report
 * the id through monitorTrackAccountId for every id except those starting with SITE_ENALIINT.
 * Short ids are taken by cutting the first eight characters. equalAccount and
 * isSupportP2PImAccount are built from these predicates. getPrefixFromAppid maps an app id to its
 * prefix, and isAliGroupAppId caches per app id whether that prefix belongs to the group tested by
 * isAliGroupAccount.
 */
package com.alibaba.mobileim.channel.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.B2BConstant;
import com.alibaba.mobileim.channel.constant.WXConstant;
import com.alibaba.tcms.utils.WxImTrackManager;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class AccountUtils {
	private final static String TAG = "AccountUtils";

  /** {阿里巴巴中国站用户} 旺旺用户名前缀 */
  public static final String SITE_CNALIBIZ = "cnalibiz";
  /** {国际版用户} */
  public static final String SITE_ENALIINT = "enaliint";
  /**握潘用户**/
  public static final String SITE_OPENIM_CAS = "openim";
  /**握潘用户**/
  @Deprecated
  public static final String SITE_OPENIM_DEMO = "openim";
  /**阿里系测试帐号**/
  public static final String SITE_CNANONYM = "cnanonym";
  /**国际测试帐号**/
  public static final String SITE_ENANONYM = "enanonym";
  /**运营帐号**/
  public static final String SITE_CNPUBLIC = "cnpublic";
  /** 提醒帐号 */
  public static final String SITE_CNNOTIFY = "cnnotify";
  /** 系统帐号 */
  public static final String SITE_CNSYSMSG = "cnsysmsg";
  /**订阅消息**/
  public static final String SITE_CNSUBMSG = "cnsubmsg";

  public static final boolean isTCMSChannel = false;
  
  @Deprecated
  public static final String SITE_CNTAOBAO ="cntaobao";
  @Deprecated
  public static final String SITE_CNHHUPAN ="cnhhupan";
  public static final String SITE_CNHPHONE =  "cnhphone";
  @Deprecated
  public static final String SITE_CNALICNH = "cnalichn";
    public static final String SITE_ROBOT = "cnbotbot";
  private static final Pattern regex1 =Pattern.compile("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+");
  /**
   * Matches exactly eleven digits whose first digit is 1.
   */
  private static final Pattern regex2 =Pattern.compile("^(1)\\d{10}$");
  
  /**
   * Cache for isAliGroupAppId keyed by app id; it is read and written only inside that
   * synchronized method.
   */
  private static final HashMap<Integer,Boolean> mAliGroupAppIdMap = new HashMap<Integer, Boolean>();
  
  /**
   * Swaps a leading SITE_CNTAOBAO for SITE_CNHHUPAN, so "cntaobaoabc" becomes "cnhhupanabc"; null,
   * empty and other ids come back unchanged.
   */
  @Deprecated
  public static String tbIdToHupanId(String tbId){
	  // Every non-SITE_ENALIINT id is reported, including null and ids that need no conversion.
	  if(!isEnAliIntUserId(tbId)){
		  monitorTrackAccountId("tbIdToHupanId", tbId);
	  }
	  if(TextUtils.isEmpty(tbId)){
		  return tbId;
	  } else if(tbId.startsWith(SITE_CNTAOBAO)){
		  return tbId.replaceFirst(SITE_CNTAOBAO, SITE_CNHHUPAN);
	  }
	  return tbId;
  }
  
  /**
   * Reverse of tbIdToHupanId: "cnhhupanabc" becomes "cntaobaoabc", and anything else is returned
   * as given.
   */
  @Deprecated
  public static String hupanIdToTbId(String hupanId){
	  if(!isEnAliIntUserId(hupanId)){
		  monitorTrackAccountId("hupanIdToTbId", hupanId);
	  }
	  if(TextUtils.isEmpty(hupanId)){
		  return hupanId;
	  } else if (hupanId.startsWith(SITE_CNHHUPAN)) {
		  return hupanId.replaceFirst(SITE_CNHHUPAN, SITE_CNTAOBAO);
	  }
	  return hupanId;
  }
  
  /**
   * The deprecated prefix tests below return false for null and report to monitoring only when
   * they match. Unlike isEnAliIntUserId, they therefore have a tracking side effect on each
   * positive answer.
   */
  @Deprecated
  public static boolean isCnhHupanUserId(String userid){
	  boolean flag = ((userid!= null) && userid.startsWith(SITE_CNHHUPAN));
	  if(flag){
		  monitorTrackAccountId("isCnhHupanUserId", userid);
	  }
	  return flag;
  }
  
  @Deprecated
  public static boolean isCnTaobaoUserId(String userid){
	  boolean flag = ((userid!= null) && userid.startsWith(SITE_CNTAOBAO));
	  if(flag){
		  monitorTrackAccountId("isCnTaobaoUserId", userid);
	  }
	  return flag;
  }
  
  @Deprecated
  public static boolean isCnanonym(String userid){
	  boolean flag = ((userid!= null) && userid.startsWith(SITE_CNANONYM));
	  if(flag){
		  monitorTrackAccountId("isCnanonym", userid);
	  }
	  return flag;
  }
  
  @Deprecated
  public static boolean isEnanonym(String userid){
	  boolean flag = ((userid!= null) && userid.startsWith(SITE_ENANONYM));
	  if(flag){
		  monitorTrackAccountId("isEnanonym", userid);
	  }
	  return flag;
  }
  
  @Deprecated
  public static boolean isCnAliChnUserId(String userid){
	  boolean flag = ((userid!= null) && userid.startsWith(SITE_CNALICNH));
	  if(flag){
		  monitorTrackAccountId("isCnAliChnUserId", userid);
	  }
	  return flag;
  }
  
  public static boolean isEnAliIntUserId(String userid){
	  return ((userid!= null) && userid.startsWith(SITE_ENALIINT));
  }
  
  @Deprecated
  public static boolean isCnPublicUserId(String userid){
	  boolean flag = ((userid!= null) && userid.startsWith(SITE_CNPUBLIC));
	  if(flag){
		  monitorTrackAccountId("isCnPublicUserId", userid);
	  }
	  return flag;
  }
  
  @Deprecated
  public static boolean isCnhPhoneUserId(String userid){
	  boolean flag = ((userid!= null) && userid.startsWith(SITE_CNHPHONE));
	  if(flag){
		  monitorTrackAccountId("isCnhPhoneUserId", userid);
	  }
	  return flag;
  }
  
  public static boolean isCnSysMsgUserId(String userid){
	  boolean flag =  ((userid!= null) && userid.startsWith(SITE_CNSYSMSG));
	  if(flag){
		  monitorTrackAccountId("isCnSysMsgUserId", userid);
	  }
	  return flag;
  }

    public static boolean isCnBotbotUserId(String userid){
        boolean flag = ((userid!= null) && userid.startsWith(SITE_ROBOT));
        if(flag){
            monitorTrackAccountId("isCnBotbotUserId", userid);
        }
        return flag;
    }
  
  /**
   * Returns the first eight characters only when the id is longer than eight, so "cntaobaoabc"
   * gives "cntaobao" while an id of exactly eight characters, or an empty id, gives null.
   */
  public static String getPrefixFromUserId(String userid){
	  if(!isEnAliIntUserId(userid)){
		  monitorTrackAccountId("getPrefixFromUserId", userid);
	  }
	  if(!TextUtils.isEmpty(userid) && userid.length() > 8){
		  return userid.substring(0, 8);
	  }
	  return null;
  }

  @Deprecated
  public static String getShortSnick(String uid) {
	  return getShortUserID(uid);
  }


  /**
   * Drops the first eight characters: "cntaobaoabc" gives "abc". Ids made only of digits and ids
   * of eight characters or fewer are returned as given, so a bare numeric id keeps its full
   * length.
   */
  public static String getShortUserID(String uid) {
    if (TextUtils.isEmpty(uid)) {
      return uid;	
    } else if(TextUtils.isDigitsOnly(uid)){
    	return uid;
    } else if (uid.length() <= 8) {
      return uid;
    } else { 
      return uid.substring(8);
    }
  }

  /**
   * fromId must be non-null. With the SITE_CNSUBMSG prefix, that prefix is removed; otherwise the
   * first eight characters are cut, as in getShortUserID.
   */
  public static String getSubMsgID(String fromId) {
    if (fromId.startsWith(SITE_CNSUBMSG)) {
	  return fromId.replaceFirst(SITE_CNSUBMSG, "");
    }
    else {
	  // With IMChannel.DEBUG set, a missing SITE_CNSUBMSG prefix fails loudly instead of falling
	  // through to the cut.
	  if (IMChannel.DEBUG) {
	    throw new IllegalArgumentException("getSubMsgId fromId == " + fromId);
	  }
	  // app id on user id prefix not matched, even can not paser user id, just return.
	  if (fromId.length() <= 8) {
		return fromId;
	  } else { 
		return fromId.substring(8);
	  }
    }
  }

  /**
   * uid must be non-null; "cnpublicxyz" gives "xyz", and ids of eight characters or fewer are
   * returned whole.
   */
  public static String getTemplateMsgID(String uid) {
    if (uid.length() <= 8) {
      return uid;
    } else { 
      return uid.substring(8);
    }
  }
  
  /**
   * These add* helpers prepend a prefix without checking for one already present, so "cnpublicabc"
   * would become "cnpubliccnpublicabc"; null and empty are returned unchanged.
   */
  public static String addCnPublicPrefix(String publicId) {
    if (TextUtils.isEmpty(publicId)) return publicId;
    return SITE_CNPUBLIC + publicId;
  }

	public static String addCnhHupanPrefix(String hupanId) {
		if (TextUtils.isEmpty(hupanId))
			return hupanId;
		return SITE_CNHHUPAN + hupanId;
	}

	public static String addCnTaobaoPrefix(String tbId) {
		if (TextUtils.isEmpty(tbId))
			return tbId;
		return SITE_CNTAOBAO + tbId;
	}

  public static String addCnBotBotPrefix(String robotId) {
		if (TextUtils.isEmpty(robotId))
			return robotId;
		return SITE_ROBOT + robotId;
  }
  
	/**
	 * Both ids must be longer than eight characters, and either share the same first eight
	 * characters or both belong to the SITE_CNHHUPAN/SITE_CNTAOBAO pair. The pair check runs the
	 * monitoring predicates, so it can report both ids.
	 */
	private static boolean equalAccoutPrefix(String uid1, String uid2) {

		return !TextUtils.isEmpty(uid1) && uid1.length() > 8
				&& !TextUtils.isEmpty(uid2) && uid2.length() > 8
				&& (uid1.substring(0, 8).equals(uid2.substring(0, 8))
						|| ((isCnhHupanUserId(uid1) || isCnTaobaoUserId(uid1)) && (isCnhHupanUserId(uid2) || isCnTaobaoUserId(uid2))));
	}
	
    /**
     * Two ids are equal when their prefixes are compatible and their short ids match. For example,
     * "cntaobaoabc" and "cnhhupanabc" both shorten to "abc", so they are equal.
     */
    public static boolean equalAccount(String uid1, String uid2) {
      if(!equalAccoutPrefix(uid1, uid2)){
    	  return false;
      }
      
      if (getShortUserID(uid1).equals(getShortUserID(uid2))) {
    	return  true;
      }
      
      return false;
    }
    
    /**
     * Empty ids are rejected first. When the channel's app id is WXConstant.APPID.APPID_OPENIM,
     * every other id is accepted without looking at its prefix.
     */
    public static boolean isSupportP2PImAccount(String uid){
    	if(TextUtils.isEmpty(uid)){
    		return false;
    	}
    	
        return (IMChannel.getAppId() == WXConstant.APPID.APPID_OPENIM)||isEnAliIntUserId(uid) || isCnhHupanUserId(uid) || isCnTaobaoUserId(uid) || isCnAliChnUserId(uid) 
        		|| isCnanonym(uid) || isEnanonym(uid) || isCnPublicUserId(uid) || isCnSysMsgUserId(uid)|| isCnhPhoneUserId(uid) || isCnBotbotUserId(uid);
    }
    
    /**
     * 根据帐号的appid来转换帐号或者id
     */
    public static String getLAccountOrId(String lAccountOrId, int appid){
    	// Only app ids 1 and 2 trigger the SITE_CNTAOBAO to SITE_CNHHUPAN swap; every other app id
    	// leaves the value untouched.
    	switch(appid){
    		 case 1:
    		 case 2:
    			 lAccountOrId = tbIdToHupanId(lAccountOrId);
    			 break;
    	}
    	return lAccountOrId;
    }
    
    /**
     * Returns the part before the first ':', so "shop:child" gives "shop"; ids without ':' and
     * empty ids come back as given.
     */
    public static String getMainAccouintId(String userid){
    	if(TextUtils.isEmpty(userid)){
    		return userid;
    	}
    	int id = userid.indexOf(":");
    	if(id == -1){
    		return userid;
    	}else{
    		return userid.substring(0, id);
    	}
    }
    
    /**
     * Empty ids count as main accounts; otherwise any ':' marks a sub-account.
     */
    public static boolean isMainAccountId(String userid){
    	if(TextUtils.isEmpty(userid)){
    		return true;
    	}
    	return userid.indexOf(":") == -1;
    }
    
    /**
     * Returns the part after the first ':', so "shop:child" gives "child" and "a:b:c" gives "b:c";
     * ids without ':' are returned whole.
     */
    public static String getChildAccountId(String userid){
    	if(TextUtils.isEmpty(userid)){
    		return userid;
    	}
    	int id = userid.indexOf(":");
    	if(id == -1){
    		return userid;
    	}else{
    		return userid.substring(id + 1, userid.length());
    	}
    }
    
    /**
     * account must be non-null; regex1 is tried first, then regex2, and both require a
     * whole-string match.
     */
    public static boolean isTelOrMailAccount(String account){
    	if(regex1.matcher(account).matches()){
    		return true;
    	}
    	return regex2.matcher(account).matches();
    }
    
	/**
	 * 去掉系统帐号前缀后的ID,非系统帐号返回空串
	 */
	public static String getPluginMsgID(String uid) {
		String subId = "";
		if (uid.startsWith(SITE_CNSYSMSG)) {
			// Cutting eight characters removes exactly the SITE_CNSYSMSG prefix, because that
			// constant is eight characters long.
			subId = uid.substring(8);
		}
		return subId;
	}
    
    /**
     * B2BConstant takes precedence whenever it returns a non-empty prefix; only then does the
     * local table apply.
     */
    public static String getPrefixFromAppid(int appid){
    	String prefix = B2BConstant.getPrefixFromAppId(appid);
    	if(!TextUtils.isEmpty(prefix)){
    		return prefix;
    	}
        switch (appid){
			case 1:
			case 2:
				prefix = getHupanPrefix();
				break;
			case 31:
				prefix = SITE_ENALIINT;
				break;
			case 65:
				prefix = SITE_OPENIM_CAS;
				break;
			// Unlisted app ids fall back to SITE_CNTAOBAO.
			default:
				prefix = SITE_CNTAOBAO;
				break;
		}

        return prefix;
    }
    
    /**
     * Takes a prefix rather than a full id, because the tests are startsWith checks; matching ones
     * are also reported to monitoring.
     */
    public static boolean isAliGroupAccount(String prefix){
    	return AccountUtils.isEnAliIntUserId(prefix) || AccountUtils.isCnTaobaoUserId(prefix) || AccountUtils.isCnhHupanUserId(prefix)|| AccountUtils.isCnAliChnUserId(prefix);
    }
    
	/**
	 * Synchronized so the cache lookup and insert happen together. For example, app id 65 resolves
	 * to SITE_OPENIM_CAS, which gives false, and the result is stored so later calls skip the
	 * prefix lookup.
	 */
	public static synchronized boolean isAliGroupAppId(int appid) {
		Boolean map = mAliGroupAppIdMap.get(new Integer(appid));
		if (map != null) {
			return map;
		}
		
		boolean flag = AccountUtils.isAliGroupAccount(getPrefixFromAppid(appid));
		mAliGroupAppIdMap.put(new Integer(appid), flag);
		return flag;
	}
    
	/**
	 * The case key is TAG glued directly to caseName, for example "AccountUtilsisCnTaobaoUserId";
	 * a null userId is sent as "unknown". Nothing is sent when no tracker is set.
	 */
	private static void monitorTrackAccountId(String caseName, String userId){
		if (WxImTrackManager.getInstance().getTracker() != null) {
		    Map<String, String> errorMap = new HashMap<String, String>();
		    errorMap.put("case", TAG + caseName);
            String userId2 = "unknown";
            if (userId != null) {
                userId2 = userId;
            }
            errorMap.put("userId", userId2);
            WxImTrackManager.getInstance().getTracker().monitor("WxImSdkMonitor", errorMap);
		}
		// In debug builds the same case is also written to the error log.
		if(SysUtil.isDebug()){
			Log.e("[ATMWXAccountUtils", "case="+caseName+" ,userId="+userId);
		}
	}

	public static String getHupanPrefix() {
		return SITE_CNHHUPAN;
	}
	
	/**
	 * App ids outside the four listed cases keep the default "OPENIM" suffix.
	 */
	public static String getVersionSuffixFromAppId(int appId) {
	    String suffix = "OPENIM";
	    switch (appId) {
	    case 1:
	        suffix = "TMS";
	        break;
	    case 2:
	        suffix = "WW";
	        break;
	    case 31:
	        suffix = "ATM";
	        break;
	    case 149383:
	        suffix = "MYT";
	        break;
	    }
       return suffix;
	}
}
