/*
 * Receives timeline changes as a single float value.
 */
package com.taobao.taopai.business.record;

public interface ITemplateController {
    void onTimelineChanged(float p0);
}
