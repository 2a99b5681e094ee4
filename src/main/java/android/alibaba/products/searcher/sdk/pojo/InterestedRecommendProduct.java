/*
 * Carries one recommended product as seven public string fields with matching getters and setters
 * that store and return values unchanged. Unlike CompanySearchProduct it is not Serializable;
 * ModelSearchProduct keeps one in mInterestedRecommendProduct.
 */
package android.alibaba.products.searcher.sdk.pojo;

public class InterestedRecommendProduct {
    public String minOrder;//	string	none	最小起订量
    public String imagePath;//	string	none	图片地址
    public String subject;//	string	none	主题
    /**
     * Price and minimum order are kept as text, so any currency sign or formatting passes through
     * as received and nothing parses them.
     */
    public String fobPrice;//	string	none	美金价格
    public String productId;//	string	none	产品ID
    /**
     * algId and sceneId travel with the product but are not read by any code in this class.
     */
    public String algId;//	string	none	推荐算法标识
    public String sceneId;//	string	none	场景id
    
    public String getMinOrder() {
        return minOrder;
    }
    
    public void setMinOrder(String minOrder) {
        this.minOrder = minOrder;
    }
    
    public String getImagePath() {
        return imagePath;
    }
    
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    
    public String getSubject() {
        return subject;
    }
    
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
    public String getFobPrice() {
        return fobPrice;
    }
    
    public void setFobPrice(String fobPrice) {
        this.fobPrice = fobPrice;
    }
    
    public String getProductId() {
        return productId;
    }
    
    public void setProductId(String productId) {
        this.productId = productId;
    }
    
    public String getAlgId() {
        return algId;
    }
    
    public void setAlgId(String algId) {
        this.algId = algId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
