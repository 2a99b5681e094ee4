/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.res): reads whole assets.
 */
package com.taobao.tixel.android.res;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class AssetUtil {
    /** The asset in a direct buffer, or null when it cannot be read. */
    public static ByteBuffer getByteBuffer(AssetManager assets, String name) {
        byte[] bytes = getByteArray(assets, name);
        if (null == bytes) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes).flip();
        return buffer;
    }

    /** The asset's bytes, or null when it cannot be read. */
    public static byte[] getByteArray(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
