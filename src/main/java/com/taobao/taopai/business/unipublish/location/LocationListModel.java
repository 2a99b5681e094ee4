/*
 * One page of location results plus the paging numbers returned with it.
 */
package com.taobao.taopai.business.unipublish.location;

import com.taobao.taopai.business.request.location.LocationInfo;

import java.io.Serializable;
import java.util.List;

public class LocationListModel implements Serializable {

    public List<LocationInfo> model;
    public int pageNo;
    /**
     * Compared against pageNo to tell whether another page exists.
     */
    public int maxPage;

}
