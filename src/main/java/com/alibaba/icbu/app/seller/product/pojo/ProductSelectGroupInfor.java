/*
 * Serializable node of a product group tree, holding the ids of its first- and second-level
 * ancestor groups, its own id, name and product count, a flag for second-level groups, and its
 * child groups.
 */
package com.alibaba.icbu.app.seller.product.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSelectGroupInfor implements Serializable{
	/**
	 * 1级分组id
	 */
	public long parentId1;
	/**
	 * 2级分组id
	 */
	public long parentId2;
	/**
	 * 分组id
	 */
	public long groupId;
	/**
	 * 分组名
	 */
	public String groupName;
	/**
	 * 分组下有商品的个数
	 */
	public long groupCount;
	/**
	 * 是否有2级分组(0-无，1-有)
	 */
	public int indByAll;
    public ArrayList<ProductSelectGroupInfor> children;
}
