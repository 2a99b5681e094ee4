/*
 * Carries a supplier company's display facts: name, founding year, avatar, staff count, business
 * type, location, a favourite flag, a trade-assurance flag with its deposit and learn-more link,
 * and a minisite address. Values are stored without parsing or checking. The founding year and
 * staff count are strings, so any text the source sends, such as a range, is kept unchanged.
 */
package android.alibaba.products.overview.sdk.pojo;

public class MinistiteCompanyInfo {
	public String companyName;
	public String yearEstablished;
	public String avatarUrl;
	public String numberOfEmployees;
	public String businessType;
	public String locationName;
	/**
	 * The field name already starts with "is", so the boolean getter shares this name and the
	 * setter drops the prefix.
	 */
	public boolean isFavorited;
	public boolean isTradeAssurance;
	/**
	 * Kept as text rather than a number, so the currency formatting from the source is preserved.
	 */
	public String tradeAssuranceDeposit;
	public String tradeAssuranceLearnMoreUrl;
	public String minisiteAddress;
	
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getYearEstablished() {
		return yearEstablished;
	}
	public void setYearEstablished(String yearEstablished) {
		this.yearEstablished = yearEstablished;
	}
	public String getAvatarUrl() {
		return avatarUrl;
	}
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	public String getNumberOfEmployees() {
		return numberOfEmployees;
	}
	public void setNumberOfEmployees(String numberOfEmployees) {
		this.numberOfEmployees = numberOfEmployees;
	}
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public boolean isFavorited() {
		return isFavorited;
	}
	/**
	 * Follows the boolean bean pattern: the getter is isFavorited and this setter is setFavorited.
	 */
	public void setFavorited(boolean isFavorited) {
		this.isFavorited = isFavorited;
	}
	public boolean isTradeAssurance() {
		return isTradeAssurance;
	}
	/**
	 * Follows the same pattern, pairing the getter isTradeAssurance with this setter
	 * setTradeAssurance.
	 */
	public void setTradeAssurance(boolean isTradeAssurance) {
		this.isTradeAssurance = isTradeAssurance;
	}
	public String getTradeAssuranceDeposit() {
		return tradeAssuranceDeposit;
	}
	public void setTradeAssuranceDeposit(String tradeAssuranceDeposit) {
		this.tradeAssuranceDeposit = tradeAssuranceDeposit;
	}
	public String getTradeAssuranceLearnMoreUrl() {
		return tradeAssuranceLearnMoreUrl;
	}
	public void setTradeAssuranceLearnMoreUrl(String tradeAssuranceLearnMoreUrl) {
		this.tradeAssuranceLearnMoreUrl = tradeAssuranceLearnMoreUrl;
	}
	public String getMinisiteAddress() {
		return minisiteAddress;
	}
	public void setMinisiteAddress(String minisiteAddress) {
		this.minisiteAddress = minisiteAddress;
	}
}
