/*
 * Callback passed to IDesktopService.registerTab to receive DeskTopEvent objects.
 */
package com.alibaba.icbu.alisupplier.api.desktop;

public interface OnDesktopEventListener {

    void onDeskTopEvent(DeskTopEvent event);

}
