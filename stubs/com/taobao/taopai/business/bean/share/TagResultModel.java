/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.bean.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.bean.share;

public class TagResultModel {
    public boolean getGroups() {
        return false;
    }

    public static class GroupBean {
        public static class TagsBean {
            public String getName() {
                return null;
            }
        }
    }
}
