/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.qianniu.request): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.qianniu.request;

import java.util.List;

public class BindGoodsVideoParams {
    public Object anchorInfo;
    public Object cover;
    public Object fileId;
    public Object itemId;
    public Object sellerId;
    public Object title;

    public static class Anchor {
        public Anchor(Object p0, String p1) {
        }
    }

    public static class AnchorInfoParam {
        public AnchorInfoParam(Object p0, Object p1, List<Anchor> p2) {
        }
    }
}
