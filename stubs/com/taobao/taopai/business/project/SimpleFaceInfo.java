/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.project): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.project;

public class SimpleFaceInfo {
    public String name;
    public String templateID;
}
