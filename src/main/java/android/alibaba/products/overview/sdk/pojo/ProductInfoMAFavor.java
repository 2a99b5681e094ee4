/*
 * Holds one favorited product and its supplier's summary as a serializable bean, read and written
 * through public fields with no methods.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

/**
 * Most string fields start as an empty string, so they are non-null on a new instance, but
 * companyName and the two image objects start as null.
 */
public class ProductInfoMAFavor implements Serializable {

    /**
     * Fixed at 1, so serialized copies still load after compatible field changes; change it only
     * when old forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 产品ID
     */
    public long productId;

    /**
     * 收藏夹ID
     */
    public long favoriteId;

    /**
     * 产品标题
     */
    public String subject = "";

    /**
     * FOB PRICE
     */
    public String fobPrice = "";

    /**
     * fob 价格单位
     */
    public String fobPriceUnit = "";

    /**
     * 最小起订量
     */
    public String miniOrderQuantity = "";

    /**
     * 公司产品主图
     */
    public ImageInfo productSummaryImgInfo;

    /**
     * 公司名称
     */
    public String companyName;

    /**
     * 公司会员ID
     */
    public String ownerMemberId = "";

    /**
     * 公司ID
     */
    public long companyId;

    /**
     * 公司国旗
     */
    public CountryFlagImg countryFlagImg;

    /**
     * 公司国家缩写
     */
    public String countryAbbr = "";

    /**
     * 公司加入年数
     */
    public int joingYears;

    /**
     * 是否为gold supplier
     */
    public boolean goldSupplier;
    
    /**
     * 产品是否被禁用
     */
    public boolean productDisabled;
    
    /**
     * Defaults to false, like the other boolean flags here.
     */
    public boolean isMarket;
    
    /**
     * 是否支持trade assurance
     */
    public boolean tradeAssurance;

}
