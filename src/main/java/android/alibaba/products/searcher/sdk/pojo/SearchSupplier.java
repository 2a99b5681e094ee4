/*
 * Supplier record from search results; every field, goldenYear and isTradeAssurance included, is a
 * String, so callers parse numbers or flags themselves.
 */
package android.alibaba.products.searcher.sdk.pojo;

public class SearchSupplier {
    public String companyId;
    public String companyName;
    public String enterpriseType;
    public String locationName;
    public String goldenYear;
    public String country;
    public String detailAddress;
    public String detailChineseAddress;
    public String inquiryResponseRate;
    public String countryFlagImg;
    public String companyLogoUrl;
    public String companyLogoWebPUrl;
    public String isTradeAssurance;
    public String mainBizProducts;
}
