/*
 * Serializable pair of search keywords and a result count held in a long.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class Search2DetailAnalyticsData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String keywords;
    public long result_number;
}
