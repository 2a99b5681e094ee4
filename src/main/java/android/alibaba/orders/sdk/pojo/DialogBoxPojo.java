/*
 * A Serializable type that declares no fields or methods.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class DialogBoxPojo implements Serializable {
}
