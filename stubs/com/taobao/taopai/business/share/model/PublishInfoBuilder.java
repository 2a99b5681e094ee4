/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.share.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.share.model;

public class PublishInfoBuilder {
    public Object initialize(Object p0) {
        return null;
    }
}
