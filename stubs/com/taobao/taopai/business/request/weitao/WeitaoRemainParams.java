/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.weitao): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.weitao;

public class WeitaoRemainParams {
    public WeitaoRemainParams(String p0, String p1) {
    }
}
