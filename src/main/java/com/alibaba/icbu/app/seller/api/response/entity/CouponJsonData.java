/*
 * Serializable coupon record with a use limit, a coupon count and a denomination, each with a
 * plain getter and setter.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

/**
 * 优惠卷
 *
 */
public class CouponJsonData implements Serializable{
	/**
	 * All three fields are kept as text, so a caller that compares or adds these values must parse
	 * them first; an unset field reads as null.
	 */
	private String useLimit;
	/**
	 * 优惠券数目
	 */
	private String couponCount;
	/**
	 *优惠面额
	 */
	private String denomination;
	
	public String getUseLimit() {
		return useLimit;
	}
	public void setUseLimit(String useLimit) {
		this.useLimit = useLimit;
	}
	public String getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(String couponCount) {
		this.couponCount = couponCount;
	}
	public String getDenomination() {
		return denomination;
	}
	public void setDenomination(String denomination) {
		this.denomination = denomination;
	}
}
