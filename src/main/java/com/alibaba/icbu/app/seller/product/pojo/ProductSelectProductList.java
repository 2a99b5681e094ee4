/*
 * Serializable page of product records, with the page number as a string and an integer total.
 */
package com.alibaba.icbu.app.seller.product.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSelectProductList  implements Serializable{
	public String page_num;
	
	public ArrayList<ProductSelectProductInfor> productList;
	
	public int total;
}
