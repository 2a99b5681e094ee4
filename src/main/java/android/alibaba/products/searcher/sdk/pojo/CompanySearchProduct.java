/*
 * Holds one product returned by a company search as plain string fields, each readable directly or
 * through a getter and setter pair that store and return values unchanged. Nothing here validates
 * input, so every field is null until set. It implements Serializable, so Java serialization works
 * only while every field stays a serializable type, as the current strings are.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.io.Serializable;

public class CompanySearchProduct implements Serializable {
    /**
     * Public like every other field here, so callers may bypass the accessors entirely.
     */
    public String displayOriginalImgUrl;
    
    public String getDisplayOriginalImgUrl() {
		return displayOriginalImgUrl;
	}

	public void setDisplayOriginalImgUrl(String displayOriginalImgUrl) {
		this.displayOriginalImgUrl = displayOriginalImgUrl;
	}

	/**
	 * Each trailing comment gives a type, a "no" marker and a Chinese label; none of this is
	 * checked by the class.
	 */
	public String product_detail; //	string	no	产品详情
    public String product_name; //	string	no	产品名称
    public String fob; //	string	no	价格
    public String moq; //	string	no	起订量
    public String targetId; //	string	no	产品id
    public String scale_image_url; //	string	no	产品缩略图
    public String targetImgUrl; //	string	no	产品图片
    /**
     * product_url and targetUrl carry the same label but are separate fields, so setting one
     * leaves the other untouched.
     */
    public String product_url; //	string	no	详情页
    public String targetUrl; //	string	no	详情页
    /**
     * targetType has no label and is free text; no set of allowed values is enforced here.
     */
    public String targetType; //	string	no
    /**
     * product_long_id is independent of targetId; neither is derived from the other.
     */
    public String product_long_id;
    
    
	public String getProduct_long_id() {
		return product_long_id;
	}

	public void setProduct_long_id(String product_long_id) {
		this.product_long_id = product_long_id;
	}

	public String getProduct_detail() {
        return product_detail;
    }
    
    public void setProduct_detail(String product_detail) {
        this.product_detail = product_detail;
    }
    
    public String getProduct_name() {
        return product_name;
    }
    
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    
    public String getFob() {
        return fob;
    }
    
    public void setFob(String fob) {
        this.fob = fob;
    }
    
    public String getMoq() {
        return moq;
    }
    
    public void setMoq(String moq) {
        this.moq = moq;
    }
    
    public String getTargetId() {
        return targetId;
    }
    
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    
    public String getScale_image_url() {
        return scale_image_url;
    }
    
    public void setScale_image_url(String scale_image_url) {
        this.scale_image_url = scale_image_url;
    }
    
    public String getTargetImgUrl() {
        return targetImgUrl;
    }
    
    public void setTargetImgUrl(String targetImgUrl) {
        this.targetImgUrl = targetImgUrl;
    }
    
    public String getProduct_url() {
        return product_url;
    }
    
    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }
    
    public String getTargetUrl() {
        return targetUrl;
    }
    
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
    
    public String getTargetType() {
        return targetType;
    }
    
    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
