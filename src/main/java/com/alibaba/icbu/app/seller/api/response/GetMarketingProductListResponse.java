/*
 * Response wrapper that adds one marketing product list entity, reached through a getter and
 * setter, on top of the shared Ocean HTTP response base class.
 */
package com.alibaba.icbu.app.seller.api.response;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.api.response.entity.GetMarketingProductListEntity;

public class GetMarketingProductListResponse extends BaseOceanHttpResponse {
	private GetMarketingProductListEntity entity;

	public GetMarketingProductListEntity getEntity() {
		return entity;
	}

	public void setEntity(GetMarketingProductListEntity entity) {
		this.entity = entity;
	}
}
