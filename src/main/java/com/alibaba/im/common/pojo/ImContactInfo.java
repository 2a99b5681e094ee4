/*
 * Extends the member contact record with three boolean status flags and a bvAddress string.
 */
package com.alibaba.im.common.pojo;

import android.alibaba.member.sdk.pojo.ContactInfo;

public class ImContactInfo extends ContactInfo {
    public boolean emailStatus;
    public boolean bvAddressStatus;
    public boolean phoneNumberStatus;
    public String bvAddress;
}
