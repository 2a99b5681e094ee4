/*
 * Holds no fields or methods, so an instance carries no data beyond its type.
 */
package android.alibaba.products.compare.sdk.pojo;

import java.io.Serializable;

public class ProductCompareDetail implements Serializable {
}
