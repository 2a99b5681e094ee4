/*
 * Gives the feedback module a fixed project id and website id, with no per-scene project mapping.
 */
package com.daldafen.workbench.business.feedback;

import com.alibaba.feedback.interfaces.IFeedbackChannel;

import java.util.HashMap;

public class FeedbackChannel implements IFeedbackChannel {
    @Override
    public String projectId() {
        return "446";
    }

    @Override
    public String websiteId() {
        return "246";
    }

    @Override
    public HashMap<String, String> scene2ProjectMap() {
        return null;
    }
}
