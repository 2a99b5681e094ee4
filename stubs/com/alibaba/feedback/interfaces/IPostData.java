// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

public interface IPostData {
    void mtop(String arg0, OnMtopListener arg1);
}
