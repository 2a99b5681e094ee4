/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.draft): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.draft;

public class DraftService {
    public static void runDeleteDraft(Object p0, String p1) {
    }
}
