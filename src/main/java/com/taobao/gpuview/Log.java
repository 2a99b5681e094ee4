/*
 * Debug logging helpers under one tag, each gated by Configs.IS_DEBUG. Every level method turns a
 * message plus varargs into one string through buildMessage. e and w hand that string to
 * android.util.Log. The matrix helpers pass rows to i, and trackStackTrace passes one string per
 * frame to d.
 */
package com.taobao.gpuview;

@SuppressWarnings("unused")
public final class Log {
    private static final String TAG = "ugcv";
    public static final String SP = "-------------------------";

    /**
     * With a non-null array this yields the message, a colon and space, then the args joined by
     * commas with no spaces, e.g. ("size", 3, 4) gives "size: 3,4". A null array returns the
     * message unchanged, and an empty array still gives "size: ".
     */
    private static <T> String buildMessage(String message, T... args) {
        if (null != args) {
            StringBuilder builder = new StringBuilder();
            builder.append(message).append(": ");

            for (int i = 0, N = args.length; i < N; ++i) {

                builder.append(args[i]);

                if (i < N - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        return message;
    }

    private static float floatValue(float floatValue) {
        // Values within 0.0001 of zero become 0, so matrix dumps show 0 instead of rounding noise
        // such as 1.2E-8.
        if (Math.abs(floatValue) < 0.0001) {
            floatValue = 0;
        }
        return floatValue;
    }

    public static <T> void e(String message, T... args) {
        if (Configs.IS_DEBUG) {
            android.util.Log.e(TAG, buildMessage(message, args));
        }
    }

    /**
     * Needs at least 9 floats and treats each group of three consecutive elements as one row; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public static void matrix3x3(float[] values) {
        i(SP);
        i("", values[0], values[1], values[2]);
        i("", values[3], values[4], values[5]);
        i("", values[6], values[7], values[8]);
        i(SP);
    }

    /**
     * Needs at least 16 values; each group of four consecutive elements becomes one line after
     * floatValue flattens near-zero entries.
     */
    public static void matrix4x4(float[] values) {
        i(SP);
        i("", floatValue(values[0]), floatValue(values[1])
                , floatValue(values[2]), floatValue(values[3]));
        i("", floatValue(values[4]), floatValue(values[5])
                , floatValue(values[6]), floatValue(values[7]));
        i("", floatValue(values[8]), floatValue(values[9])
                , floatValue(values[10]), floatValue(values[11]));
        i("", floatValue(values[12]), floatValue(values[13])
                , floatValue(values[14]), floatValue(values[15]));
        i(SP);
    }

    public static void trackStackTrace(Throwable throwable) {
        if (Configs.IS_DEBUG) {
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            for (StackTraceElement stack : stackTraceElements) {
                // One entry per frame in class.method at:line form, innermost frame first, in the
                // order getStackTrace returns them.
                Log.d(stack.getClassName() + "." + stack.getMethodName() + " at:" + stack.getLineNumber());
            }
        }
    }

    public static <T> void w(String message, T... args) {
        if (Configs.IS_DEBUG) {
            android.util.Log.w(TAG, buildMessage(message, args));
        }
    }

    public static <T> void i(String message, T... args) {
        if (Configs.IS_DEBUG) {
            buildMessage(message, args);
        }
    }

    public static <T> void d(String message, T... args) {
        if (Configs.IS_DEBUG) {
            buildMessage(message, args);
        }
    }

    public static <T> void v(String message, T... args) {
        if (Configs.IS_DEBUG) {
            buildMessage(message, args);
        }
    }
}
