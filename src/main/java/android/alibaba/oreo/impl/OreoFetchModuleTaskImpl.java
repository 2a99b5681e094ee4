/*
 * Fetches one Oreo module by name on the network queue and reports the result to a single
 * IFetchModuleState listener. execute signals onTaskBegin with the name, and a background job asks
 * OreoBizAppUtil for the module. On success the parsed model is passed on, while a null result or
 * a job error is reported as failure code 001. Each path then calls onTaskEnd with the name and
 * the milliseconds since execute began. Nothing is reported if no listener is registered when a
 * callback runs.
 */
package android.alibaba.oreo.impl;

import android.alibaba.oreo.biz.OreoBizAppUtil;
import android.alibaba.oreo.pojo.OreoModuleFetchDO;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.tmall.oreo.network.IFetchModuleState;
import com.tmall.oreo.network.IFetchModuleTask;

public class OreoFetchModuleTaskImpl implements IFetchModuleTask {

    /**
     * Read only when the callbacks fire, so clearing it before the job finishes silently drops
     * that task's outcome.
     */
    private IFetchModuleState mListener;

    @Override
    public void registerListener(IFetchModuleState listener) {
        this.mListener = listener;
    }

    @Override
    public void unregisterListener(IFetchModuleState listener) {
        // Clears the listener whatever argument is given.
        this.mListener = null;
    }

    @Override
    public void execute(final String oreoName) {

        // Elapsed time is measured from here; an onTaskEnd call at start + 120 reports 120.
        final long start = System.currentTimeMillis();
        if (this.mListener != null) {            this.mListener.onTaskBegin(oreoName, System.currentTimeMillis());
        }

        Async.on(new Job<OreoModuleFetchDO>() {

            @Override
            public OreoModuleFetchDO doJob() throws Exception {

                OreoModuleFetchDO oreoResponse = null;
                try {
                    // Failures inside fetchOreoModule come back as null rather than as these
                    // exceptions, so they surface in the success callback's null branch.
                    oreoResponse = OreoBizAppUtil.getInstance().fetchOreoModule(oreoName);
                } catch (InvokeException | ServerStatusException e) {
                    e.printStackTrace();
                }

                return oreoResponse;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {

            @Override
            public void error(Exception e) {
                if (mListener != null) {
                    // Uses the same code 001 as the null-result path; only the message "Task
                    // Error" tells the two apart.
                    mListener.onFetchModuleFailed(oreoName,"001","Task Error");
                    mListener.onTaskEnd(oreoName, System.currentTimeMillis() - start, false);
                }
            }
        }).success(new Success<OreoModuleFetchDO>() {

            @Override
            public void result(OreoModuleFetchDO oreoResponse) {

                if( null != oreoResponse){
                    if( mListener != null ){
                        mListener.onFetchModuleSuccess(oreoResponse.getModel());
                        mListener.onTaskEnd(oreoName, System.currentTimeMillis() - start, false);
                    }
                }else{
                    if (mListener != null) {
                        mListener.onFetchModuleFailed(oreoName,"001","oreoResponse is null");
                        mListener.onTaskEnd(oreoName, System.currentTimeMillis() - start, false);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());

    }
}
