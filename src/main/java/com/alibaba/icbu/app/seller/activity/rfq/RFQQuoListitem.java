/*
 * Holds the display strings for one RFQ quote row, all as plain get/set fields that
 * RFQQuoListAdapter reads when binding a row.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

public class RFQQuoListitem {
    private String quo_company;
    private String quo_bs_type;
    private String quo_location;
    private String quo_time_quoted;
    private String quo_reaction;

    public String getQuo_company() {
        return quo_company;
    }

    public void setQuo_company(String quo_company) {
        this.quo_company = quo_company;
    }

    public String getQuo_bs_type() {
        return quo_bs_type;
    }

    public void setQuo_bs_type(String quo_bs_type) {
        this.quo_bs_type = quo_bs_type;
    }

    public String getQuo_location() {
        return quo_location;
    }

    public void setQuo_location(String quo_location) {
        this.quo_location = quo_location;
    }

    public String getQuo_time_quoted() {
        return quo_time_quoted;
    }

    public void setQuo_time_quoted(String quo_time_quoted) {
        this.quo_time_quoted = quo_time_quoted;
    }

    public String getQuo_reaction() {
        return quo_reaction;
    }

    public void setQuo_reaction(String quo_reaction) {
        this.quo_reaction = quo_reaction;
    }

    public String getQuo_years() {
        return quo_years;
    }

    public void setQuo_years(String quo_years) {
        this.quo_years = quo_years;
    }

    /**
     * Kept as a string even though it is numeric; the adapter parses it with Integer.parseInt when
     * drawing the membership badge.
     */
    private String quo_years;
}
