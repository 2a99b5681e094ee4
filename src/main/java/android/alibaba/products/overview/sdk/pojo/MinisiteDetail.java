/*
 * Empty serializable type; it declares no fields and carries no data.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class MinisiteDetail implements Serializable {
}
