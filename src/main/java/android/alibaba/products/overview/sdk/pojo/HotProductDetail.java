/*
 * Detail view of a hot product: text fields plus lists of Entry elements and images exposed as
 * public fields; unlike HotProductInfo it is not Serializable.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.util.ArrayList;

public class HotProductDetail  {
	public String productId;
	public String productName;
	public String quantityUnit;
	public String matchSuppliers;
	public String priceFrom;
	public String productFrom;
	public String productBy;
	public String description;
	public ArrayList<Entry> elements;
	public ArrayList<ImageInfo> lstImg;

}
