/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.kfc): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.kfc;

import java.util.ArrayList;

public class KfcRequestParams {
    public KfcRequestParams(String p0, ArrayList<String> p1) {
    }
}
