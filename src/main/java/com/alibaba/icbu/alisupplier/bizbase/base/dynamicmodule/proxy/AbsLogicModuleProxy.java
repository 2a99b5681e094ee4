/*
 * Base class for a logic module that has no view, identified by a module code plus an int id such
 * as those in LogicModuleUniqueId. The public final open, close and destroy methods only call
 * doOpen, doClose and doDestroy. No open or closed state is kept, so any order of calls reaches
 * the hooks. Equality needs an equal non-null code and the same id, and the hash is built the same
 * way.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;

/**
 * logic代理，生命逻辑
 */
public abstract class AbsLogicModuleProxy {

	private ModuleCodeInfo moduleCodeInfo;
	/**
	 * 一个activity中 不同的逻辑拥有不同的 id
	 */
	private int logicUniqueId;

	public AbsLogicModuleProxy(ModuleCodeInfo moduleCodeInfo, int logicUniqueId) {
		this.moduleCodeInfo = moduleCodeInfo;
		this.logicUniqueId = logicUniqueId;
	}

	@Override
	public boolean equals(Object o) {
		if (null == o || !(o instanceof AbsLogicModuleProxy)) {
			return false;
		}
		AbsLogicModuleProxy logicModule = (AbsLogicModuleProxy) o;
		if (null != moduleCodeInfo
				&& moduleCodeInfo.equals(logicModule.getCodeInfo()) && logicUniqueId == logicModule.getLogicUniqueId()) {
			return true;
		}
		return false;
	}

	/**
	 * activity关闭，或者监听者关闭。
	 */
	public final void close() {
		doClose();
	}

	/**
	 * 关闭,注意回收
	 */
	public abstract void doClose();

	/**
	 * 重新打开
	 */
	public abstract void doOpen();

	/**
	 * 返回模块的code
	 */
	public ModuleCodeInfo getCodeInfo() {
		return moduleCodeInfo;
	}

	/**
	 * 获取当前的唯一ID
	 */
	public int getLogicUniqueId() {
		return logicUniqueId;
	}

	@Override
	public int hashCode() {
		// Example: code hash h with id 2 gives h + 62, and a null code gives just 62. The hash
		// stays consistent with equals.
		return null != moduleCodeInfo ? (moduleCodeInfo.hashCode() + logicUniqueId * 31)
				: (logicUniqueId * 31);
	}

	/**
	 * 打开逻辑
	 */
	public final void open() {
		doOpen();
	}

	@Override
	public String toString() {
		StringBuilder dataformat = new StringBuilder();
		dataformat.append("[AbsLogicModuleProxy]: \n");
		dataformat.append(" ModuleCodeInfo").append(" = ").append(moduleCodeInfo).append(" \n");
		dataformat.append(" uniqueId").append(" = ").append(logicUniqueId);
		return dataformat.toString();
	}

	/**
	 * 销毁
	 */
	public final void destroy() {
		doDestroy();
	}

	/**
	 * 回收资源
	 */
	public void doDestroy() {
	}

}
