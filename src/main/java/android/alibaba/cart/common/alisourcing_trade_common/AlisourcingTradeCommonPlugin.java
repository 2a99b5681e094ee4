package android.alibaba.cart.common.alisourcing_trade_common;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.inter.InvokeMethodHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * The Flutter channel "alisourcing_trade_common" of the trade pages. The native side calls Dart
 * through it; no native trade method is served to Dart, so calls from Dart are answered
 * notImplemented.
 */
public class AlisourcingTradeCommonPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, InvokeMethodHandler {

    private static final String CHANNEL_NAME = "alisourcing_trade_common";

    private MethodChannel mMethodChannel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        mMethodChannel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), CHANNEL_NAME);
        mMethodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.notImplemented();
    }

    /**
     * Dropped, without an answer, while no engine is attached.
     */
    @Override
    public void invokeFlutterMethod(String channelName, String methodName, Map<String, Object> arguments,
                                    MethodChannel.Result result) {
        if (mMethodChannel == null) {
            return;
        }
        mMethodChannel.invokeMethod(methodName, arguments, result);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        if (mMethodChannel != null) {
            mMethodChannel.setMethodCallHandler(null);
            mMethodChannel = null;
        }
    }
}
