/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.share;

public class GoodsDetail {
    public String picUrl;
    public String price;
    public String title;
}
