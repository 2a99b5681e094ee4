/*
 * Acts as the tracking module's application start hook. It copies the runtime's debug flag into
 * the static DEBUG and reads the meta channel. In the main process only, it replaces an empty
 * channel with "unknown" and constructs the startup track task. In every process, it then writes
 * the channel back to the runtime context, so other processes get the raw, possibly empty, value.
 */
package android.alibaba.track;

import android.alibaba.track.exposure.ExposureEventUtil;
import android.alibaba.track.impl.AliSCTrackNucleus;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.intl.android.routes.AliSourcingTrackStartupTask;

/**
 * 统计Module
 */

public class TrackModule extends BaseModule {
    public static boolean DEBUG = false;

    @Override
    public void onApplicationCreate(Application application, RuntimeContext ctx) {
        DEBUG = ctx.isDebug();
        String channel = ctx.getMetaChannel();
        if (ctx.isMainProcess()) {
            if (TextUtils.isEmpty(channel)) {
                channel = "unknown";
            }
            try {
                // Any throwable from constructing the startup task is printed and swallowed, so
                // application start continues.
                new AliSourcingTrackStartupTask();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        ctx.setChannel(channel);
    }

    public TrackModule() {
    }

    public TrackModule(boolean correct2201Pageid) {
        // This constructor also switches the exposure page-name correction on or off before the
        // module runs.
        ExposureEventUtil.enableCorrect2201PageName(correct2201Pageid);
    }

    public static void initAliSCTrack(Application application, RuntimeContext runtimeContext) {
        AliSCTrackNucleus.getInstance().init(application, runtimeContext);
    }
}
