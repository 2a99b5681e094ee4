/*
 * Routes bridge calls from one page to plugin instances by class name, creating and pooling one
 * instance per name from a static registry of classes. callApiPlugin finds the plugin method by
 * reflection: one String parameter when there is no callback, String plus CallbackContext when
 * there is one. It then invokes the method directly, or posts it as a message to the main thread
 * (annotated runOnUIThread) or to a shared background HandlerThread (void methods), where
 * handleMessage invokes it. After a call with a callback, that callback is cached under the
 * plugin's saved request code plus class name, so onActivityResult can route a later activity
 * result back through the plugin. Failures are returned as BridgeResult maps and, when a callback
 * exists, are also posted as NO_METHOD or EXCEPTION messages.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.exceptions.BridgeException;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiPluginManager implements Handler.Callback {
    protected static final String sTag = "ApiPluginManager";
    /**
     * One thread is started in the static initializer and shared by every manager in the process;
     * onDestroy does not quit it.
     */
    protected static HandlerThread sHandlerThread;
    protected IPageContext mContainer;
    protected Handler mHandler;
    protected Handler mThreadHandler;
    /* 插件池子集 */
    protected Map<String, ApiPlugin> pluginPool = new ConcurrentHashMap<>();
    /* 插件类集 */
    protected static Map<String, Class<? extends ApiPlugin>> pluginMap = new ConcurrentHashMap<>();
    /**
     * Holds at most 30 callbacks; once one is evicted, onActivityResult falls back to the callback
     * passed in, or does nothing if that is null.
     */
    protected LruCache<String, CallbackContext> callbackMap = new LruCache<>(30);

    static {
        sHandlerThread = new HandlerThread(sTag);
        sHandlerThread.start();
    }

    public ApiPluginManager(IPageContext container) {
        mContainer = container;
        // Both handlers use this object as callback, so the message type, not the thread, picks
        // what handleMessage does.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mThreadHandler = new Handler(sHandlerThread.getLooper(), this);
    }

    /**
     * The registry is static, so a registration applies to all managers; registering the same name
     * again replaces the class, but instances already in a pluginPool keep being used.
     */
    public static void registerApiPlugin(String className, Class<? extends ApiPlugin> plugin) {
        if(TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("className must not blank.");
        }

        if(null == plugin) {
            throw new IllegalArgumentException("clazz must not blank.");
        }

        pluginMap.put(className, plugin);
    }

    public static void unregisterApiPlugin(String className) {
        if(TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("className must not blank.");
        }

        // Only future creations are affected; pooled instances of this class remain reachable
        // through getApiPlugin.
        pluginMap.remove(className);
    }

    public ApiPlugin getApiPlugin(Context context, String className) throws BridgeException {
        if(TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("className must not blank.");
        }

        // Creation is lazy, once per manager and class name; null is returned when no class is
        // registered, and callers treat that as a missing method.
        ApiPlugin plugin = pluginPool.get(className);
        if(null == plugin) {
            Class<? extends ApiPlugin> clazz = pluginMap.get(className);
            if(null != clazz) {
                try {
                    // Needs an accessible no-argument constructor; any failure here, including one
                    // from initialize, is wrapped in BridgeException.
                    plugin = clazz.newInstance();
                    plugin.initialize(context, mContainer);
                    pluginPool.put(className, plugin);
                } catch (Exception  e) {
                    throw new BridgeException(e);
                }

            }
        }

        return plugin;
    }

    public Object callApiPlugin(Context context, RequestContext requestContext, CallbackContext callbackContext) {
        IWBCallMethodContext methodContext = new IWBCallMethodContext();
        methodContext.callbackContext = callbackContext;
        methodContext.requestContext = requestContext;

        Object res = null;
        try {
            res = afterCallMethod(context, requestContext, methodContext);
        } catch (Throwable t) {
            // Unwraps one level of cause, so for an InvocationTargetException the message reflects
            // the plugin's own exception.
            res = callException(methodContext, null != t.getCause() ? t.getCause():t);
        }

        return res;
    }

    /**
     * call runtime exception
     */
    public Object callException(IWBCallMethodContext methodContext, Throwable t) {
        // The error map is always returned synchronously; when a callback exists it also receives
        // fail on the main thread, with the throwable's toString carried in the Intent extra
        // "data".
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode(BridgeResult.FAIL);
        bridgeResult.setErrorMsg(t.getMessage());

        // async
        if(null != methodContext.callbackContext) {
            Intent intent = new Intent();
            intent.putExtra("data", t.toString());
            methodContext.data = intent;
            startCall(mHandler, EXCEPTION, methodContext);
        }

        return bridgeResult.getResult();
    }

    /**
     * call no method exception
     */
    public Object callNoMethod(IWBCallMethodContext methodContext) {
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode(BridgeResult.NO_METHOD);
        // For example, class "A" and method "b" give the message "A.b".
        bridgeResult.setErrorMsg(
                methodContext.requestContext.className + "." + methodContext.requestContext.methodName);

        // async
        if(null != methodContext.callbackContext) {
            startCall(mHandler, NO_METHOD, methodContext);
        }
        return bridgeResult.getResult();
    }

    /**
     * Methods without the annotation run off the main thread or on the caller's thread.
     */
    public boolean isRunInUIThread(Method method) {
        IWBPluginAnno anno = method.getAnnotation(IWBPluginAnno.class);
        if(null != anno) {
            return anno.runOnUIThread();
        }

        return false;
    }

    /**
     * Message types used as Message.what; CLOSE is posted by onDestroy with no method context.
     */
    public static final int CALL_EXECUTE = 0;
    public static final int CALL_WVEXECUTE = 1;
    public static final int NO_METHOD = 2;
    public static final int EXCEPTION = 3;
    public static final int NO_PERMISSION = 6;
    public static final int CLOSE = 7;

    protected Object afterCallMethod(Context context, RequestContext requestContext,
                                     IWBCallMethodContext methodContext) throws BridgeException {
        ApiPlugin plugin = getApiPlugin(context, requestContext.className);
        if(null == plugin) {
            return callNoMethod(methodContext);
        }

        methodContext.classinstance = plugin;
        try {
            Method method;
            // The expected signature depends only on whether a callback was supplied, so a plugin
            // must declare the matching overload or the call is reported as a missing method.
            if(null == methodContext.callbackContext) {
                method = plugin.getClass().getMethod(requestContext.methodName, new Class[]{String.class});
            }else {
                method = plugin.getClass().getMethod(requestContext.methodName,
                        new Class[]{String.class, CallbackContext.class});
            }
            // Annotated methods are posted to the main looper and the caller gets null; any result
            // reaches the page only through the callback.
            if(isRunInUIThread(method)) {
                startCall(mHandler, CALL_EXECUTE, methodContext);
                return null;
            }else {
                // Void methods run on the background thread and the caller gets null at once;
                // methods that return a value and are not UI-bound run synchronously on the
                // caller's thread so that value can be returned.
                if(TextUtils.equals("void", method.getReturnType().getSimpleName())) {
                    if(null != mThreadHandler) {
                        startCall(mThreadHandler, CALL_EXECUTE, methodContext);
                    }

                    return null;
                }
            }

            if(null == methodContext.callbackContext) {
                return method.invoke(plugin, new Object[]{requestContext.params});
            }else {
                Object result = method.invoke(plugin,
                        new Object[]{requestContext.params, methodContext.callbackContext});
                // Reads and resets the plugin's saved code. With code 1499 and class "A" the key
                // is "1499A"; with -1 the key is "A" alone, which replaces any earlier callback
                // stored for that class.
                int requestCode = plugin.getCacheRequestCode();
                if(requestCode != -1) {
                    callbackMap.put(requestCode+requestContext.className, methodContext.callbackContext);
                }else {
                    callbackMap.put(requestContext.className, methodContext.callbackContext);
                }
                return result;
            }
        } catch (NoSuchMethodException exception) {
            // Raised by getMethod when no overload with the expected parameters exists.
            exception.printStackTrace();
            return callNoMethod(methodContext);
        } catch (Exception  exception) {
            return callException(methodContext, null != exception.getCause() ?
                                                exception.getCause():exception);
        }
    }

    public void startCall(Handler handler, int type, IWBCallMethodContext methodContext) {
        // Messages come from the shared pool; the handler's looper decides which thread runs
        // handleMessage.
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = methodContext;
        handler.sendMessage(msg);

        StringBuilder builder = new StringBuilder();
        builder.append("startCall with type:").append(type);
        if(null != methodContext && null != methodContext.requestContext) {
            builder.append(" className:").append(methodContext.requestContext.className)
                    .append(" methodName:")
                    .append(methodContext.requestContext.methodName);
        }
    }

    /**
     * Routes an activity result to the plugin that started it. The cached callback is looked up
     * first by request code plus class name, then by class name alone, and is removed so it is
     * used once; a cached callback wins over the one passed in.
     */
    public void onActivityResult(Context context, IPageContext container, RequestContext requestContext,
                                 CallbackContext callbackContext, boolean useWV,
                                 int requestCode, int resultCode, Intent data) {
        if(TextUtils.isEmpty(requestContext.className)) {
            return;
        }
        CallbackContext cacheCallback = callbackMap.remove(requestCode+requestContext.className);
        if(null == cacheCallback) {
            cacheCallback = callbackMap.remove(requestContext.className);
        }

        if(null != cacheCallback) {
            callbackContext = cacheCallback;
        }

        if(null == callbackContext) {
            return;
        }

        IWBCallMethodContext methodContext = new IWBCallMethodContext();
        methodContext.callbackContext = callbackContext;
        methodContext.requestContext = requestContext;
        methodContext.requestCode = requestCode;
        methodContext.resultCode = resultCode;
        methodContext.data = data;

        try {
            ApiPlugin plugin = getApiPlugin(context, requestContext.className);
            if(null == plugin) {
                // The request's own useWV field, not the useWV argument, decides whether a missing
                // plugin is ignored silently.
                if(requestContext.useWV) {
                    return;
                }

                callNoMethod(methodContext);
            }else {
                methodContext.classinstance = plugin;
                // The useWV argument turns on recover mode, which makes ApiPlugin read the handler
                // from its static cache.
                callbackContext.setRecoverMode(useWV);
                plugin.onActivityResult(callbackContext, requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            // callbackContext is non-null here, so callException also posts an EXCEPTION message.
            callException(methodContext, null != e.getCause() ? e.getCause():e);
        }
    }

    public void onResume() {
        for(ApiPlugin plugin : pluginPool.values()) {
            plugin.onResume();
        }
    }

    public void onPause() {
        for(ApiPlugin plugin : pluginPool.values()) {
            plugin.onPause();
        }
    }

    public void onDestroy() {
        for(ApiPlugin plugin : pluginPool.values()) {
            plugin.onDestroy();
        }
        // Posts CLOSE with a null context; handleMessage returns true for it and does nothing
        // else.
        startCall(mThreadHandler, CLOSE, null);
    }

    @Override
    public boolean handleMessage(Message message) {
        IWBCallMethodContext methodContext = (IWBCallMethodContext) message.obj;
        StringBuilder builder = new StringBuilder();
        builder.append("handleMessage with type:").append(message.what);
        if(null != methodContext && null != methodContext.requestContext) {
            builder.append(" className:").append(methodContext.requestContext.className)
                    .append(" methodName:")
                    .append(methodContext.requestContext.methodName);
        }
        if(methodContext == null) {
            // Messages without a context count as handled only for CLOSE.
            return message.what == CLOSE;
        }

        RequestContext requestContext = methodContext.requestContext;
        CallbackContext callbackContext = methodContext.callbackContext;

        switch (message.what) {
            case CALL_EXECUTE:
                // The Method is looked up again because the context does not carry it; the
                // method's return value is discarded on this path.
                ApiPlugin plugin = (ApiPlugin) methodContext.classinstance;
                try {
                    if(null == callbackContext) {
                        Method method = plugin.getClass().getMethod(requestContext.methodName,
                                new Class[]{String.class});
                        method.invoke(plugin, new Object[]{requestContext.params});
                    }else {
                        Method method = plugin.getClass().getMethod(requestContext.methodName,
                                new Class[]{String.class, CallbackContext.class});
                        method.invoke(plugin, new Object[]{requestContext.params, callbackContext});

                        int requestCode = plugin.getCacheRequestCode();
                        if(requestCode != -1) {
                            callbackMap.put(requestCode+requestContext.className, callbackContext);
                        }else {
                            callbackMap.put(requestContext.className, callbackContext);
                        }
                    }
                } catch (NoSuchMethodException exception) {
                    exception.printStackTrace();
                    callNoMethod(methodContext);
                } catch (Exception  e) {
                    callException(methodContext, null != e.getCause() ?
                                                 e.getCause():e);
                }
                break;
            case CALL_WVEXECUTE:
                // handled by subclasses that support WindVane plugins
                break;
            case NO_METHOD : {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(BridgeResult.NO_METHOD);
                result.setErrorMsg("method name not found, className:" + requestContext.className + " methodName:" + requestContext.methodName);
                // callbackContext is non-null here because callNoMethod posts NO_METHOD only when
                // a callback exists.
                callbackContext.fail(result);
            }
            break;
            case EXCEPTION: {
                Intent intent = methodContext.data;
                // Set by callException from the throwable's toString; an empty value falls back to
                // "Exception".
                String data = intent.getStringExtra("data");
                if(TextUtils.isEmpty(data)) {
                    data = "Exception";
                }
                BridgeResult result = new BridgeResult();
                result.setErrorCode(BridgeResult.FAIL);
                result.setErrorMsg(data);
                callbackContext.fail(result);
            }
            break;
            case NO_PERMISSION: {
                BridgeResult result = new BridgeResult();
                result.setErrorCode(BridgeResult.NO_PERMISSION);
                callbackContext.fail(result);
            }
            break;
            default:
                // Unknown types are left unhandled, so the Handler's own handleMessage gets them.
                return false;
        }
        return true;
    }
}
