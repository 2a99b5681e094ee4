/*
 * Response type that extends BaseOceanHttpResponse and carries a CustomizedRfqListEntity through a
 * plain getter and setter, with no checks and no copying.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

public class CustomizedRfqListResponse extends BaseOceanHttpResponse{
	
	private CustomizedRfqListEntity entity;
	
	public CustomizedRfqListEntity getEntity() {
		return entity;
	}
	
	public void setEntity(CustomizedRfqListEntity entity) {
		this.entity = entity;
	}
}
