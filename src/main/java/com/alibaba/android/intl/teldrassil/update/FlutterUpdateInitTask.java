package com.alibaba.android.intl.teldrassil.update;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.loader.Task;

/**
 * Start-up task of the Flutter hot update: puts a downloaded update in place of the engine's
 * snapshots when one waits, then listens to the "flutter_update" config for the next one.
 */
public class FlutterUpdateInitTask extends Task {

    @Override
    public void run() {
        FlutterResourceReplace.replaceResourceIfNeed(SourcingBase.getInstance().getApplicationContext());
        FlutterUpdateConfig.getInstance().init();
    }
}
