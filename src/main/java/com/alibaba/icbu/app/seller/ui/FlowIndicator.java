/*
 * Indicator fed by a ViewFlow's scroll and view-switch callbacks.
 */
package com.alibaba.icbu.app.seller.ui;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);

}
