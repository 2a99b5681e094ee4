/*
 * Empty and serializable without a fixed serialVersionUID, so Java computes one.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class CollectLoginInfoResult implements Serializable {
}
