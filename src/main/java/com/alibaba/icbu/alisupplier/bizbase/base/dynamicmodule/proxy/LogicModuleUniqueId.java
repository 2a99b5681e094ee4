/*
 * Int ids passed as logicUniqueId to AbsLogicModuleProxy. Because equality also checks the id, two
 * logic proxies that share a module code stay distinct when their ids differ. The values 0 to 6
 * are each unique.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

/**
 * 唯一ID
 */
public class LogicModuleUniqueId {

	/**
	 * 活动的逻辑id定义，这个id 主要为了保存在group之间，避免两个同名的之间的冲突。<code>为group之间无关联的id</code>
	 */
	public static final int MESSAGE_CENTER_PUSH_LOGIC = 0;
	public static final int WW_LOGIN_LOGIC = 1;
	public static final int WW_NOTIFICATION_LOGIC = 2;
	public static final int WW_SUGGESTIVE_LOGIC = 3;
	public static final int WW_OFFLINE_NOTIFICATION_LOGIC = 4;
	public static final int CIRCLES_NOTIFICATION_LOGIC = 5;
	public static final int CATEGORY_NOTIFICATION_LOGIC = 6;
}
