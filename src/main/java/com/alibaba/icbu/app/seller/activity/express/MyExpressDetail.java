/*
 * Holds the query-detail reply as fastjson maps it: a summary plus a list of tracking events.
 * ExpressDetailActivity sorts the events by eventDate, ExpressTrackAdapter draws them, and the
 * share text uses the first one.
 */
package com.alibaba.icbu.app.seller.activity.express;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 快递物流详情
 */
public class MyExpressDetail implements Serializable {
    public String expressId;
    public MyExpressInfo summary;
    public ArrayList<MyExpressTracking> tracking;

    public static class MyExpressTracking implements Serializable {
        public String address;        //物流地址
        /**
         * The adapter passes this to Date.setTime, so it is read as milliseconds since the epoch.
         */
        public long eventDate;      //派送日期
        public String eventDesc;      //详细描述信息
        public boolean origin;          //是否是原始
        public String signed;         //签收
        public String status;        //签收状态说明

        @Override
        public String toString() {
            return "MyExpressTracking{" +
                    "address='" + address + '\'' +
                    ", eventDate=" + eventDate +
                    ", eventDesc='" + eventDesc + '\'' +
                    ", origin=" + origin +
                    ", signed='" + signed + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
