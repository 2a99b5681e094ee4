/*
 * Registers the app with each vendor push service in a fixed order: GCM, Xiaomi, Huawei, OPPO,
 * Meizu, vivo, then Honor. Each call sits in its own try/catch on Throwable, so an Error such as a
 * missing vendor class in one channel does not stop the channels after it. Each failure is printed
 * and also reported to a monitoring event that names the channel and the device brand and
 * manufacturer.
 */
package com.alibaba.icbu.app.seller.accs.third;

import android.alibaba.track.base.model.TrackMap;
import android.app.Application;
import android.os.Build;

import com.alibaba.openatm.util.ImUtils;

import org.android.agoo.gcm.GcmRegister;
import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class ThirdPushChannel {

    /**
     * These credential pairs are passed to the matching register calls. Huawei, vivo and Honor
     * registration take only the application.
     */
    private static final String GCM_SEND_ID = "YOUR_GCM_SEND_ID";
    private static final String GCM_APP_ID = "YOUR_GCM_APP_ID";

    private static final String XIAOMI_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_KEY = "YOUR_XIAOMI_APP_KEY";

    private static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_SECRET_KEY = "YOUR_OPPO_SECRET_KEY";

    private static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    private static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    private static final String CHANNEL_XIAOMI = "xiaomi";
    private static final String CHANNEL_HUAWEI = "huawei";

    public static void initThirdPushChannel(final Application application) {
        // A null application returns at once, so no channel is registered and nothing is tracked.
        if (application == null) {
            return;
        }

        //GCM
        try {
            GcmRegister.register(application, GCM_SEND_ID, GCM_APP_ID);
        } catch (Throwable e) {
            trackRegisterException("gcm", e);
            e.printStackTrace();
        }

        //小米
        try {
            MiPushRegistar.register(application, XIAOMI_ID, XIAOMI_KEY);
        } catch (Throwable e) {
            trackRegisterException(CHANNEL_XIAOMI, e);
            e.printStackTrace();
        }

        //华为
        try {
            HuaWeiRegister.register(application);
        } catch (Throwable e) {
            trackRegisterException(CHANNEL_HUAWEI, e);
            e.printStackTrace();
        }

        //欧珀
        try {
            OppoRegister.register(
                    application,
                    OPPO_APP_KEY, OPPO_SECRET_KEY
            );
        } catch (Throwable e) {
            trackRegisterException("oppo", e);
            e.printStackTrace();
        }

        //魅族
        try {
            MeizuRegister.register(application, MEIZU_APP_ID, MEIZU_APP_KEY);
        } catch (Throwable e) {
            trackRegisterException("meizu", e);
            e.printStackTrace();
        }

        try {
            // vivo registration is attempted only on API 23 (M) and above. Older devices skip it
            // silently, with no tracking event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                VivoRegister.register(application);
            }
        } catch (Throwable e) {
            trackRegisterException("vivo", e);
            e.printStackTrace();
        }

        try {
            HonorRegister.register(application);
        } catch (Throwable e) {
            trackRegisterException("honor", e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the "ThirdPushChannelRegisterMonitor" event. A null Throwable is reported with an
     * empty error text, and a Throwable with no message passes its null message through.
     */
    private static void trackRegisterException(String channel, Throwable error) {
        ImUtils.monitorUT("ThirdPushChannelRegisterMonitor", new TrackMap("channel", channel)
                .addMap("error", error != null ? error.getMessage(): "")
                .addMap("brand", Build.BRAND)
                .addMap("manufacturer", Build.MANUFACTURER)
        );
    }

}
