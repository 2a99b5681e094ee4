/*
 * Gives native code a single instance when the class loads, which it then uses to build Java
 * objects through Message callbacks. handleMessage answers only the image-reader code by wrapping
 * a native pointer into msg.obj.
 */
package com.taobao.tixel.android.jni;

import android.os.Handler;
import android.os.Message;

import com.taobao.tixel.jni.NativeSupport;

/**
 * Handles arbitrary callbacks from JNI layer.
 */
public class ObjectFactory implements Handler.Callback {

    static {
        nClassInitialize(new ObjectFactory());
    }

    private static native void nClassInitialize(ObjectFactory factory);

    private static final int WHAT_IMAGE_READER_CALLBACK = 1;

    private ObjectFactory() {
    }

    /**
     * The body is empty; calling it forces class initialization, which runs the static block once.
     */
    public static void initialize() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_IMAGE_READER_CALLBACK:
                msg.obj = new ImageReaderCallback(getNativePointer(msg));
                return true;
        }

        return false;
    }

    private static long getNativePointer(Message msg) {
        // Builds the native address from the two int fields, arg1 and arg2, which the message
        // carries.
        return NativeSupport.getAddress(msg.arg1, msg.arg2);
    }
}
