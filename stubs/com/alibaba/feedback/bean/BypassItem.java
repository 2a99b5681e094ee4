// Stand-in for the outside library com.alibaba.feedback.bean (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.bean;

public class BypassItem {
    public Object desc;
    public Object iconUrl;
    public Object id;
    public Object name;
}
