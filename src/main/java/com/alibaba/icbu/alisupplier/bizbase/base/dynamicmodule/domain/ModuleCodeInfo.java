/*
 * Wraps one module code string, such as "root.mine.setting", as a value object. Equality and hash
 * use only that string, so an instance built at runtime by instanceFromModuleCode matches the
 * predefined constant with the same text. That lets it stand in for the constant in comparisons
 * and as a map or set key. The constants are dot-separated paths where a child's code extends its
 * parent's, as "root.mine" and "root.mine.setting" do.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain;

/**
 * 模块信息
 */
public class ModuleCodeInfo {
	private String code;

	public static final ModuleCodeInfo ROOT = new ModuleCodeInfo("root");

	public static final ModuleCodeInfo ROOT_HOME = new ModuleCodeInfo("root.worktable");
	public static final ModuleCodeInfo ROOT_MESSAGE = new ModuleCodeInfo("root.message");
	public static final ModuleCodeInfo ROOT_TOOL = new ModuleCodeInfo("root.tool");
	public static final ModuleCodeInfo ROOT_QN_SESSION = new ModuleCodeInfo("root.chat");
	public static final ModuleCodeInfo ROOT_HEADLINE = new ModuleCodeInfo("root.headline");
	public static final ModuleCodeInfo ROOT_OPPO = new ModuleCodeInfo("root.oppo");
	public static final ModuleCodeInfo ROOT_MINE = new ModuleCodeInfo("root.mine");
	public static final ModuleCodeInfo ROOT_FW = new ModuleCodeInfo("root.fw");
	public static final ModuleCodeInfo ROOT_CONTACTS = new ModuleCodeInfo("root.contacts");
	public static final ModuleCodeInfo ROOT_QNFAQS = new ModuleCodeInfo("root.qnfaqs");

	public static final ModuleCodeInfo ROOT_MINE_WORKBENCH = new ModuleCodeInfo(
			"root.mine.title");
	public static final ModuleCodeInfo ROOT_MINE_SETTING = new ModuleCodeInfo("root.mine.setting");
	public static final ModuleCodeInfo ROOT_MINE_SETTING_ACCOUNT = new ModuleCodeInfo(
			"root.mine.setting.subaccount");

	public ModuleCodeInfo(String code) {
		this.code = code;
	}

	/**
	 * Builds a new instance on every call with no lookup, so the result is never the same object
	 * as a constant. It is equal to a constant only through equals.
	 */
	public static ModuleCodeInfo instanceFromModuleCode(String moduleCode) {
		ModuleCodeInfo mci = new ModuleCodeInfo(moduleCode);
		return mci;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ModuleCodeInfo) {
			// A null code never compares equal, not even with the same instance or another
			// null-code instance.
			if (null != code && code.equals(((ModuleCodeInfo) o).code)) {
				return true;
			}
		}
		return false;
	}

	public String getCode() {
		return code;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal codes give equal hashes, and a null code hashes to 0.
		return null != code ? code.hashCode() : 0;
	}

	@Override
	public String toString() {
		StringBuilder dataformat = new StringBuilder();
		dataformat.append("[ModuleCodeInfo]: \n");
		dataformat.append(" code").append(" = ").append(code);
		return dataformat.toString();
	}
}
