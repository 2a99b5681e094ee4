/*
 * Builds the store keys for caches: the key alone, or "key[#]group". When IMChannel.DEBUG is set,
 * calcImplKey rejects keys and groups containing "system" or "[#]", which reserves them for
 * calcImplSystemKey. calcImplSystemKey in turn accepts only the group "system". Without DEBUG,
 * neither method checks anything.
 */
package com.alibaba.mobileim.kit.weex;

import com.alibaba.mobileim.channel.IMChannel;

/**
 * 缓存命名策略
 * 
 */
public class CacheStrategy {
	private void filterKey(String key){
		if(IMChannel.DEBUG){
			if(key != null && key.contains(CacheConfig.SYSTEM_GROUP)){
	            throw new IllegalArgumentException("[key] no support 'system'");
	        }
	        // "[#]" is the separator, so the key "a[#]b" with no group would give the same string
	        // as key "a" with group "b".
	        if(key != null && key.contains("[#]")){
	            throw new IllegalArgumentException("[key] no support '[#]'");
	        }
		}
	}
	
	private void filterGroup(String group){
		if(IMChannel.DEBUG){
			if(group != null && group.contains(CacheConfig.SYSTEM_GROUP)){
	            throw new IllegalArgumentException("[key] no support 'system'");
	        }
	        if(group != null && group.contains("[#]")){
	            throw new IllegalArgumentException("[group] no support '#'");
	        }
		}
	}
	
	public String calcImplKey(String key,String group){
		filterKey(key);
		filterGroup(group);
		// With a null group the key is returned unchanged, e.g. "a".
		if (group == null)return key;
		return key + "[#]" + group;
	}
	
	public String calcImplSystemKey(String key,String group){
		if(IMChannel.DEBUG){
			// This is a value comparison. It passes for CacheConfig.SYSTEM_GROUP, the literal
			// "system", or an equal string built at runtime.
			if(!CacheConfig.SYSTEM_GROUP.equals(group)){
	            throw new IllegalArgumentException("[group] system only use it - 'system'");
			}
		}
		// Without DEBUG any group is accepted here, and a null group returns the key alone.
		if (group == null)return key;
		return key + "[#]" + group;
	}
	
	
}
