/*
 * Startup task on the asynchronous business flow that takes the Application from SourcingBase and
 * passes it to the exposure TrackerManager, so exposure tracking can work once the task has run.
 */
package android.alibaba.track.task;

import android.app.Application;
import android.nirvana.core.task.annotation.StartupTask;
import android.nirvana.core.task.annotation.StartupTaskFlowEnum;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.ut.mini.exposure.TrackerManager;

/**
 * 启动时初始化曝光埋点的 {@link TrackerManager}。
 */
@StartupTask(
        name = "TrackInitTask",
        taskFlow = StartupTaskFlowEnum.BUSINESS_ASYNC,
        processMode = 15
)
public class TrackInitTask extends Task {

    @Override
    public void run() {
        SourcingBase sourcingBase = SourcingBase.getInstance();
        sourcingBase.getRuntimeContext();
        Application application = sourcingBase.getApplicationContext();

        // init gets whatever Application SourcingBase returns at the moment this task runs.
        TrackerManager.getInstance().init(application);
    }
}
