/*
 * Bridges Flutter method calls on the "apm_uploader" channel to native APM and error reporting.
 * registerWith creates the channel, stores the Registrar in a static field and installs a handler.
 * onMethodCall picks a branch by method name, reads typed values from the argument map, passes
 * them to the matching ApmReport method and answers "Y". The error branch takes its Context from
 * the stored Registrar, so registerWith must run before any "sendFlutterError" call arrives.
 */
package com.taobao.apm_uploader;

import com.taobao.apm_uploader.apmreport.ApmReport;
import com.taobao.codetrack.sdk.util.ReportUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.util.Map;

/**
 * ApmUploaderPlugin
 */
public class ApmUploaderPlugin implements MethodCallHandler {

  /**
   * Shared by every handler instance; it is set only in registerWith and read only by the error
   * branch.
   */
  private static  PluginRegistry.Registrar registrar ;

  static {
    ReportUtil.by(-2028561102);
    ReportUtil.by(900401477);
  }

  /**
   * Plugin registration.
   */
  public static void registerWith(Registrar r) {
    final MethodChannel channel = new MethodChannel(r.messenger(), "apm_uploader");
    registrar = r;
    channel.setMethodCallHandler(new ApmUploaderPlugin());
  }

  @Override
  public void onMethodCall(MethodCall call, Result result) {
    if ("reportPageScroll".equals(call.method)) {
      Map<String, Object> args = (Map) call.arguments;
      String apmPageName = (String) args.get("pageName");
      String apmFps = (String) args.get("fps");
      // Casting the map value to int unboxes an Integer, so a missing key throws
      // NullPointerException and a Long or Double value throws ClassCastException; the same holds
      // for the other int and boolean reads.
      int slowTime = (int) args.get("slowTime");
      int scrollTime = (int) args.get("scrollTime");
      ApmReport.reportScroll(apmPageName, apmFps, slowTime, scrollTime);
      result.success("Y");
    } else if ("reportPageTime".equals(call.method)) {

      Map<String, Object> args = (Map) call.arguments;
      String pageName = (String) args.get("pageName");
      int pageCount = (int) args.get("pageCount");
      boolean isFirstLoaded = (boolean) args.get("isFirstPage");
      int interactionTime = (int) args.get("interactionTime");
      int firstFrameTime = (int) args.get("firstFrameTime");
      ApmReport.reportPageTime(pageName, pageCount, isFirstLoaded, interactionTime, firstFrameTime);
      result.success("Y");
    } else if (call.method.equals("sendFlutterError")) {
      Map<String, Object> args = (Map) call.arguments;
      String stackTrace = (String) args.get("stack");
      String pageName = (String) args.get("pageUrl");
      String message = (String) args.get("error");
      String bizType = (String) args.get("type");
      ApmReport.reportBizError(registrar.context(), message, pageName, stackTrace, bizType);
      result.success("Y");
    } else {
      // Any other method name is answered with notImplemented instead of a value.
      result.notImplemented();
    }
  }
}
