/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.template): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.template;

public class TemplateLoader {
    public Object readModel2Async(Object p0) {
        return null;
    }
}
