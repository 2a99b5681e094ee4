/*
 * Value for one template line: a tip and a seconds count fixed at construction, and a content
 * string that can be replaced later.
 */
package com.taobao.taopai.business.icbutemplate.model;

public class ICBUTemplateItemModel {
    int mSecond;
    String mTip;
    String mContent;

    public ICBUTemplateItemModel(String tip, String content, int second) {
        mTip = tip;
        mContent = content;
        mSecond = second;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public int getSecond() {
        return mSecond;
    }
}
