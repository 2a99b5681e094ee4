/*
 * Compact hot-product summary (price, id, MOQ, title, one image) held in public fields.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class HotProductInfo implements Serializable {

	public String price; 

	public String id; 
	
	public ImageInfo imgInfo;

	public String moq;

	public String title;
}
