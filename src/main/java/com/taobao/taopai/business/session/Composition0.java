/*
 * Declares one callback that takes a project and an int, plus a Content annotation that is kept at
 * run time so it can be read by reflection.
 */
package com.taobao.taopai.business.session;

import com.taobao.taopai.business.project.Project;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Composition0 {
    void notifyContentChanged(Project project, int p1);
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Content {
    }
}
