/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.paster): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.paster;

public class MaterialContent {
    public String downloadUrl;
    public String itemId;
    public String itemMainUrl;
    public String itemName;
}
