// Stand-in for the outside library com.alibaba.feedback.interfaces (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback.interfaces;

import com.alibaba.feedback.bean.WhitePage;
import java.util.List;

public interface IFeedbackSwitch {
    boolean background();
    boolean enableScreenshot();
    boolean enableWeex();
    default List<WhitePage> screenshotWhiteList() {
        return null;
    }
}
