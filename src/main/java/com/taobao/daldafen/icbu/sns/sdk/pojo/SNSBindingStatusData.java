/*
 * Holds a profile's binding status for one third-party SNS platform: whether the platform is
 * supported, whether it is bound, the third-party member id, the platform name and a network flag,
 * exposed through plain getters and setters.
 */
package com.taobao.daldafen.icbu.sns.sdk.pojo;

import java.io.Serializable;

/**
 * The fields are protected so that a subclass such as SNSAuthModel can copy them directly without
 * going through the setters.
 */
public class SNSBindingStatusData implements Serializable {

	/**
	 * 当前profile是否支持snsPlatform
	 */
	protected boolean support;

	/**
	 * snsPlatform是否成功绑定到当前profile
	 */
	protected boolean binding;

	/**
	 * 第三方id
	 */
	protected String snsMember;

	/**
	 * 第三方类型
	 */
	protected String snsPlatform;
	/**
	 * 网络状态
	 */
	protected boolean vpn;
	
	public String getSnsMember() {
		return snsMember;
	}

	public String getSnsPlatform() {
		return snsPlatform;
	}

	public boolean isBinding() {
		return binding;
	}

	public boolean isSupport() {
		return support;
	}

	public boolean isVpn() {
		return vpn;
	}

	public void setBinding(boolean binding) {
		this.binding = binding;
	}

	public void setSnsMember(String snsMember) {
		this.snsMember = snsMember;
	}

	/**
	 * This string is what SNSAuthType.getType later matches, ignoring case, to pick the platform
	 * constant.
	 */
	public void setSnsPlatform(String snsPlatform) {
		this.snsPlatform = snsPlatform;
	}

	public void setSupport(boolean support) {
		this.support = support;
	}

	public void setVpn(boolean vpn) {
		this.vpn = vpn;
	}

}
