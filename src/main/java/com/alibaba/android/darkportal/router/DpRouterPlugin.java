/*
 * Bridges Flutter navigation on channel "asc_flutter_container" to the native Router. "routerJump"
 * opens a page by URL, optionally for result, and "finish" closes the hosting activity after
 * optionally setting its result. For jumps that await a result, a request code is generated and
 * mapped to its Dart reply in jumpPageForResult. onActivityResult removes the entry for the
 * arriving code and answers with a JSON-serialized FlutterRouterResponse. Home URLs skip
 * RouterInterceptor and carry a "restart" flag; other URLs are first offered to the interceptor,
 * which may consume them.
 */
package com.alibaba.android.darkportal.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.darnassus.before.RouterInterceptor;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterViewContainer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DpRouterPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    public static final String CHANNEL_NAME = "asc_flutter_container";

    /**
     * Lets the hosting activity run its own steps just before finish() closes it.
     */
    public interface IRouterHost {
        void beforeFinish();
    }

    private static final String TAG = "DpRouterPlugin";

    public DpRouterPlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    /**
     * Maps each generated request code to the Dart reply waiting on that page. Entries are removed
     * when answered in onActivityResult.
     */
    private Map<Integer, MethodChannel.Result> jumpPageForResult = new HashMap<>();

    private void finish(MethodCall methodCall, MethodChannel.Result result) {

        final Activity activity = getActivity();

        if (activity != null && methodCall.arguments instanceof HashMap) {
            HashMap<String, Object> arguments = (HashMap) methodCall.arguments;

            // A result is set only when "success" is exactly Boolean true. Otherwise the activity
            // finishes with no result set here.
            if (arguments.get("success") instanceof Boolean
                    && (Boolean) arguments.get("success")) {

                if (arguments.get("result") instanceof HashMap) {
                    HashMap<String, Object> resultMap = (HashMap<String, Object>) arguments.get("result");
                    Intent intent = new Intent();
                    // Only Integer, Double, Float, Boolean, Long and String values become extras;
                    // lists, maps and nulls are dropped. For example, {"id": 3, "tags": [..]}
                    // yields only the "id" extra.
                    for (Map.Entry<String, Object> entry : resultMap.entrySet()) {
                        Object value = entry.getValue();
                        if (value instanceof Integer) {
                            intent.putExtra(entry.getKey(), (Integer)value);
                        } else if (value instanceof Double) {
                            intent.putExtra(entry.getKey(), (Double)value);
                        } else if (value instanceof Float) {
                            intent.putExtra(entry.getKey(), (Float)value);
                        } else if (value instanceof Boolean) {
                            intent.putExtra(entry.getKey(), (Boolean)value);
                        } else if (value instanceof Long) {
                            intent.putExtra(entry.getKey(), (Long)value);
                        } else if (value instanceof String) {
                            intent.putExtra(entry.getKey(), (String)value);
                        }
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                }
                else {
                    activity.setResult(Activity.RESULT_OK);
                }
            }
        }

        if (activity != null) {
            // An activity that is already finishing is left alone, so beforeFinish is not
            // triggered for it again.
            if (!activity.isFinishing()) {
                if (activity instanceof IRouterHost) {
                    ((IRouterHost) activity).beforeFinish();
                }
                activity.finish();
            }
        }

        //没有返回也要给Flutter一个结果，防止一直阻塞
        result.success(true);
    }

    private void routerJump(MethodCall methodCall, MethodChannel.Result result) {

        final Activity activity = getActivity();

        Context context = activity;

        String jumpUrl = null;

        //是否会出现结果
        boolean hasResult = true;

        //打开的目标页面是否清除栈顶
        boolean clearTop = false;

        // The argument is either a bare URL string, which keeps hasResult true and clearTop false,
        // or a map with "url" and optional "hasResult"/"clearTop" entries.
        if (methodCall.arguments instanceof String) {
            jumpUrl = (String) methodCall.arguments;
        } else if (methodCall.arguments instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> arguments = (Map<String, Object>) methodCall.arguments;

            jumpUrl = (String) arguments.get("url");

            if(arguments.containsKey("hasResult")) {
                Object strHasResult = arguments.get("hasResult");
                // Only the String "1" enables the flag. A Boolean true or the number 1 counts as
                // false, and a present key with any other value turns hasResult off.
                hasResult = strHasResult != null && "1".equals(strHasResult);
            }

            if(arguments.containsKey("clearTop")) {
                Object strClearTop = arguments.get("clearTop");
                clearTop = strClearTop != null && "1".equals(strClearTop);
            }
        }

        try {
            Bundle argumentsRouter = null;

            //重启首页
            if (jumpUrl != null && jumpUrl.startsWith("enalibaba://sc-home")) {
                argumentsRouter = new Bundle();
                argumentsRouter.putBoolean("restart", true);
            } else  {
                RouterInterceptor.Interceptor interceptor = RouterInterceptor.getInterceptor();

                // Falls back from the activity captured above to a fresh getActivity(), then to
                // getContext(), so the interceptor gets a context even with no activity attached.
                Context contextNow = context == null ?
                        ( getActivity() != null ? getActivity() :  getContext() ) : context;

                // A true return means the interceptor took over the navigation, so Dart gets null
                // and no page is opened here. argumentsRouter is still null on this branch.
                if (interceptor != null && interceptor.interceptor(contextNow, jumpUrl, argumentsRouter, hasResult)) {
                    result.success(null);
                    return;
                }
            }

            if (hasResult) {
                if (context != null) {
                    // The index falls between 0 and 65534 and serves both as the request code and
                    // as the key in jumpPageForResult.
                    Random random = new Random(System.currentTimeMillis());
                    int index = random.nextInt(65535);

                    jumpPageForResult.put(index, result);

                    FlutterViewContainer flutterViewContainer = FlutterBoost.instance().getTopContainer();
                    ActionContext actionContext;
                    // When FlutterBoost's top container is a Fragment, the jump starts from that
                    // Fragment; otherwise it starts from the activity.
                    if (flutterViewContainer instanceof Fragment) {
                        actionContext = new ActionContext((Fragment)flutterViewContainer, jumpUrl, argumentsRouter, index, null);
                    }
                    else {
                        actionContext = new ActionContext(activity, jumpUrl, argumentsRouter, index, null);
                    }

                    if (clearTop) {
                        actionContext.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                    Router.getInstance().getRouteApi().jumpPageForResult(actionContext);
                } else {
                    // A jump that awaits a result needs an activity, so without one Dart receives
                    // a "router" error.
                    result.error("router", "no activity attached", null);
                }
            } else {
                // Uses request code 0 and falls back to getContext() when no activity is attached.
                ActionContext actionContext = new ActionContext(context == null ? getContext() : context, jumpUrl, argumentsRouter, 0, null);

                if (clearTop) {
                    actionContext.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                Router.getInstance().getRouteApi().jumpPage(actionContext);

            }
        }
        catch (Exception e) {
            result.error("router", e.getMessage(), null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // remove both looks up and discards the pending reply, so a repeated result for the same
        // code is ignored.
        MethodChannel.Result methodResult = jumpPageForResult.remove(requestCode);
        if (methodResult != null) {

            FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);

            try {

                Bundle bundle = data == null ? null : data.getExtras();

                // success becomes true only for RESULT_OK with extras that lack an
                // "ActivityResult" key. Otherwise the response keeps what getFlutterRouterResponse
                // built.
                if ((bundle != null && !bundle.containsKey("ActivityResult")) && resultCode == Activity.RESULT_OK) {
                    response.success = true;
                }

                // DisableCircularReferenceDetect makes fastjson write repeated objects in full
                // rather than as "$ref" references.
                methodResult.success(JSON.toJSONString(response, SerializerFeature.DisableCircularReferenceDetect));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;

    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("routerJump")) {
            routerJump(methodCall, result);
            return true;
        } else if (methodCall.method.equals("finish")) {
             finish(methodCall, result);
        }
        return false;
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }
}
