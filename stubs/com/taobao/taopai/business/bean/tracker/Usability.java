/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.bean.tracker): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.bean.tracker;

public class Usability {
    public Object action;
    public Object errorCode;
    public Object errorDesc;
    public Object result;
    public Object sErrorCode;
    public Object status;
    public Object time;
}
