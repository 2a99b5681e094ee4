/*
 * Describes the content of a card-style message: texts, a currency, images and an item list, plus
 * a string view type and a numeric code derived from it. setViewType maps the view type string to
 * that code, and equals and hashCode compare and hash the same ten fields, so equal cards give
 * equal hashes.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.support.base.service.pojo.ItemList;

import java.util.List;

public class BaseCardMessageEntity {
    /**
     * Numeric form of viewType, 1 to 7; only setViewType keeps it in step, so assigning viewType
     * directly leaves this at its old value, 0 on a new object.
     */
    public int cardViewType;//内部使用
    public String viewType;
    public String title;
    public String content;
    public String subTitle;
    public String field;
    public String currency;//货币
    public ImageInfo imageInfo;
    public List<ItemList> itemList;
    public List<ImageInfo> imgInfoList;

    /**
     * Stores the string and sets cardViewType by matching it against the MessageInfo view type
     * constants; for example "image" gives 6, while an unknown value such as "video" falls to 1,
     * the same as "simple". A null argument throws NullPointerException, since switching on a null
     * String does.
     */
    public void setViewType(String viewType) {
        this.viewType = viewType;
        switch (viewType) {
            case MessageInfo.VIEW_TYPE_SIMPLE:
                this.cardViewType = 1;
                break;
            case MessageInfo.VIEW_TYPE_ITEMLIST:
                this.cardViewType = 2;
                break;
            case MessageInfo.VIEW_TYPE_STANDARD:
                this.cardViewType = 3;
                break;
            case MessageInfo.VIEW_TYPE_DETAIL:
                this.cardViewType = 4;
                break;
            case MessageInfo.VIEW_TYPE_THREEIMAGE:
                this.cardViewType = 5;
                break;
            case MessageInfo.VIEW_TYPE_IMAGE:
                this.cardViewType = 6;
                break;
            case MessageInfo.VIEW_TYPE_LARGEIMAGE:
                this.cardViewType = 7;
                break;
            default:
                this.cardViewType = 1;
                break;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseCardMessageEntity
                that = (BaseCardMessageEntity) o;

        // Each reference field below counts as equal when both sides are null or equals returns
        // true; the two lists compare element by element in order.
        if (cardViewType != that.cardViewType) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (viewType != null ? !viewType.equals(that.viewType) : that.viewType != null)
            return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (subTitle != null ? !subTitle.equals(that.subTitle) : that.subTitle != null)
            return false;
        if (field != null ? !field.equals(that.field) : that.field != null) return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null)
            return false;
        if (imageInfo != null ? !imageInfo.equals(that.imageInfo) : that.imageInfo != null)
            return false;
        if (itemList != null ? !itemList.equals(that.itemList) : that.itemList != null)
            return false;
        return imgInfoList != null ? imgInfoList.equals(that.imgInfoList) : that.imgInfoList == null;

    }

    @Override
    public int hashCode() {
        // Starts from title and folds each later field in with a multiplier of 31, a null field
        // adding 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (viewType != null ? viewType.hashCode() : 0);
        result = 31 * result + cardViewType;
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (subTitle != null ? subTitle.hashCode() : 0);
        result = 31 * result + (field != null ? field.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (imageInfo != null ? imageInfo.hashCode() : 0);
        result = 31 * result + (itemList != null ? itemList.hashCode() : 0);
        result = 31 * result + (imgInfoList != null ? imgInfoList.hashCode() : 0);
        return result;
    }
}
