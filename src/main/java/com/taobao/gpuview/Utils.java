/*
 * Static helpers that read raw resources or assets into strings, and that turn a false condition
 * into an IllegalStateException.
 */
package com.taobao.gpuview;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings("unused")
public final class Utils {
    public static String loadRawString(Context context, int resId) {
        final InputStream inputStream = context.getResources().openRawResource(
                resId);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read returns -1; after an IOException the bytes
            // read so far are still returned.
            while ((len = inputStream.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            Log.e(e.toString());
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(e.toString());
            }
        }
        // toString decodes the bytes with the platform default charset.
        return out.toString();
    }

    public static String readFromAssets(Context context, String file) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(file)))) {
            StringBuilder sb = new StringBuilder();
            // readLine strips line terminators and they are not added back, so lines come back
            // joined end to end. Any failure, including a missing asset, yields an empty string.
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns only when expression is true, so a returned value is always true. A null message
     * becomes the text "null" in the thrown exception.
     */
    public static final boolean checkExpression(boolean expression, Object errorMessage) {
        if (!expression) {
            illegal(errorMessage);
        }
        return expression;
    }

    public static final boolean checkExpressionNot(boolean expression, Object errorMessage) {
        return checkExpression(!expression, errorMessage);
    }

    public static final void illegal(Object errorMessage) {
        throw new IllegalStateException(String.valueOf(errorMessage));
    }
}
