/*
 * Stand-in for the Ariver mini-program resources (com.alibaba.ariver.resource.api.models): the
 * description of a mini-program, written from what its callers use.
 */
package com.alibaba.ariver.resource.api.models;

public class AppInfoModel {
    private String name;
    private String logo;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
