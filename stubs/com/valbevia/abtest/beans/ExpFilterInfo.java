// Stand-in for the outside library com.valbevia.abtest.beans (not served by a registry): only the members the program calls, written from its callers.
package com.valbevia.abtest.beans;

public class ExpFilterInfo {
    public static final String FAILED = "failed";
    public Object body;

    public ExpFilterInfo(int arg0) {}
}
