/*
 * Answers Flutter method-channel calls for this plugin. onMethodCall claims only
 * "addWidgetDialog", which is answered with a null success value. It returns false for every other
 * method so the caller can route it elsewhere, and onActivityResult claims no activity results.
 */
package com.alibaba.android.darkportal.widget;

import android.content.Intent;

import com.alibaba.android.darkportal.DarkPortalPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class WidgetAccessPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

  private static final String PRODUCT_WIDGET_SINGLE = "ProductSingle";
  private static final String PRODUCT_WIDGET_LIST = "ProductList";
  private static final String WIDGET_NAME = "widgetName";

  public WidgetAccessPlugin(DarkPortalPlugin darkPortalPlugin) {
    super(darkPortalPlugin);
  }

  @Override
  public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    String methodName = methodCall.method;

    if (methodName.equals("addWidgetDialog")) {
      accessToProductWidget(methodCall, result);
      return true;
    }

    return false;
  }

  /**
   * Completes the channel call at once with null; the call's arguments are not read.
   */
  private void accessToProductWidget(MethodCall methodCall, MethodChannel.Result result) {
    result.success(null);
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }
}
