package com.alibaba.hermes.im.model;

/**
 * The private contact details of a business partner shown on the profile page, and whether each
 * kind of detail may be shown.
 */
public class PrivacyContent {

    public String email;

    public String tel;

    public String mobile;

    public String fax;

    public String zipcode;

    public String address;

    public boolean emailStatus;

    public boolean phoneNumberStatus;

    public boolean bvAddressStatus;
}
