/*
 * Connects a hybrid container's named method calls to the dynamic feature manager, so a page can
 * ask whether a feature module is installed or install one in blocking mode. onMethodCall routes
 * "isDynamicFeatureInstalled" and "dynamicInstall" by name. An install call checks the context,
 * reads "module" and "isMainThreadCallback" from params, registers a DefaultDynamicFeatureCallback
 * on the activity, and then submits a block request. When the container later invokes that
 * callback with the loading page's result, the callback maps the result code to "cancel",
 * "success" or "failed" and reports it. The static dynamicInstallForNative runs the same install
 * for native callers, who get plain strings back.
 */
package android.alibaba.support.hybird.dynamicfeature;

import android.alibaba.support.dynamicfeature.DynamicFeatureLoadingActivity;
import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.alibaba.support.dynamicfeature.DynamicFeatureRequest;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.alibaba.android.intl.hybrid.interfaces.IDynamicFeatureLoadingCallback;
import com.alibaba.android.intl.hybrid.interfaces.IDynamicFeatureLoadingContainer;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class DynamicFeatureModulePlugin extends BaseModulePlugin {
  public static final String TAG = "DynamicFeatureModulePlugin";

  public DynamicFeatureModulePlugin() {}

  /**
   * Native twin of dynamicInstall: same checks in the same order and the same request, but every
   * failure and the final outcome reach nativeResultCallback as a string, e.g. "dynamicInstall
   * fail: the module name is empty".
   */
  @SuppressWarnings("unused")
  public static void dynamicInstallForNative(
      final Context activity,
      JSONObject params,
      final NativeBlockInstallCallback nativeResultCallback) {
    try {
      IDynamicFeatureLoadingContainer dynamicFeatureLoadingContainer =
          getDynamicFeatureLoadingContainer(activity);

      if (dynamicFeatureLoadingContainer == null) {
        nativeResultCallback.result(
            "dynamicInstall fail: the activity container did not implement IDynamicFeatureLoadingContainer");
        return;
      }

      // Only the exact string "true" (the default when the key is absent) later posts the result
      // to the main looper; "false", "TRUE" or null deliver it on whatever thread calls
      // callback(). The key is taken out of the caller's params object.
      String isMainThreadCallback = "true";
      if (params != null
          && params.containsKey("isMainThreadCallback")) {
        isMainThreadCallback =
            params.getString("isMainThreadCallback");
        params.remove("isMainThreadCallback");
      }
      String module = "";
      if (params != null && params.containsKey("module")) {
        module = params.getString("module");
      }
      // A null, missing or "" module fails here, before any callback is registered or request
      // sent.
      if (TextUtils.isEmpty(module)) {
        nativeResultCallback.result("dynamicInstall fail: the module name is empty");
        return;
      }
      LogUtil.i(TAG, "dynamicInstall start");

      ComponentActivity componentActivity = null;
      if (activity instanceof ComponentActivity) {
        componentActivity = (ComponentActivity) activity;
      }

      // The ComponentActivity reference is only a gate; the request below casts the same context
      // to Activity.
      if (componentActivity == null) {
        nativeResultCallback.result("dynamicInstall fail: the activity must extend ComponentActivity");
        return;
      }

      // Registered before the request is sent so it is already in place when the blocking install
      // reports back through the container.
      dynamicFeatureLoadingContainer.setDynamicFeatureLoadingCallback(
          new DefaultDynamicFeatureCallback(nativeResultCallback, isMainThreadCallback));

      // BLOCK_REQUEST with the ON_ACTIVITY_RESULT finish type: the outcome arrives asynchronously
      // as a request/result code pair that DefaultDynamicFeatureCallback.callback() filters.
      DynamicFeatureManager.getInstance()
          .request(
              DynamicFeatureRequest.newBuilder()
                  .addRequestModuleName(module)
                  .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.BLOCK_REQUEST)
                  .setCurrentActivity((Activity) activity)
                  .setBlockInstallFinishType(DynamicFeatureLoadingActivity.FinishType.ON_ACTIVITY_RESULT.getValue())
                  .build());
    } catch (Exception e) {
      // Any exception, including one thrown by the request itself, becomes "dynamicInstall fail:"
      // plus the exception text; the callback may already be registered by then.
      nativeResultCallback.result("dynamicInstall fail:" + e.toString());
    }
  }

  /**
   * Returns the context itself cast to the container interface, or null when it does not implement
   * it; no wrapped context is unwrapped.
   */
  private static IDynamicFeatureLoadingContainer getDynamicFeatureLoadingContainer(
      final Context activity) {
    IDynamicFeatureLoadingContainer dynamicFeatureLoadingContainer = null;
    if (activity instanceof IDynamicFeatureLoadingContainer) {
      dynamicFeatureLoadingContainer = (IDynamicFeatureLoadingContainer) activity;
    }
    return dynamicFeatureLoadingContainer;
  }

  /**
   * With a null resultCallback the failure is dropped without logging, because the log comes after
   * the send.
   */
  private void sendResultFail(String failMessage, ResultCallback resultCallback) {
    if (resultCallback == null) {
      return;
    }
    resultCallback.sendResult(Result.setResultFail(failMessage));
    LogUtil.i(TAG, failMessage);
  }

  /**
   * Hybrid entry point: failures return at once as fail Results through sendResultFail; success
   * arrives later through the registered DefaultDynamicFeatureCallback.
   */
  public void dynamicInstall(
      final Context activity, JSONObject params, final ResultCallback resultCallback) {
    try {
      IDynamicFeatureLoadingContainer dynamicFeatureLoadingContainer =
          getDynamicFeatureLoadingContainer(activity);

      if (dynamicFeatureLoadingContainer == null) {
        sendResultFail(
            "dynamicInstall fail: the activity container did not implement IDynamicFeatureLoadingContainer",
            resultCallback);
        return;
      }

      String isMainThreadCallback = "true";
      if (params != null
          && params.containsKey("isMainThreadCallback")) {
        isMainThreadCallback =
            params.getString("isMainThreadCallback");
        params.remove("isMainThreadCallback");
      }
      String module = "";
      if (params != null && params.containsKey("module")) {
        module = params.getString("module");
      }
      if (TextUtils.isEmpty(module)) {
        sendResultFail("dynamicInstall fail: the module name is empty", resultCallback);
        return;
      }
      LogUtil.i(TAG, "dynamicInstall start");

      ComponentActivity componentActivity = null;
      if (activity instanceof ComponentActivity) {
        componentActivity = (ComponentActivity) activity;
      }

      if (componentActivity == null) {
        sendResultFail(
            "dynamicInstall fail: the activity must extend ComponentActivity", resultCallback);
        return;
      }

      dynamicFeatureLoadingContainer.setDynamicFeatureLoadingCallback(
          new DefaultDynamicFeatureCallback(resultCallback, isMainThreadCallback));

      DynamicFeatureManager.getInstance()
          .request(
              DynamicFeatureRequest.newBuilder()
                  .addRequestModuleName(module)
                  .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.BLOCK_REQUEST)
                  .setCurrentActivity((Activity) activity)
                  .setBlockInstallFinishType(DynamicFeatureLoadingActivity.FinishType.ON_ACTIVITY_RESULT.getValue())
                  .build());
    } catch (Exception e) {
      sendResultFail("dynamicInstall fail:" + e.toString(), resultCallback);
    }
  }

  /**
   * Answers synchronously with a success Result holding {"result": true|false}; an empty or
   * missing module sends the fail message "module name is empty".
   */
  public void isDynamicFeatureInstalled(
      final Context activity, JSONObject params, final ResultCallback resultCallback) {
    try {
      String module = "";
      if (params != null && params.containsKey("module")) {
        module = params.getString("module");
      }
      if (TextUtils.isEmpty(module)) {
        sendResultFail("module name is empty", resultCallback);
        return;
      }
      boolean isDynamicFeatureInstalled =
          DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(module);
      JSONObject resultJsonObject = new JSONObject();
      resultJsonObject.put("result", isDynamicFeatureInstalled);
      resultCallback.sendResult(Result.setResultSuccess(resultJsonObject));
    } catch (Exception e) {
      sendResultFail("isDynamicFeatureInstalled fail:" + e.toString(), resultCallback);
    }
  }

  /**
   * The synchronous form always returns null, so this plugin serves only the callback form below.
   */
  @Override
  public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
    return null;
  }

  /**
   * Routes by exact method name; true means handled, with the result sent through resultCallback
   * now or later, and false for any other name.
   */
  @Override
  public boolean onMethodCall(
      Context context, String s, JSONObject jsonObject, ResultCallback resultCallback) {
    if (s.equals("isDynamicFeatureInstalled")) {
      isDynamicFeatureInstalled(context, jsonObject, resultCallback);
      return true;
    } else if (s.equals("dynamicInstall")) {
      dynamicInstall(context, jsonObject, resultCallback);
      return true;
    }
    return false;
  }

  @Override
  public String getRegisterPluginToken() {
    return "MCdT0kWnFPE+iCDzHXpCpHC18xlVPA0S0geR3/TsGWI=";
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Holds one of two callback kinds, chosen by the constructor, and isNativeCallback selects which
   * one receives the result.
   */
  public static class DefaultDynamicFeatureCallback implements IDynamicFeatureLoadingCallback {

    String isMainThreadCallback;

    private ResultCallback resultCallback;
    private boolean isNativeCallback;
    private NativeBlockInstallCallback nativeResultCallback;

    public DefaultDynamicFeatureCallback(
        ResultCallback resultCallback, String isMainThreadCallback) {
      this.resultCallback = resultCallback;
      this.isMainThreadCallback = isMainThreadCallback;
      this.isNativeCallback = false;
    }

    public DefaultDynamicFeatureCallback(
        NativeBlockInstallCallback resultCallback, String isMainThreadCallback) {
      this.nativeResultCallback = resultCallback;
      this.isMainThreadCallback = isMainThreadCallback;
      this.isNativeCallback = true;
    }

    /**
     * Claims only the loading page's request code and returns true for it; any other code returns
     * false so other result handlers can take it. The result code is resolved now or posted to the
     * main thread according to isMainThreadCallback.
     */
    @Override
    public boolean callback(int requestCode, int resultCode, Intent data) {
      // 4105 is the request code used by the dynamic feature loading page
      if (requestCode == 4105) {
        if ("true".equals(this.isMainThreadCallback)) {
          new Handler(Looper.getMainLooper()).post(() -> resolveDynamicFeatureResult(resultCode));
        } else {
          resolveDynamicFeatureResult(resultCode);
        }
        return true;
      }
      return false;
    }

    /**
     * RESULT_CANCELED (0) gives "cancel", RESULT_OK (-1) gives "success", and any other code, e.g.
     * 1, gives "failed". Native callers get the bare string; hybrid callers get a success Result
     * carrying {"result": "..."} even for "cancel" or "failed".
     */
    private void resolveDynamicFeatureResult(int resultCode) {
      JSONObject resultJosnObject = new JSONObject();
      String resultStr = "";
      switch (resultCode) {
        case Activity.RESULT_CANCELED:
          resultStr = "cancel";
          break;
        case Activity.RESULT_OK:
          resultStr = "success";
          break;
        default:
          resultStr = "failed";
          break;
      }
      try {
        resultJosnObject.put("result", resultStr);
        if (this.isNativeCallback) {
          if (nativeResultCallback != null) nativeResultCallback.result(resultStr);
        } else {
          if (resultCallback != null)
            resultCallback.sendResult(Result.setResultSuccess(resultJosnObject));
        }
        LogUtil.i(TAG, "DynamicFeature install result:" + resultJosnObject.toString());
      } catch (Exception e) {
        String errorStr = "DynamicFeature install result error:" + e.toString();
        LogUtil.i(TAG, errorStr);
        if (this.isNativeCallback) {
          if (nativeResultCallback != null) nativeResultCallback.result(errorStr);
        } else {
          if (resultCallback != null) resultCallback.sendResult(Result.setResultFail(errorStr));
        }
      }
    }
  }

  /**
   * Receives either an early "dynamicInstall fail..." message, one of "cancel", "success" or
   * "failed", or a delivery error string.
   */
  public interface NativeBlockInstallCallback {
    void result(String result);
  }
}
