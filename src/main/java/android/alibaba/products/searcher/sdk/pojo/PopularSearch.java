/*
 * Wraps a list of popular search strings; getData returns null when none were set.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class PopularSearch implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
