/*
 * A startup task in the business startup flow. It registers the encrypting database creator with
 * the IM SDK, initialises the Hermes DB table cache, and then hands old chat-history removal to
 * the async database queue.
 */
package android.alibaba.hermes.boottask;

import android.alibaba.hermes.atm.ThalloImEncryptDBCreater;
import android.alibaba.hermes.im.db.ChatObjectDbManager;
import android.alibaba.hermes.im.sdk.biz.HermesDBTableCache;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.task.annotation.StartupTask;
import android.nirvana.core.task.annotation.StartupTaskFlowEnum;

import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.alibaba.mobileim.gingko.model.ywsqlite.YWSQLiteDatabaseCreatorFactory;

@StartupTask(name = "initHermesModule", priority = 10, processMode = 15, taskFlow = StartupTaskFlowEnum.BUSINESS)
public class HermesModuleInitTask extends Task {
    @Override
    public void run() {
        try {
            // This registration happens before the table cache is initialised; if it fails, the
            // error is swallowed so the remaining steps still run.
            YWSQLiteDatabaseCreatorFactory.getInstance().setYWSQLiteDatabaseCreator(new ThalloImEncryptDBCreater());
        } catch (Throwable e) {

        }

        HermesDBTableCache.getInstance().initTable();

        // The history cleanup is handed to Async through fireDbAsync; any error it throws is
        // swallowed, so the job always returns null.
        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                try {
                    ChatObjectDbManager.getInstance().removeOldHistory();
                } catch (Throwable t) {
                }
                return null;
            }
        }).fireDbAsync();
    }
}
