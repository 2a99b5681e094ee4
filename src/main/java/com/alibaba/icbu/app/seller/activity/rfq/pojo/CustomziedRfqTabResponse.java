/*
 * Response type that extends BaseOceanHttpResponse and carries a CustomziedRfqTabEntity through a
 * plain getter and setter, with no checks and no copying.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

public class CustomziedRfqTabResponse extends BaseOceanHttpResponse{
	
	private CustomziedRfqTabEntity entity;

	public CustomziedRfqTabEntity getEntity() {
		return entity;
	}

	public void setEntity(CustomziedRfqTabEntity entity) {
		this.entity = entity;
	}
	
}
