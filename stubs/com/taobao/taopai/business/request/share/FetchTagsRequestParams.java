/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.share): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.share;

public class FetchTagsRequestParams {
    public FetchTagsRequestParams(String p0, String p1, TagJson p2, String p3) {
    }

    public static class TagJson {
        public Object urlParams;

        public TagJson(String p0) {
        }
    }
}
