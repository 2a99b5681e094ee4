/*
 * Holds a parsed network reply. Under data sits an openStatus string and optional extras: banner
 * URLs, an open time and a description. Fastjson binds each field to its JSON key.
 */
package com.alibaba.icbu.alisupplier.aialert.ai.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.icbu.alisupplier.common.utils.network.IMtopData;

import java.util.ArrayList;

public class OpenStatusResult extends IMtopData {

    @JSONField(name = "data")
    public Data data;

    @Override
    public boolean isDataEmpty() {
        // Never reports empty, even when data is null.
        return false;
    }

    public static class Data {
        @JSONField(name="openStatus")
        public String openStatus;

        @JSONField(name="extend")
        public Extend extend;

        public static class Extend {

            @JSONField(name="bannerUrl")
            public ArrayList<String> bannerUrl;

            @JSONField(name="openTime")
            public Long openTime;

            @JSONField(name="desc")
            public String desc;
        }

    }
}
