/*
 * Holds one bridge call: plugin class name, method name, parameter string, token and a WindVane
 * flag, all as public mutable fields. It can be parcelled; writeToParcel and the creator must read
 * and write the fields in the same order.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

/**
 * Description: 请求上下文
 */

public class RequestContext implements Parcelable {
    /* 插件类名 */
    public String className;
    /* 插件方法名 */
    public String methodName;
    /* 传递的参数 */
    public String params;
    /* token */
    public String token;

    /**
     * ApiPluginManager.onActivityResult reads this to return silently when the plugin cannot be
     * found.
     */
    public boolean useWV;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(methodName);
        dest.writeString(params);
        dest.writeString(token);
        // Booleans are stored as int, and the reader treats only 1 as true.
        dest.writeInt(useWV?1:0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; null strings survive the round trip
     * through writeString and readString.
     */
    public static final Creator<RequestContext> CREATOR = ParcelableCompat
            .newCreator(new ParcelableCompatCreatorCallbacks<RequestContext>() {
                @Override
                public RequestContext createFromParcel(Parcel parcel,
                                                       ClassLoader classLoader) {
                    RequestContext context = new RequestContext();
                    context.className = parcel.readString();
                    context.methodName = parcel.readString();
                    context.params = parcel.readString();
                    context.token = parcel.readString();
                    context.useWV = parcel.readInt() == 1;
                    return context;
                }

                @Override
                public RequestContext[] newArray(int size) {
                    return new RequestContext[size];
                }
            });


}
