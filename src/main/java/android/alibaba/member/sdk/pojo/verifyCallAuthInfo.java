/*
 * Empty serializable class with no fields, accessors or fixed serialVersionUID.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class verifyCallAuthInfo implements Serializable {
}
