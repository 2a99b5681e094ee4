// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

public interface OnMtopListener {
    void onRequestFail(String arg0);
    void onRequestSuccess(String arg0);
}
