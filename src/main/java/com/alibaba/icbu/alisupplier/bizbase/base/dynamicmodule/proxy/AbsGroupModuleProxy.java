/*
 * Base class for a group that owns item modules and is keyed by one ModuleCodeInfo. Each public
 * final method does its shared work and then calls an abstract do* hook, in which subclasses do
 * the UI work. In showItemModule and hideItemModule, every child's own show or hide runs before
 * the subclass hook receives the same list. Equality and hash rest only on the code info, and
 * isShow keeps whatever doHide last returned.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;

import java.util.List;

/**
 * 模块组，可以在通知栏折叠。 例如 搜索 是一个name logic，点击可以开启activity页面来展示搜索栏、搜索记录、热搜词等， <br>
 * 同时，搜索 需要切换UI来配合这个展示的逻辑，例如取消按钮是否显示，中间title 是否展开，此处就是name group 存在的意义。 <br>
 * 
 */
public abstract class AbsGroupModuleProxy {

	private static final String TAG = "AbsGroupModuleProxy";

	/**
	 * 绑定activity模块的code，便于做各种判断和触发。
	 */
	private ModuleCodeInfo moduleCodeInfo;

	/**
	 * 是否展示
	 */
	private boolean isShow = true;

	/**
	 * 这个 代表一个activity中的一个module。
	 * 
	 * @param moduleCodeInfo
	 */
	public AbsGroupModuleProxy(ModuleCodeInfo moduleCodeInfo) {
		this.moduleCodeInfo = moduleCodeInfo;
	}

	/**
	 * 添加一个item到通知栏
	 * @param itemCodes
	 */
	public final void addItemModule(List<ModuleCodeInfo> itemCodes) {
		debug("addItemModule");
		doAddItemModule(itemCodes);
	}

	/**
	 * 添加一个item到通知栏
	 * @param itemCodes
	 */
	public abstract void doAddItemModule(List<ModuleCodeInfo> itemCodes);

	@Override
	public boolean equals(Object o) {
		if (null == o || !(o instanceof AbsGroupModuleProxy)) {
			return false;
		}
		AbsGroupModuleProxy moduleProxy = (AbsGroupModuleProxy) o;
		// A null moduleCodeInfo makes equals false for every argument, including this object
		// itself.
		if (null != moduleCodeInfo
				&& moduleCodeInfo.equals(moduleProxy.getModuleCodeInfo())) {
			return true;
		}
		return false;
	}

	/**
	 * 隐藏该模块
	 */
	public final void hide() {
		// Stores doHide's return value unchanged, so the value a subclass returns is exactly what
		// isShow() reports afterwards.
		isShow = doHide();
		debug("hide -- " + isShow);
	}

	/**
	 * 隐藏该模块
	 */
	public abstract boolean doHide();

	/**
	 * 隐藏指定的item，
	 * @param childModuleProxys
	 */
	public final void hideItemModule(List<AbsItemModuleProxy> childModuleProxys) {
		debug("hideItemModule");
		// A null list skips the child loop, but doHideItemModule is still called with null, so
		// overrides must accept null.
		if (null != childModuleProxys) {
			for (AbsItemModuleProxy item : childModuleProxys) {
				item.hide();
			}
		}
		doHideItemModule(childModuleProxys);
	}

	/**
	 * 隐藏指定的item，
	 * @param childModuleProxys
	 */
	public abstract void doHideItemModule(List<AbsItemModuleProxy> childModuleProxys);

	/**
	 * 展示指定的item。
	 * @param childModuleProxys
	 */
	public final void showItemModule(List<AbsItemModuleProxy> childModuleProxys) {
		debug("showItemModule");
		// As in hideItemModule, a null list still reaches doShowItemModule as null.
		if (null != childModuleProxys) {
			for (AbsItemModuleProxy item : childModuleProxys) {
				item.show();
			}
		}
		doShowItemModule(childModuleProxys);
	}

	/**
	 * 展示指定的item。
	 * @param childModuleProxys
	 */
	public abstract void doShowItemModule(List<AbsItemModuleProxy> childModuleProxys);

	/**
	 * 获取通知栏的code info
	 */
	public final ModuleCodeInfo getModuleCodeInfo() {
		return moduleCodeInfo;
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals: proxies with equal code info get equal hashes, and a null
		// code info hashes to 0.
		return null == moduleCodeInfo ? 0 : moduleCodeInfo.hashCode();
	}

	/**
	 * 是否显示
	 */
	public final boolean isShow() {
		return isShow;
	}

	/**
	 * logging
	 */
	private void debug(String log) {
	}

	@Override
	public String toString() {
		StringBuilder dataformat = new StringBuilder();
		dataformat.append("[AbsGroupModuleProxy]: \n");
		dataformat.append(" moduleCodeInfo").append(" = ").append(moduleCodeInfo).append("\n");
		dataformat.append(" isShow").append(" = ").append(isShow);
		return dataformat.toString();
	}

	/**
	 * 销毁
	 */
	public final void destroy() {
		// Only runs the hook, which does nothing by default; child item proxies are not destroyed
		// here.
		doDestroy();
	}

	/**
	 * 销毁，回收资源
	 */
	public void doDestroy() {

	}
}
