/*
 * Serializable result object carrying a single public success flag.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import java.io.Serializable;

public class CollectAppInfoResult implements Serializable {
	public boolean isSuccess;
}
