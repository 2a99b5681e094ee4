/*
 * Carries one product from a search response as public fields set and read directly; only list
 * position and exposure start time have accessors, which store and return values unchanged.
 */
package android.alibaba.products.searcher.sdk.pojo;

import android.alibaba.products.overview.sdk.pojo.IconImgUrl;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;

import java.util.ArrayList;

public class SearchProduct {
    public String title;//商品名
    public String replyRate; //询盘回复率
    public String fob;//美金价格
    public String minOrder;//最小起订量
    public String imageSumm;
    public String eurl;
    public String companyName;//商户名称
    public String fullCountryName;
    public String countryName;////国家名
    public String countryFlag;//国旗图片地址
    /**
     * goldenYear starts at 0 and hasVideo at false; other booleans default to false and objects to
     * null until filled.
     */
    public int goldenYear = 0;//几年金商
    public boolean isTradeAssurance;//是否有保证
    public boolean isAssessedSupplier;//是否有认证标志
    public boolean isGoldSupplier;//是否是金商
    public boolean isAV;//是否AV认证
    public boolean isOnsite;//是否上站
    public String productId;//商品id
    public String productDetailUrl;//商品详情地址
    public String companyId;
    public String ownerMemberId;//memberID
    public String lastUpdate;
    public boolean hasVideo = false;

    //P4P需要用到的变量
    public boolean isP4P;
    public String p4pId;
    public String rerankType;
    //简易询盘
    public String estProfit;
    //搜索召回的几个字段
    public ArrayList<IconImgUrl> tagImgInfo;
    public ImageInfo screenFitImgInfo;
    /**
     * ModelSearchProduct reads this flag, with the language's wholesale setting, to decide whether
     * the title gets the wholesale icon and bold spans.
     */
    public boolean isMarketGoods;
    
    /**
     * Position and exposure time are only stored; callers supply them and nothing here computes
     * them.
     */
    public int mPosition;
    public void setPosition(int position) {
        mPosition = position;
    }
    
    public int getPosition() {
        return mPosition;
    }
    
    public long mExposeStartTime;
    
    public void setExposeStartTime(long time) {
        this.mExposeStartTime = time;
    }
    
    public long getExposeStartTime() {
        return mExposeStartTime;
    }
}
