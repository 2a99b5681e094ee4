/*
 * Serializable holder for a list of info channel URL entries.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * sdk info channel
 */
public class InforChannelData implements Serializable{
    public ArrayList<InforUrlData> urlList;
}
