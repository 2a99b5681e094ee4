// Stand-in for the outside library com.alibaba.feedback.bean (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.bean;

public class WhitePage {
    public WhitePage(String arg0) {}
    public WhitePage(String arg0, String arg1) {}
}
