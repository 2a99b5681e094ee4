package com.obravex.meeting.api.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of a network call. getType says what the response body is parsed into; by default the type
 * argument a subclass gives, else Object.
 */
public abstract class AMSDKResultCallBack<T> {

    public Type getType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) superType).getActualTypeArguments();
            if (args.length == 1 && !(args[0] instanceof java.lang.reflect.TypeVariable)) {
                return args[0];
            }
        }
        return Object.class;
    }

    public abstract void onResult(T result);

    public abstract void onError(String errCode, String errMsg);
}
