/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.ui.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.ui.common;

public class AlertDialogFragment {
    public static class Builder {
        private Object mMessage;
        private String mMessageString;

        public Object setMessageString(String p0) {
            this.mMessageString = p0;
            return null;
        }

        public Object setMessage(Object p0) {
            this.mMessage = p0;
            return null;
        }
    }
}
