/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.model.message): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.model.message;

public class TBLiveMessage {
    public static class EndEditItemMsg {
        public Object status;
    }

    public static class ShareGoodsListMsg {
    }
}
