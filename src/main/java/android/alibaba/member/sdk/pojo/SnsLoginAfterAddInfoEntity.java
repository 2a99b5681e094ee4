/*
 * Types the reply of snsLoginAfterAddInfo; the class declares no fields.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

public class SnsLoginAfterAddInfoEntity implements Serializable {
}
