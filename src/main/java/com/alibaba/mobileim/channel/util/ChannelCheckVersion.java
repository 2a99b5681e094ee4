/*
 * In debug builds only, throws an Error unless the given version string is empty; otherwise it
 * returns at once.
 */
package com.alibaba.mobileim.channel.util;

import com.alibaba.wxlib.util.SysUtil;

/**
 * 检查IMCore.jar的版本是否一致.
 *
 */
public final class ChannelCheckVersion {
	
	public static final void doCheck(String apiVeriosn){
		if(!SysUtil.isDebug()){
			return;
		}
		if(!"".equals(apiVeriosn)){
			throw new Error("错误提示: IMCore.jar 版本不匹配,当前版本为:, 请获取目标版本:"+apiVeriosn);
		} 
	}
}
