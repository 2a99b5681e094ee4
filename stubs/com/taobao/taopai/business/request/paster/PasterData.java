/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.paster): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.paster;

public class PasterData {
    public Object items;

    public static PasterData newInstance(PasterType p0, Object p1) {
        return null;
    }

    public static PasterData newInstance(Object p0) {
        return null;
    }
}
