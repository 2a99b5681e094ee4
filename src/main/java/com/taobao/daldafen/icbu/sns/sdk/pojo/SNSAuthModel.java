/*
 * Builds an auth model by copying each binding-status field from an SNSBindingStatusData and
 * deriving its SNSAuthType from the platform string. A null source leaves every field at its
 * default, so type stays NONE.
 */
package com.taobao.daldafen.icbu.sns.sdk.pojo;

import java.io.Serializable;

public class SNSAuthModel extends SNSBindingStatusData implements Serializable{


	public SNSAuthType type = SNSAuthType.NONE;

	public SNSAuthModel(SNSBindingStatusData data){

		if(data == null){
			return;
		}
		this.snsPlatform = data.snsPlatform;
		this.binding = data.binding;
		this.support = data.support;
		this.snsMember = data.snsMember;
		// getType matches the platform name ignoring case, so a null, empty or unknown platform
		// gives NONE.
		this.type = SNSAuthType.getType(this.snsPlatform);
		this.vpn = data.vpn;
	}

	public SNSAuthType getType() {
		return type;
	}

	public void setType(SNSAuthType type) {
		this.type = type;
	}

}
