/*
 * Refine-filter option whose identity is its id alone: name, value, count and selected never
 * affect equality or set membership.
 */
package android.alibaba.products.searcher.sdk.pojo;

import android.text.TextUtils;

import java.io.Serializable;

public class RefineProductFeature implements Serializable {

    public String name;
    public String value;
    public long count;
    public String id = "";
    public boolean selected = false; //用户当前是否选中

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof RefineProductFeature)) {
            return false;
        }
        return TextUtils.equals(id, ((RefineProductFeature)o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, consistent with TextUtils.equals treating two null ids as equal.
        return id == null ? 0 : id.hashCode();
    }
}
