/*
 * Serializable wrapper holding the top-level list of product groups.
 */
package com.alibaba.icbu.app.seller.product.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSelectGroupList implements Serializable{
	public ArrayList<ProductSelectGroupInfor> children;
}
