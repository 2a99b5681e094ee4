/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.template.mlt): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.template.mlt;

public class MLTDocumentElement {
    public Object mlt;

    public Object getRecordAttr() {
        return null;
    }

    public static class RecordAttr {
        public Object audio;
        public boolean filter;
        public Object paster;
        public Object rate;
        public Object ratio;

        public boolean getLensFacing() {
            return false;
        }

        public Object getSpeedLevel() {
            return null;
        }

        public Object countDownOpen() {
            return null;
        }
    }
}
