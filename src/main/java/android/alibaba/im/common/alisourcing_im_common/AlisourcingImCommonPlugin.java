/*
 * Flutter plugin that hands every call on the "alisourcing_im_common" channel to
 * TangoModuleManager and can invoke Dart methods back over the same channel. The manager is
 * initialised in the constructor, so both the old registerWith path and onAttachedToEngine have it
 * ready before the first call. A call with an empty method name, or one that runCall reports as
 * unhandled, is answered with notImplemented.
 */
package android.alibaba.im.common.alisourcing_im_common;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.inter.InvokeMethodHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

public class AlisourcingImCommonPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, InvokeMethodHandler {


    /**
     * Assigned only in onAttachedToEngine; an instance created by registerWith keeps it null.
     */
    MethodChannel mMethodChannel;

    public AlisourcingImCommonPlugin() {
        TangoModuleManager.getInstance().init();
    }

    // Registration for the old Android embedding; onAttachedToEngine covers the new one.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "alisourcing_im_common");
        channel.setMethodCallHandler(new AlisourcingImCommonPlugin());
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        //flutter 通信实现
        mMethodChannel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "alisourcing_im_common");
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (TextUtils.isEmpty(call.method)) {
            result.notImplemented();
            return;
        }

        // runCall returns false when nothing handled the call, and only then is notImplemented
        // sent.
        if (!TangoModuleManager.getInstance().runCall(call, result)) {
            result.notImplemented();
        }
    }

    @Override
    public void invokeFlutterMethod(String module, String method, Map<String, Object> args, MethodChannel.Result result) {
        // Before attachment, or on an instance from registerWith, the request is dropped and
        // result is never answered.
        if (mMethodChannel == null) {
            return;
        }
        // The module argument is not used; the method name alone selects the Dart handler.
        mMethodChannel.invokeMethod(method, args, result);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }
}
