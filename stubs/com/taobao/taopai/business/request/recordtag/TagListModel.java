/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.request.recordtag): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.request.recordtag;

import java.util.ArrayList;

public class TagListModel {
    public ArrayList<TagInfo> result;
}
