/*
 * Turns an annotated API interface into a dynamic proxy whose handler, a BaseApiWorker, rebuilds
 * each call as a Request. The handler gathers the arguments and the address from annotations,
 * fills the address and may move it to another host, then adds default parameters. It runs the
 * build hook and hands the request, the return type and any signature to executeRequest. Signature
 * and default-parameter classes are instantiated anew on every call.
 */
package com.alibaba.intl.android.network.http;

import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.android.ocean.OceanSdk;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds, for an API interface, an object that sends each call the way the generated *_ApiWorker
 * classes do: the parameters named by _HTTP_PARAM, the address of _HTTP_URL (its placeholders
 * filled), the default parameters of _HTTP_URL_DEFAULT, the signature of _HTTP_URL_SIGNATURE, POST
 * unless the method carries _HTTP_GET. A method without an address fails with InvokeException
 * 1003 when it is called. An address on the open-API gateway goes to the host that the Ocean SDK,
 * the same gateway's client, was set up with. One proxy is kept per interface.
 */
public class ApiProxyFactory {

    /**
     * Prefix of the addresses that are moved to the host of the Ocean SDK's environment.
     */
    private static final String GATEWAY = "https://gateway.alibaba.com/";

    private static final Map<Class<?>, Object> sProxies = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getProxy(Class<T> apiInterface) {
        // Each interface gets one cached proxy, each with its own handler instance.
        Object proxy = sProxies.get(apiInterface);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(apiInterface.getClassLoader(), new Class<?>[]{apiInterface},
                    new ApiInvocationHandler());
            sProxies.put(apiInterface, proxy);
        }
        return (T) proxy;
    }

    private static class ApiInvocationHandler extends BaseApiWorker implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Calls to Object's own methods never reach the request path: equals is identity,
            // hashCode is the identity hash, and toString returns a fixed text.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return method.getDeclaringClass().getName() + "@proxy";
                }
            }
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> originalParams = new HashMap<>();
            HashMap<String, File> files = new HashMap<>();
            String url = null;
            _HTTP_URL methodUrl = method.getAnnotation(_HTTP_URL.class);
            if (methodUrl != null) {
                url = methodUrl.url();
            }
            Annotation[][] paramAnnotations = method.getParameterAnnotations();
            // A null args array, as for a method without parameters, skips the loop. Each
            // _HTTP_PARAM argument goes to parseParams under its annotated name. A non-null
            // argument marked _HTTP_URL replaces the method's address, and the last such argument
            // wins.
            for (int i = 0; args != null && i < args.length; i++) {
                for (Annotation annotation : paramAnnotations[i]) {
                    if (annotation instanceof _HTTP_PARAM) {
                        parseParams(((_HTTP_PARAM) annotation).value(), args[i], "none", params, originalParams, files);
                    } else if (annotation instanceof _HTTP_URL && args[i] != null) {
                        url = String.valueOf(args[i]);
                    }
                }
            }
            String resolvedUrl = null;
            if (url != null && url.length() > 0) {
                // Placeholders are filled from a copy, so whatever parseUrlByParams does to its
                // map leaves the sent parameters unchanged; default parameters, added later, are
                // not available for filling.
                resolvedUrl = parseUrlByParams(url, new HashMap<String, String>(params));
                // Example: with env E and a resolved address made of the gateway prefix followed
                // by a/b, the result is E/a/b; an env that already ends in a slash gets no second
                // one.
                if (resolvedUrl.startsWith(GATEWAY)) {
                    String env = OceanSdk.getOceanContext().getOceanEnv();
                    resolvedUrl = env + (env.endsWith("/") ? "" : "/") + resolvedUrl.substring(GATEWAY.length());
                }
            }
            // GET only when _HTTP_GET is present; every other method is POST.
            boolean isPost = method.getAnnotation(_HTTP_GET.class) == null;

            _HTTP_URL_DEFAULT defaults = method.getAnnotation(_HTTP_URL_DEFAULT.class);
            // A method-level _HTTP_URL_DEFAULT takes precedence over the one on the interface.
            if (defaults == null) {
                defaults = method.getDeclaringClass().getAnnotation(_HTTP_URL_DEFAULT.class);
            }
            if (defaults != null) {
                Map<String, String> defaultValues = defaultParams(defaults.using(), isPost);
                if (defaultValues != null) {
                    // putAll runs after the call's own parameters are in place, so a default with
                    // the same name replaces the caller's value.
                    params.putAll(defaultValues);
                }
            }

            Request request = new Request(resolvedUrl, isPost ? Request.METHOD_POST : Request.METHOD_GET);
            request.setParameters(params);
            request.setOriginalParameters(originalParams);
            request.setFiles(files);
            // A failing build hook is only printed, and the request is still sent.
            try {
                doOnRequestBuildSucceed(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return executeRequest(method.getReturnType(), signature(method), "", request);
        }

        private static InvokeSignature signature(Method method) throws InvokeException {
            _HTTP_URL_SIGNATURE signature = method.getAnnotation(_HTTP_URL_SIGNATURE.class);
            if (signature == null) {
                signature = method.getDeclaringClass().getAnnotation(_HTTP_URL_SIGNATURE.class);
            }
            // No annotation, or a using class that is not an InvokeSignature, means null is given
            // as the signature.
            if (signature == null || !InvokeSignature.class.isAssignableFrom(signature.using())) {
                return null;
            }
            try {
                // A new instance on every call, from the no-argument constructor; any reflective
                // failure becomes InvokeException -1 naming the class.
                return (InvokeSignature) signature.using().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new InvokeException(-1, "signature " + signature.using().getName(), e);
            }
        }

        @SuppressWarnings("unchecked")
        private static Map<String, String> defaultParams(Class<?> using, boolean isPost) throws InvokeException {
            try {
                Object provider = using.getDeclaredConstructor().newInstance();
                // The provider class needs a no-argument constructor and a public
                // getDefaultParamsValue(boolean), which receives isPost.
                Method values = using.getMethod("getDefaultParamsValue", boolean.class);
                return (Map<String, String>) values.invoke(provider, isPost);
            } catch (InvocationTargetException e) {
                throw new InvokeException(-1, "default params " + using.getName(), e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new InvokeException(-1, "default params " + using.getName(), e);
            }
        }
    }
}
