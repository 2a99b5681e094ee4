/*
 * Abstract base for the attribute payloads attached to share messages; its toString serializes any
 * subclass's public fields to JSON with fastjson, and AMPShareMessage.toShareAttr stores that
 * string in its attr field. AMPShareShopAttr carries a shopName, an actUrl and a list of
 * AMPShareShopGood items, each a pic, url and price; AMPShareGoodAttr carries a goodId and tags;
 * and AMPShareZhiboAttr carries isLive, liveUrl and hostName.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public abstract class AMPShareAttr {
    static {
        ReportUtil.by(1378157161);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public static class AMPShareShopAttr extends AMPShareAttr {
        public String shopName;
        public String actUrl;

        public List<AMPShareShopGood> items;

        static {
            ReportUtil.by(-1332816739);
        }
    }

    public static class AMPShareShopGood {
        static {
            ReportUtil.by(-1332642967);
        }

        public AMPShareShopGood(String pic, String url, String price) {
            this.pic = pic;
            this.url = url;
            this.price = price;
        }
        public AMPShareShopGood() {}

        public String pic;
        public String url;
        public String price;
    }

    public static class AMPShareGoodAttr extends AMPShareAttr {
        public String goodId;
        public List<String> tags;

        static {
            ReportUtil.by(1134771940);
        }
    }

    public static class AMPShareZhiboAttr extends AMPShareAttr {
        public Boolean isLive;
        public String liveUrl;
        public String hostName;

        static {
            ReportUtil.by(475174595);
        }
    }

}
