/*
 * Plain fields for a goods item: its id, picture URL and title.
 */
package com.taobao.taopai.business.module.upload;

public class GoodsListItemModel {
    public String itemId;
    public String picUrl;
    public String title;
}
