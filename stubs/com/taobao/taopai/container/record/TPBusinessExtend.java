/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.record;

public class TPBusinessExtend implements java.io.Serializable {
    public Object selectGoodsItem;
    public Object wxPageName;
    public Object wxUrl;
}
