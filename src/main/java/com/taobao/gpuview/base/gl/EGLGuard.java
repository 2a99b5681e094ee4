/*
 * Optionally wraps an EGL implementation in a dynamic proxy that passes each call name to Log.v
 * and normalizes what it throws. installGuard makes the choice. With Configs.IS_EGL_DEBUG false it
 * returns the object itself, cast to EGL10. Otherwise it builds a proxy over the interfaces of the
 * class and its superclasses, with an EGLGuard as handler. invoke forwards each call to the
 * wrapped object and uses isMethodDeclaredThrowable to decide whether an exception is rethrown as
 * is or wrapped in RuntimeException.
 */
package com.taobao.gpuview.base.gl;

import android.text.TextUtils;

import com.taobao.gpuview.Configs;
import com.taobao.gpuview.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;

/**
 * Invocation handler that forwards EGL calls and rethrows exceptions the
 * called method does not declare as runtime exceptions.
 */
@SuppressWarnings("unused")
public final class EGLGuard implements InvocationHandler {
    private static final String TAG = "EGLGuard";
    private final EGL10 mEgl;
    private final String mEglClassName;

    private EGLGuard(EGL egl) {
        mEgl = (EGL10) egl;
        mEglClassName = egl.getClass().getName();
    }

    /**
     * Gathers the interfaces declared directly by the class, then those of each superclass going
     * up, and skips repeats because Proxy.newProxyInstance rejects a repeated interface.
     * Interfaces reachable only through other interfaces are not added separately.
     */
    private static Class<?>[] getAllInterfaces(Class clazz) {
        final ArrayList<Class<?>> interfaces = new ArrayList<>();
        for (Class<?> iface : clazz.getInterfaces()) {
            if (!interfaces.contains(iface)) {
                interfaces.add(iface);
            }
        }
        clazz = clazz.getSuperclass();
        while (clazz != null) {
            for (Class<?> iface : clazz.getInterfaces()) {
                if (!interfaces.contains(iface)) {
                    interfaces.add(iface);
                }
            }
            clazz = clazz.getSuperclass();
        }
        return interfaces.toArray(new Class<?>[interfaces.size()]);
    }

    /**
     * Decides whether e may leave the proxy unchanged: runtime exceptions always may, and anything
     * else only when the method's throws clause covers it. A checked exception outside that clause
     * would surface from a proxy as UndeclaredThrowableException, so invoke wraps such cases
     * itself. An Error passes only if the method declares it.
     */
    private static boolean isMethodDeclaredThrowable(Method method, Throwable e) {
        // RuntimeException is OK.
        if (e instanceof RuntimeException) {
            return true;
        }
        if (method == null || e == null) {
            return false;
        }

        // check exception type
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        if (exceptionTypes == null || exceptionTypes.length <= 0) {
            return false;
        }

        // support libcore implementation
        try {
            String name = method.getName();
            // A SocketException from accept or sendto on a class whose name contains libcore
            // counts as declared. Any failure during this check is ignored, and the general check
            // follows.
            boolean isAcceptMethod = "accept".equals(name) || "sendto".equals(name);

            if (e instanceof SocketException && isAcceptMethod
                    && method.getDeclaringClass().getName().indexOf("libcore") >= 0) {
                return true;
            }
        } catch (Throwable ignored) {
        }

        // check exception type
        for (Class<?> exp : exceptionTypes) {
            if (exp.isInstance(e) || exp.isAssignableFrom(e.getClass())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Log.v(TAG, mEglClassName, "invoke method", method.getName());
        try {
            return method.invoke(mEgl, args);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (targetException != null && isMethodDeclaredThrowable(method, targetException)) {
                throw targetException;
            }
            if (targetException != null) {
                throw TextUtils.isEmpty(targetException.getMessage())
                        ? new RuntimeException().initCause(targetException)
                        : new RuntimeException(targetException.getMessage()).initCause(targetException);
            } else {
                throw TextUtils.isEmpty(e.getMessage())
                        ? new RuntimeException().initCause(e)
                        : new RuntimeException(e.getMessage()).initCause(e);
            }
        } catch (IllegalArgumentException e) {
            final String message;
            try {
                final StringBuilder builder = new StringBuilder();
                builder.append("EGL {");
                builder.append("method[").append(method.toString()).append("]");
                if (args == null) {
                    builder.append("args[").append("NULL").append("]");
                } else {
                    builder.append("args[").append(Arrays.toString(args)).append("]");
                }
                builder.append("}");

                message = e.getMessage() + builder.toString();
            } catch (Throwable unused) {
                throw e;
            }
            throw new IllegalArgumentException(message, e);
        } catch (Throwable e) {
            if (isMethodDeclaredThrowable(method, e)) {
                throw e;
            }
            throw TextUtils.isEmpty(e.getMessage())
                    ? new RuntimeException().initCause(e)
                    : new RuntimeException(e.getMessage()).initCause(e);
        }
    }

    public static final EGL10 installGuard(EGL egl) {
        if (!Configs.IS_EGL_DEBUG) {
            return (EGL10) egl;
        }

        Class<?> eglClass = egl.getClass();
        Class<?>[] eglInterfaces = getAllInterfaces(eglClass);
        return (EGL10) Proxy.newProxyInstance(eglClass.getClassLoader(),
                eglInterfaces, new EGLGuard(egl));
    }
}
