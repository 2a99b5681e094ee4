/*
 * Gathers a supplier's card data in one place: identity fields, company profile, basic and factory
 * info, customer base, company info, contacts, two product lists and a share link. Every field is
 * public and, except shareUrl, also has a plain getter and setter, so callers can use either the
 * field or the accessors. No method validates or copies its argument. Getters hand back the stored
 * references, so a caller that changes a returned list or array changes this object.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 卖家商家名片
 *
 */
public class Minisite implements Serializable {
	public long id;
	public long lastUpdate;
	public String entityType;
	/**
	 * Stored as a raw array. getTrade_market returns this same array, so writing to its elements
	 * alters the stored data.
	 */
	public String[] trade_market;
	public SupplierInfo company_profile;
	public BasicInfo basic_info;
	public FactoryInfo factory_info;
	public MinisiteCustomerInfo customerBase;

	public MinistiteCompanyInfo companyInfo;
	public MinisiteContacts contacts;
	/**
	 * The hot and showcase products are separate lists of the same element type, and each is set
	 * on its own.
	 */
	public ArrayList<ProductInfo> hotProducts;
	public ArrayList<ProductInfo> showcaseProducts;
    /**
     * The only field without an accessor pair, so code reaches it through the field alone.
     */
    public String shareUrl;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String[] getTrade_market() {
		return trade_market;
	}

	public void setTrade_market(String[] trade_market) {
		this.trade_market = trade_market;
	}

	public SupplierInfo getCompany_profile() {
		return company_profile;
	}

	public void setCompany_profile(SupplierInfo company_profile) {
		this.company_profile = company_profile;
	}

	public BasicInfo getBasic_info() {
		return basic_info;
	}

	public void setBasic_info(BasicInfo basic_info) {
		this.basic_info = basic_info;
	}

	public FactoryInfo getFactory_info() {
		return factory_info;
	}

	public void setFactory_info(FactoryInfo factory_info) {
		this.factory_info = factory_info;
	}

	public MinisiteCustomerInfo getCustomerBase() {
		return customerBase;
	}

	public void setCustomerBase(MinisiteCustomerInfo customerBase) {
		this.customerBase = customerBase;
	}

	public MinistiteCompanyInfo getCompanyInfo() {
		return companyInfo;
	}

	public void setCompanyInfo(MinistiteCompanyInfo companyInfo) {
		this.companyInfo = companyInfo;
	}

	public MinisiteContacts getContacts() {
		return contacts;
	}

	public void setContacts(MinisiteContacts contacts) {
		this.contacts = contacts;
	}

	public ArrayList<ProductInfo> getHotProducts() {
		return hotProducts;
	}

	public void setHotProducts(ArrayList<ProductInfo> hotProducts) {
		this.hotProducts = hotProducts;
	}

	public ArrayList<ProductInfo> getShowcaseProducts() {
		return showcaseProducts;
	}

	public void setShowcaseProducts(ArrayList<ProductInfo> showcaseProducts) {
		this.showcaseProducts = showcaseProducts;
	}
}
