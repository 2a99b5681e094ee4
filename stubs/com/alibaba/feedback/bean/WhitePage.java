// Stand-in for the outside library com.alibaba.feedback.bean (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.bean;

/**
 * A page where the feedback entry may show: an activity's simple class name, and optionally a
 * text that the page's intent data must contain.
 */
public class WhitePage {
    public final String pageName;
    public final String dataKeyword;

    public WhitePage(String pageName) {
        this(pageName, null);
    }

    public WhitePage(String pageName, String dataKeyword) {
        this.pageName = pageName;
        this.dataKeyword = dataKeyword;
    }
}
