// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

public class OnMtopListener {
    public void onRequestFail(String arg0) {}
    public void onRequestSuccess(String arg0) {}
}
