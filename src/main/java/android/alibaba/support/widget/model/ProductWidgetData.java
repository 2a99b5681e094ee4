/*
 * Data for one product entry in a widget card: link, image, prices, button labels, their text
 * sizes, a style code and a trace string. Values are stored and returned as given, with no
 * validation or conversion. Prices stay strings, so any formatting is left to whoever sets them.
 * The int image resource sits beside the image URL, and nothing here chooses between them.
 */
package android.alibaba.support.widget.model;

public class ProductWidgetData extends WidgetDataModel {
    private String actionUrl;
    private String imageUrl;
    /**
     * Kept as text, so no numeric parsing or rounding happens in this model.
     */
    private String price;
    private float priceTextSize;
    private String productBehaviorButtonName;
    private float productBehaviorButtonTextSize;
    /**
     * Plain int with no range check; the accepted values are defined only by the code that reads
     * it.
     */
    private int productCardStyle;
    private String productId;
    private String productMoreButtonName;
    private float productMoreButtonTextSize;
    /**
     * Independent of price; nothing here compares the two or requires either to be set.
     */
    private String promotionPrice;
    private String title;
    private String traceInfo;
    /**
     * Defaults to 0 when unset, as with the no-argument constructor.
     */
    private int imageResource;

    /**
     * Leaves every reference field null and every number 0 until setters run.
     */
    public ProductWidgetData(){}

    /**
     * Sets only the image resource; all other fields keep their null or 0 defaults.
     */
    public ProductWidgetData(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPrice() {
        return price;
    }

    public float getPriceTextSize() {
        return priceTextSize;
    }

    public String getProductBehaviorButtonName() {
        return productBehaviorButtonName;
    }

    public float getProductBehaviorButtonTextSize() {
        return productBehaviorButtonTextSize;
    }

    public int getProductCardStyle() {
        return productCardStyle;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductMoreButtonName() {
        return productMoreButtonName;
    }

    public float getProductMoreButtonTextSize() {
        return productMoreButtonTextSize;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getTraceInfo() {
        return traceInfo;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceTextSize(float priceTextSize) {
        this.priceTextSize = priceTextSize;
    }

    public void setProductBehaviorButtonName(String productBehaviorButtonName) {
        this.productBehaviorButtonName = productBehaviorButtonName;
    }

    public void setProductBehaviorButtonTextSize(float productBehaviorButtonTextSize) {
        this.productBehaviorButtonTextSize = productBehaviorButtonTextSize;
    }

    public void setProductCardStyle(int productCardStyle) {
        this.productCardStyle = productCardStyle;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductMoreButtonName(String productMoreButtonName) {
        this.productMoreButtonName = productMoreButtonName;
    }

    public void setProductMoreButtonTextSize(float productMoreButtonTextSize) {
        this.productMoreButtonTextSize = productMoreButtonTextSize;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTraceInfo(String traceInfo) {
        this.traceInfo = traceInfo;
    }
}
