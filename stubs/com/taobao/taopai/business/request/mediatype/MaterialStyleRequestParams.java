/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.mediatype): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.mediatype;

public class MaterialStyleRequestParams {
    public MaterialStyleRequestParams(int p0, String p1, int p2) {
    }
}
