package com.taobao.taopai.business.module.upload;

public class GoodsListItemModel {
    public Object itemId;
    public Object picUrl;
    public Object title;
}
