/*
 * Reports the OpenGL ES device description and the EGL description as JSON through
 * DeviceReportSupport.
 */
package com.taobao.tixel.tracking.android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taobao.retrovk.opengl.EGLDescription;
import com.taobao.retrovk.opengl.GraphicsDeviceDescription;
import com.taobao.taopai.tracking.Tracker;

public class GraphicsDeviceReportSupport {

    public static void sendGraphicsDeviceReport(
            @NonNull Context context,
            final @NonNull Tracker tracker,
            final @NonNull GraphicsDeviceDescription graphicsDescription
    ) {
        // There is one key per GL ES version, e.g. 3 and 2 give "OPENGL_ES_3_2". The driver's
        // version string is the stamp, so the report resends when that string changes rather than
        // when the OS build changes.
        final String key = getGraphicsDeviceKey(
                graphicsDescription.versionMajor,
                graphicsDescription.versionMinor
        );

        DeviceReportSupport.sendReportIfChangedAsync(
                context,
                tracker,
                key,
                graphicsDescription.version,
                /* creator */ () -> JSON.toJSONString(graphicsDescription)
        );
    }

    private static String getGraphicsDeviceKey(int majorVersion, int minorVersion) {
        return "OPENGL_ES_" + majorVersion + "_" + minorVersion;
    }

    public static void sendReport(
            @NonNull Context context,
            final @NonNull Tracker tracker,
            final @NonNull EGLDescription description
    ) {
        // The EGL report uses the default stamp, the OS incremental build.
        String id = "EGL";

        DeviceReportSupport.sendReportIfChangedAsync(
                context,
                tracker,
                id,
                /* creator */ () -> JSON.toJSONString(description)
        );
    }
}
