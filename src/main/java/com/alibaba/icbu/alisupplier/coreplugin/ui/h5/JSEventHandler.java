/*
 * Callback that receives a URL and an Intent to handle a page event.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.content.Intent;

public interface JSEventHandler {
  void handle(String url, Intent intent);
}
