/*
 * Serializable record for one favorited company, carrying ids, name, country data, logo and flag
 * images, and a first hot-product image. Only some fields have getters and setters. The logo URLs,
 * the gold-supplier, trade-assurance and disabled flags, and joingYears have no accessors and are
 * read and written only as public fields.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class CompanyInfoMAFavor implements Serializable {

	/**
	 * With an explicit serialVersionUID, Java serialization does not derive the version from the
	 * class shape, so adding fields does not by itself reject previously serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	public long vaccountId;
	public long favoriteId;
	/**
	 * The logo comes in two URL forms, WebP and plain, side by side; nothing here chooses between
	 * them.
	 */
	public String logoUrlWebP;
	public boolean isGoldSupplier;
    public String logoUrl;
	public boolean isTradeAssurance;
    public String companyName;
	public ImageInfo firstHotProductImg;
    /**
     * Has no getter or setter, so it defaults to 0 unless assigned directly or by a deserializer
     * that writes public fields.
     */
    public int joingYears;
	public String aliMemberId;
    public String omittedDetailInfomation;
	public boolean isCompanyDisabled;
    public String countryAbbr;
	/**
	 * Nested object; it stays null when absent, so readers must check it before reading its URLs.
	 */
	public CountryFlagImg countryFlagImg;
	

	public long getVaccountId() {
		return vaccountId;
	}

    public void setVaccountId(long vaccountId) {
		this.vaccountId = vaccountId;
	}

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setCountryAbbr(String countryAbbr) {
		this.countryAbbr = countryAbbr;
	}

    public String getCompanyName() {
		return companyName;
	}

    public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getOmittedDetailInfomation() {
		return omittedDetailInfomation;
	}

    public void setOmittedDetailInfomation(String omittedDetailInfomation) {
		this.omittedDetailInfomation = omittedDetailInfomation;
	}

	public long getFavoriteId() {
		return favoriteId;
	}

    public void setFavoriteId(long favoriteId) {
		this.favoriteId = favoriteId;
	}
	
	public ImageInfo getFirstHotProductImg() {
		return firstHotProductImg;
	}
	public void setFirstHotProductImg(ImageInfo firstHotProductImg) {
		this.firstHotProductImg = firstHotProductImg;
	}

	public CountryFlagImg getCountryFlagImg() {
		return countryFlagImg;
	}

	public void setCountryFlagImg(CountryFlagImg countryFlagImg) {
		this.countryFlagImg = countryFlagImg;
	}

	public String getAliMemberId() {
		return aliMemberId;
	}

	public void setAliMemberId(String aliMemberId) {
		this.aliMemberId = aliMemberId;
	}
}
