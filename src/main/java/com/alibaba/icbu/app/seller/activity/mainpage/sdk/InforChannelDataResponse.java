/*
 * Holds the result of the information channel request: the server response carries an entity whose
 * single field is a list of URL data items. Both the outer and inner classes implement
 * Serializable, so instances can be serialized.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.InforUrlData;

import java.io.Serializable;
import java.util.ArrayList;

public class InforChannelDataResponse extends BaseOceanHttpResponse implements Serializable {
    private InforChannelDataEntity entity;

    public InforChannelDataEntity getEntity() {
        return entity;
    }

    public void setEntity(InforChannelDataEntity entity) {
        this.entity = entity;
    }

    public class InforChannelDataEntity implements Serializable {
        private ArrayList<InforUrlData> urlList;

        public ArrayList<InforUrlData> getUrlList() {
            return urlList;
        }

        public void setUrlList(ArrayList<InforUrlData> urlList) {
            this.urlList = urlList;
        }
    }

}
