/*
 * Serializable favorites summary that pairs a product count with one ProductInfoMAFavor and a
 * company count with one CompanyInfoMAFavor. Each count is an independent int, so a positive count
 * does not guarantee that the matching info object is set.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class MAFavoriteInfo implements Serializable {

	/**
	 * Explicit version id, so a changed field set does not by itself make earlier serialized forms
	 * incompatible.
	 */
	private static final long serialVersionUID = 1L;
   public int productCount;
   public ProductInfoMAFavor productInfo;
   public int companyCount;
   public CompanyInfoMAFavor companyInfo;

	public int getProductCount() {
		return productCount;
	}

    public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public ProductInfoMAFavor getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfoMAFavor productInfo) {
		this.productInfo = productInfo;
	}

	public int getCompanyCount() {
		return companyCount;
	}

	public void setCompanyCount(int companyCount) {
		this.companyCount = companyCount;
	}

	public CompanyInfoMAFavor getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(CompanyInfoMAFavor companyInfo) {
		this.companyInfo = companyInfo;
	}
}
