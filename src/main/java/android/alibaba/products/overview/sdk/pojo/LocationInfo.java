/*
 * Serializable pair of an info text and a GeoCode list, both null until set.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String info;
    public ArrayList<GeoCode> geocodes;
}
