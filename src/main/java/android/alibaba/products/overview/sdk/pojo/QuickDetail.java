/*
 * Serializable name-and-values entry: one name, a list of string values and a flag. Each is a
 * public field and also has a plain getter that returns it unchanged.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class QuickDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public ArrayList<String> value;
    public boolean hasSup;

    public String getName() {
        return name;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public boolean isHasSup() {
        return hasSup;
    }
}
