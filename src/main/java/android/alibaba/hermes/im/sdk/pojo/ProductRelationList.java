/*
 * A list of product relations, each keyed by a contact login id.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.util.List;

public class ProductRelationList {
    public List<ProductRelation> list;
}
