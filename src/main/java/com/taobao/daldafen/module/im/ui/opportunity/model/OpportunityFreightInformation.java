/*
 * One entry of OpportunityDetail.freightInformation, with contact, address, delivery method and
 * price, all kept as text.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

public class OpportunityFreightInformation {
    public String name;
    public String phoneNumber;
    public String address;
    public String freightId;
    public String expressMethod;
    public String currency;
    public String price;
    public String addressId;
}
