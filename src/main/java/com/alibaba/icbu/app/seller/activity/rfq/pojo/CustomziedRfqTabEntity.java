/*
 * Serializable holder with one public boolean result field and no logic.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class CustomziedRfqTabEntity implements Serializable{
	public boolean result;
}
