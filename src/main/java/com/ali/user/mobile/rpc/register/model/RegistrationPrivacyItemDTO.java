/*
 * Describes one privacy agreement item on the registration page: its text template with links, its
 * ordering, and the flags for checkbox display and whether agreement is mandatory.
 */
package com.ali.user.mobile.rpc.register.model;

import java.util.List;

public class RegistrationPrivacyItemDTO {
    public String textTemplate;
    public List<PrivacyLinkDTO> links;
    public Integer sortOrder;
    public String id;
    public Boolean marketing;
    public Boolean mustAgree;
    public Boolean required;
    public Boolean showCheckbox;
    public Boolean defaultChecked;

    /**
     * 以 mustAgree 为主；若缺省用 required；均无则默认必同意。
     */
    public static boolean isMustAgreeForRegister(RegistrationPrivacyItemDTO item) {
        if (item == null) {
            return true;
        }
        // A null item, or one with both flags unset, counts as mandatory; mustAgree=false wins
        // even when required=true.
        if (item.mustAgree != null) {
            return item.mustAgree;
        }
        if (item.required != null) {
            return item.required;
        }
        return true;
    }
}
