/*
 * Lets a host open a selector for a radio-box component's edit view.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

public interface RadioBoxCallback {
    void startRadioBoxSelector(RadioBoxComponent radioBox, ComponentView view);
}
