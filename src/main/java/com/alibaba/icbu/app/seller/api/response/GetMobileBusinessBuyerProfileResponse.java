/*
 * Response wrapper that adds one buyer profile entity to the shared Ocean HTTP response base
 * class.
 */
package com.alibaba.icbu.app.seller.api.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.api.response.entity.GetMobileBusinessBuyerProfileEntity;

public class GetMobileBusinessBuyerProfileResponse extends BaseOceanHttpResponse {
	/**
	 * Stays null until setEntity is called; getEntity returns whatever reference was last set.
	 */
	private GetMobileBusinessBuyerProfileEntity entity;

	public GetMobileBusinessBuyerProfileEntity getEntity() {
		return entity;
	}

	public void setEntity(GetMobileBusinessBuyerProfileEntity entity) {
		this.entity = entity;
	}

}
