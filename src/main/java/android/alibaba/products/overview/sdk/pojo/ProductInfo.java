/*
 * Holds one product's listing data as a serializable bean: identity, title, supplier company,
 * price range and currency, order minimums, images, escrow and trade assurance flags, reseller
 * flags and P4P fields. Every field is public, and most also have a plain getter and setter, so
 * callers can read or write either way with the same effect. No method computes, checks or
 * converts anything. Prices, counts and quantities are kept as strings exactly as they were
 * assigned, so any parsing or formatting is left to the code that reads them.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialization id is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that id, and copies serialized before the change can no longer be read.
 * Serializing an instance also needs every non-null Company, ImageInfo and IconImgUrl it holds to
 * be serializable, or writing fails with NotSerializableException.
 */
public class ProductInfo implements Serializable {

    /**
     * Reached through isInMinisiteShowCase and setInMinisiteShowCase, whose names drop the m
     * prefix; it defaults to false.
     */
    public boolean mInMinisiteShowCase;

    public String id;

    public String subject;

    public boolean atmOnline;

    public String owenerMemberId;

    public boolean isGoldSupplier;

    public Company company;

    public String higherPrice;

    public String lowerPrice;

    public String currencyType;

    public String currencySymbol;

    /**
     * Kept apart from min_order_quantity further down. The two are separate fields with separate
     * accessors, so setting one leaves the other as it was.
     */
    public String minOrderQuantity;

    public String minOrderType;

    public String priceUnit;

    public boolean isEscrow;

    public boolean isSupportEscrow;

    /**
     * Starts as an empty list, so a fresh instance can be iterated without a null check.
     * setFitImgUrls replaces the reference and can set it to null. getFitImgUrls hands back the
     * live list, so changes a caller makes to it show up here.
     */
    public ArrayList<ImageInfo> fitImgUrls = new ArrayList<ImageInfo>();

    /**
     * productViewCount and inquiryCount have no getter or setter here, so callers go through the
     * public fields.
     */
    public String productViewCount;

    public String summImagePath;

    public String port;

    public boolean isProduction;

    public boolean multiLangProduct;

    public String inquiryCount;

    /**
     * fobMinPrice, fobMaxPrice and fobPriceUnit are independent of fob_price and
     * convertedFobPrice. Nothing in the class keeps any of them in step with the others.
     */
    public String fobMinPrice;
    public String fobMaxPrice;
    public String fobPriceUnit;

    // This is the field for saving url.
    public String[] imgUrls;
    // Support P4P
    public boolean isP4P = false;
    /**
     * The P4P strings below are stored as given; setting isP4P neither fills nor clears them.
     */
    public String p4pEurl;
    public String firstKeyWord;
    public String title;
    public String imageWebP;
    public String image;
    public String p4pId;

    // trade assurance
    public boolean isTradeAssurance = false;
    public String tradeAssuranceDeposit;
    public String tradeAssuranceLearnMoreUrl;
    /**
     * taGrade has no accessor and is 0 until assigned. tradeAssuranceDeposit is a plain string
     * that is not tied to isTradeAssurance.
     */
    public int taGrade;

    // 是否是推广或代发产品
    public Boolean resellerProduct;
    // 商品分佣，如：2.8
    public String resellerProfitPer;
    public String productDetailUrl;
    // 大alert提示框中“specification”选项对应的URL 地址
    public String specificationUrl;
    /**
     * specificationSummary has no accessor here, unlike specificationUrl above it.
     */
    public String specificationSummary;
    public boolean isMarketGoods;
    public String tradeAssuranceLPUrl;
	public String convertedFobPrice;

    /**
     * Both icon lists start as null, unlike fitImgUrls, and have no accessors, so readers must
     * check for null before iterating.
     */
    public ArrayList<IconImgUrl> discountIconImgUrls;
    public ArrayList<IconImgUrl> activityIconImgUrls;
    public String fob_price;
    // 产品库存
    public String supply_quantity;
    // 付款方式
    public String payment_method;
    // 最小起订量
    public String min_order_quantity;
    /**
     * Defaults to false; its accessors sit near the top of the class beside the reseller ones.
     */
    public boolean displayBecomeReseller;

    public boolean isInMinisiteShowCase() {
        return mInMinisiteShowCase;
    }

    public void setInMinisiteShowCase(boolean inMinisiteShowCase) {
        this.mInMinisiteShowCase = inMinisiteShowCase;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public void setProductDetailUrl(String url) {
        productDetailUrl = url;
    }

    public boolean isDisplayBecomeReseller() {
        return displayBecomeReseller;
    }

    public void setDisplayBecomeReseller(boolean displayBecomeReseller) {
        this.displayBecomeReseller = displayBecomeReseller;
    }

    /**
     * Takes a boxed Boolean, so null is allowed and stands for a flag never set.
     * getResellerProduct returns that null, and unboxing it into a boolean at the caller throws
     * NullPointerException.
     */
    public void setResellerProduct(Boolean resellerProduct) {
        this.resellerProduct = resellerProduct;
    }

    public void setResellerBuyer(Boolean resellerBuyer) {
        this.resellerBuyer = resellerBuyer;
    }

    public Boolean getResellerBuyer() {
        return resellerBuyer;
    }

    public Boolean getResellerProduct() {
        return this.resellerProduct;
    }

    /**
     * Declared after the methods that use it, which Java permits. Like resellerProduct, it is a
     * boxed Boolean that stays null until set.
     */
    public Boolean resellerBuyer;// 是否开启全球批发

    public String getResellerProfitPer() {
        return resellerProfitPer;
    }

    /**
     * Stores the string as given, with no parsing or range check.
     */
    public void setResellerProfitPer(String reseller_profit_per) {
        this.resellerProfitPer = reseller_profit_per;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isAtmOnline() {
        return atmOnline;
    }

    public void setAtmOnline(boolean atmOnline) {
        this.atmOnline = atmOnline;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public ArrayList<ImageInfo> getFitImgUrls() {
        return fitImgUrls;
    }

    public void setFitImgUrls(ArrayList<ImageInfo> fitImgUrls) {
        this.fitImgUrls = fitImgUrls;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getHigherPrice() {
        return higherPrice;
    }

    public void setHigherPrice(String higherPrice) {
        this.higherPrice = higherPrice;
    }

    public String getLowerPrice() {
        return lowerPrice;
    }

    public void setLowerPrice(String lowerPrice) {
        this.lowerPrice = lowerPrice;
    }

    public String getMinOrderQuantity() {
        return minOrderQuantity;
    }

    public void setMinOrderQuantity(String minOrderQuantity) {
        this.minOrderQuantity = minOrderQuantity;
    }

    public String getMinOrderType() {
        return minOrderType;
    }

    public void setMinOrderType(String minOrderType) {
        this.minOrderType = minOrderType;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getSummImagePath() {
        return summImagePath;
    }

    public void setSummImagePath(String summImagePath) {
        this.summImagePath = summImagePath;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isGoldSupplier() {
        return isGoldSupplier;
    }

    public void setGoldSupplier(boolean isGoldSupplier) {
        this.isGoldSupplier = isGoldSupplier;
    }

    public boolean isEscrow() {
        return isEscrow;
    }

    public void setEscrow(boolean isEscrow) {
        this.isEscrow = isEscrow;
    }

    public boolean isSupportEscrow() {
        return isSupportEscrow;
    }

    public void setSupportEscrow(boolean isSupportEscrow) {
        this.isSupportEscrow = isSupportEscrow;
    }

    public boolean isMultiLangProduct() {
        return multiLangProduct;
    }

    public void setMultiLangProduct(boolean multiLangProduct) {
        this.multiLangProduct = multiLangProduct;
    }

    public boolean isProduction() {
        return isProduction;
    }

    public void setProduction(boolean isProduction) {
        this.isProduction = isProduction;
    }

    public String getSupply_quantity() {
        return supply_quantity;
    }

    public void setSupply_quantity(String supply_quantity) {
        this.supply_quantity = supply_quantity;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getMin_order_quantity() {
        return min_order_quantity;
    }

    public void setMin_order_quantity(String min_order_quantity) {
        this.min_order_quantity = min_order_quantity;
    }

    public String getFob_price() {
        return fob_price;
    }

    public void setFob_price(String fob_price) {
        this.fob_price = fob_price;
    }

    public String getFobMinPrice() {
        return fobMinPrice;
    }

    public void setFobMinPrice(String fobMinPrice) {
        this.fobMinPrice = fobMinPrice;
    }

    public String getFobMaxPrice() {
        return fobMaxPrice;
    }

    public void setFobMaxPrice(String fobMaxPrice) {
        this.fobMaxPrice = fobMaxPrice;
    }

    public String getFobPriceUnit() {
        return fobPriceUnit;
    }

    public void setFobPriceUnit(String fobPriceUnit) {
        this.fobPriceUnit = fobPriceUnit;
    }

    public String[] getImgUrls() {
        return imgUrls;
    }

    /**
     * Stores the caller's array itself, so later changes to that array are seen through
     * getImgUrls.
     */
    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
    }

    public boolean isP4P() {
        return isP4P;
    }

    public void setP4P(boolean isP4P) {
        this.isP4P = isP4P;
    }

    public String getP4pEurl() {
        return p4pEurl;
    }

    public void setP4pEurl(String p4pEurl) {
        this.p4pEurl = p4pEurl;
    }

    public String getFirstKeyWord() {
        return firstKeyWord;
    }

    public void setFirstKeyWord(String firstKeyWord) {
        this.firstKeyWord = firstKeyWord;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageWebP() {
        return imageWebP;
    }

    public void setImageWebP(String imageWebP) {
        this.imageWebP = imageWebP;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getP4pId() {
        return p4pId;
    }

    public void setP4pId(String p4pId) {
        this.p4pId = p4pId;
    }

    public boolean isTradeAssurance() {
        return isTradeAssurance;
    }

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

    public void setTradeAssuranceLearnMoreUrl(String tradeAssuranceDefinitionBuy) {
        this.tradeAssuranceLearnMoreUrl = tradeAssuranceDefinitionBuy;
    }

    public String getSpecificationUrl() {
        return specificationUrl;
    }

    public void setSpecificationUrl(String specification_url) {
        this.specificationUrl = specification_url;
    }

    public String getOwenerMemberId() {
        return owenerMemberId;
    }

    public void setOwenerMemberId(String owenerMemberId) {
        this.owenerMemberId = owenerMemberId;
    }

    public boolean isMarketGoods() {
        return isMarketGoods;
    }

    public void setMarketGoods(boolean isMarketGoods) {
        this.isMarketGoods = isMarketGoods;
    }


    /**
     * Held separately from tradeAssuranceLearnMoreUrl; setting one URL does not touch the other.
     */
    public String getTradeAssuranceLPUrl(){
    	return tradeAssuranceLPUrl;
    }
    
    public void setTradeAssuranceLPUrl(String tradeAssuranceLPUrl){
    	this.tradeAssuranceLPUrl = tradeAssuranceLPUrl;
    }

	public String getConvertedFobPrice() {
		return convertedFobPrice;
	}

	public void setConvertedFobPrice(String converted_fob_price) {
		this.convertedFobPrice = converted_fob_price;
	}
}
