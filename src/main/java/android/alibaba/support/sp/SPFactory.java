/*
 * Holds the process-wide strategy for opening SharedPreferences. Callers get it from getSPBuilder
 * and open files through it, and the app may swap it at any time.
 */
package android.alibaba.support.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 提供 SharedPreferences 的工厂。应用可以用 {@link #setSPBuilder(SPBuilder)} 换成自己的实现，
 * 默认直接使用 {@link Context#getSharedPreferences(String, int)}。
 */
public final class SPFactory {

    /**
     * 按名字打开 SharedPreferences
     */
    public interface SPBuilder {
        SharedPreferences getSharedPreferences(Context context, String name, int mode);

        /**
         * The two-argument form always opens in private mode.
         */
        default SharedPreferences getSharedPreferences(Context context, String name) {
            return getSharedPreferences(context, name, Context.MODE_PRIVATE);
        }
    }

    /**
     * The default builder is the platform call unchanged; the setter falls back to it on null.
     */
    private static final SPBuilder DEFAULT_BUILDER = (context, name, mode) -> context.getSharedPreferences(name, mode);

    /**
     * Volatile so a builder set on one thread is seen by readers on others. It is never null.
     */
    private static volatile SPBuilder sBuilder = DEFAULT_BUILDER;

    private SPFactory() {
    }

    public static SPBuilder getSPBuilder() {
        return sBuilder;
    }

    /**
     * @param builder 为 null 时恢复默认实现
     */
    public static void setSPBuilder(SPBuilder builder) {
        sBuilder = builder == null ? DEFAULT_BUILDER : builder;
    }
}
