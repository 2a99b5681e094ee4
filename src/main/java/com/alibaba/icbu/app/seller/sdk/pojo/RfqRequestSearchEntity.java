package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * RFQ查询对象
 */
public class RfqRequestSearchEntity implements Serializable {
	public List<RfqRequestSearchKeyValue> resultList;
	/**
	 * Not derived from resultList, and nothing here ties it to the list's size.
	 */
	public long totalItem;
}
