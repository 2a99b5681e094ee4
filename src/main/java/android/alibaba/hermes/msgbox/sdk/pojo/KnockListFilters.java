/*
 * Wraps a list of KnockListFilterBean entries in a Serializable holder; the list is stored and
 * returned as given, possibly null.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class KnockListFilters implements Serializable {

    public List<KnockListFilterBean> knockListFilters;

    public List<KnockListFilterBean> getKnockListFilters() {
        return knockListFilters;
    }

    public void setKnockListFilters(List<KnockListFilterBean> knockListFilters) {
        this.knockListFilters = knockListFilters;
    }
}
