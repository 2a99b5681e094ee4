// Stand-in for the A/B test SDK's data classes (com.valbevia.abtest.beans, not served by a registry): only the members the program uses, typed from its callers.
package com.valbevia.abtest.beans;

/** The outcome of a treatment query: code 0 with the hit group in body, or the shared FAILED. */
public class ExpFilterInfo {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;
    public static final ExpFilterInfo FAILED = new ExpFilterInfo(CODE_FAILED);

    public final int code;
    public Object body;

    public ExpFilterInfo(int code) {
        this.code = code;
    }
}
