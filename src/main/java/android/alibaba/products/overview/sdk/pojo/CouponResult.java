/*
 * A serializable type that declares no fields or methods of its own.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class CouponResult implements Serializable {
}
