/*
 * A Serializable type with no fields or methods of its own.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class ProductList implements Serializable {
}
