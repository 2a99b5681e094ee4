/*
 * Carries related search keywords together with an int position, both kept exactly as received.
 */
package android.alibaba.products.searcher.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class RelatedSearch implements Serializable {

    private static final long serialVersionUID = 1L;

    public int position;
    public ArrayList<String> keywords;

    public int getPosition() {
        return position;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }
}
