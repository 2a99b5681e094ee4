/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.qianniu.request): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.qianniu.request;

public class AddVideoParams {
    public String description;
    public String fileId;
    public long groupId;
    public String title;
}
