/*
 * One link referenced from a registration privacy item's text.
 */
package com.ali.user.mobile.rpc.register.model;

public class PrivacyLinkDTO {
    public Integer linkOrder;
    public String linkUrl;

    public String name;
    public String url;

    public String title;
}
