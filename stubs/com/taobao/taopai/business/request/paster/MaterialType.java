/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.paster): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.paster;

public class MaterialType {
    public Long categoryId;
    public String name;
}
