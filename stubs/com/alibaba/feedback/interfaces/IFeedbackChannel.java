// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import java.util.HashMap;

public interface IFeedbackChannel {
    String projectId();
    HashMap<String, String> scene2ProjectMap();
    default String websiteId() {
        return null;
    }
}
